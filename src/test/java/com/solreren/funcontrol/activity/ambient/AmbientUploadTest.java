/*
 * Uploads a photo from a test content provider to a ProjectorFtp server through AmbientActivity.
 * setUp connects to the projector and stores user id 42. It also picks a free port for
 * AmbientActivity.FTP_PORT, starts the FTP server with that user, and writes a 20 000-byte temp
 * photo served by Gallery under the "gallery" authority. The test picks the photo through the
 * activity's GET_CONTENT result, then checks the stored bytes, the progress views and the free
 * space before and after. tearDown undoes this in reverse and drains the main looper with
 * ArwenDesktopTest's helper.
 */
package com.solreren.funcontrol.activity.ambient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.solreren.funcontrol.activity.arwen.ArwenDesktopTest.await;
import static com.solreren.funcontrol.activity.arwen.ArwenDesktopTest.drainMainLooper;
import static com.solreren.funcontrol.activity.arwen.ArwenDesktopTest.startProjector;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.nio.file.Files;

import stub.ProjectorFtp;
import stub.StubProjector;

/** The ambiance upload: a picked photo goes to the projector's FTP side with progress and free space. */
@RunWith(RobolectricTestRunner.class)
public class AmbientUploadTest {
    /** The phone's gallery: one photo of 20 000 bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Set in setUp before the provider is registered. query and openFile both read it, so it
         * must point at an existing file.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every uri gets the same one-row answer: display name sunset.jpg and the photo's
            // current length, 20 000 bytes.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{"sunset.jpg", photo.length()});
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only, and the mode argument is ignored.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private StubProjector projector;
    private ProjectorFtp ftp;

    @Before
    public void setUp() throws Exception {
        WifiHost.wifiOn();
        projector = startProjector();
        DeviceManager.getInstance().userClickDeviceConnect("127.0.0.1", "test", "");
        await("connect", () -> DeviceManager.getInstance().isConnect());
        // The user id 42 stored here matches the FTP user "42" the server is started with below.
        SPUtils.put(JGStringConfig.MSG_USERID, 42);
        // Binding to port 0 yields a free port. The socket closes at the end of the try block, so
        // the FTP server can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            AmbientActivity.FTP_PORT = free.getLocalPort();
        }
        // the ambiance app's FTP server takes the user and password of its launch intent
        ftp = new ProjectorFtp().start(AmbientActivity.FTP_PORT, "42", "ambience");
        Gallery.photo = File.createTempFile("sunset", ".jpg");
        byte[] bytes = new byte[20_000];
        // Byte i holds i narrowed to a byte, so the pattern of 256 values repeats; i = 300 stores
        // 44. This gives a file whose byte-for-byte comparison means something.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(Gallery.photo.toPath(), bytes);
        Robolectric.setupContentProvider(Gallery.class, "gallery");
    }

    @After
    public void tearDown() {
        // Stops in the reverse order of setUp: FTP server, link, projector, then pending
        // main-looper work.
        ftp.stop();
        DeviceManager.getInstance().userDisconnect("test end");
        projector.stop();
        drainMainLooper();
    }

    @Test
    public void aPickedPhotoIsUploadedWithProgressAndTheFreeSpaceShown() throws Exception {
        Activity ambient = Robolectric.buildActivity(AmbientActivity.class).setup().get();
        assertEquals("Ambiance", ((TextView) ambient.findViewById(R.id.tv_Title)).getText().toString());
        TextView free = ambient.findViewById(R.id.free_space);
        // The free space arrives asynchronously, so the wait is for any text before its value is
        // checked.
        await("free space", () -> free.getText().length() > 0);
        assertTrue(free.getText().toString().contains("67.11 MB"));

        ProgressBar bar = ambient.findViewById(R.id.upload_progress);
        // The click must start a GET_CONTENT request. Its result is then delivered by hand with a
        // gallery uri, whose path the provider ignores.
        ambient.findViewById(R.id.pick_file).performClick();
        Intent pick = shadowOf(ambient).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(ambient).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/photos/7")));
        // The upload counts as done when the latest toast is the activity's ambient_uploaded
        // string.
        await("upload", () -> ambient.getString(R.string.ambient_uploaded).equals(ShadowToast.getTextOfLatestToast()));
        // The file is looked up on the server as sunset.jpg, the display name the gallery
        // reported, and must match the photo byte for byte.
        assertArrayEquals(Files.readAllBytes(Gallery.photo.toPath()), Files.readAllBytes(ftp.stored("sunset.jpg").toPath()));
        assertEquals("100%", ((TextView) ambient.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals(100, bar.getProgress());
        // the free space is asked again after the upload, 20 000 bytes less
        await("free space after", () -> free.getText().toString().contains("67.09 MB"));
    }

}

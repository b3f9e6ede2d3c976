/*
 * Checks that the Me tab's scan can connect to a projector. MeFragment is hosted alone in a plain
 * FragmentActivity. A click on the scan button starts the QR activity, and that intent is launched
 * again with a PNG of a connect code as its data. The code is a URL whose jkparam query value is
 * URL-encoded JSON with type connect, the projector's IP and its serial. The test passes when the
 * device manager reports a link to that IP and the projector counts exactly one link.
 */
package com.solreren.funcontrol.fragment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.bertsir.zbar.QRActivity;

/** The Me tab's scan reads a QR code of type connect and connects to the projector it names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabScanTest extends ProjectorTest {

    @Test
    public void aConnectCodeScannedFromTheMeTabConnects() throws Exception {
        SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, "signed-in"); // the scan is for signed-in users
        // The scan opens a camera screen, so the permission is granted in advance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A bare FragmentActivity hosts only MeFragment, so the home activity's tabs are not
        // needed.
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its jk_scan view exists when it is looked up
        // on the next line.
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        tabs.findViewById(R.id.jk_scan).performClick();

        // The intent the scan button started is reused, so any extras it carries reach the
        // activity that is launched below.
        Intent scan = next(QRActivity.class).getIntent();
        String code = "https://app.vendor.example/qr?jkparam="
                + URLEncoder.encode("{\"type\":\"connect\",\"ip\":\"127.0.0.1\",\"sn\":\"SN0001234567\"}", StandardCharsets.UTF_8);
        // The activity gets the code's image file as its data URI, not a camera frame.
        launch(QRActivity.class, new Intent(scan).setData(Uri.fromFile(qrImage(code))));
        // Waiting for both conditions means the connection came from this scan and was counted
        // once by the projector.
        WifiHost.waitFor("link", () -> DeviceManager.getInstance().isConnect() && projector.links() == 1);
        assertEquals("127.0.0.1", DeviceManager.getInstance().getCurConnectIp());
    }

    /** A picture of the code, as the camera would see it. */
    private static File qrImage(String text) throws Exception {
        // Encodes the text into a 400 by 400 module matrix; a bigger matrix would only make the
        // loops below longer.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // A set module is painted black and an unset one white, the dark-on-light contrast
                // a decoder expects.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file in the app's cache directory has a fixed name, so each call overwrites the
        // previous picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

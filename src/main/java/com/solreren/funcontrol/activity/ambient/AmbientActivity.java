/*
 * Builds the projector's FTP address from the current connection's IP and the logged-in user id,
 * then shows the projector's free space on open. A picked image or video is uploaded to the FTP
 * root under its display name. Progress and errors come back through callbacks, which are moved
 * onto the UI thread. After a successful upload, the free space is queried again.
 */
package com.solreren.funcontrol.activity.ambient;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.activity.ambient.ftpclient.FtpUploadCallback;
import com.solreren.funcontrol.activity.ambient.ftpclient.FtpUploader;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ambiance screen, opened after the projector was asked to start its ambiance app: the user
 * picks a photo or video and it is uploaded to the projector over FTP, with the user id and the
 * ambiance password of the launch intent, showing the progress and the projector's free space.
 */
public class AmbientActivity extends BaseActivity implements View.OnClickListener {
    /** The port of the ambiance app's FTP server on the projector. */
    public static int FTP_PORT = 2121;
    /**
     * Request code that matches the picker's result in onActivityResult.
     */
    private static final int REQ_PICK = 31;

    /**
     * The instance runs the free-space query and is cancelled in onDestroy.
     */
    private final FtpUploader ftpUploader = new FtpUploader();
    private String host;
    private String user;
    private TextView free_space, file_name, progress_tv;
    private ProgressBar upload_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambient);
        initImmersionBar();
        setTitleBarViewTitle(com.solreren.base.R.string.ambient_title);
        // Host is read once, so the screen keeps using the address from the moment it was opened.
        host = DeviceManager.getInstance().getCurConnectIp();
        // The numeric user id, as text, serves as the FTP user name.
        user = String.valueOf(JGLoginManager.getInstance().getUserId());
        free_space = findViewById(R.id.free_space);
        file_name = findViewById(R.id.file_name);
        progress_tv = findViewById(R.id.progress_tv);
        upload_progress = findViewById(R.id.upload_progress);
        findViewById(R.id.pick_file).setOnClickListener(this);
        getFreeSpace();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_file) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            startActivityForResult(intent, REQ_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI does nothing.
        if (requestCode == REQ_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            upload(data.getData());
        }
    }

    private void upload(Uri uri) {
        // Fallback name, used when the provider query returns no cursor or no row.
        String name = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        file_name.setText(name);
        // Progress resets to zero before each new upload, so a previous run's 100% does not show.
        upload_progress.setProgress(0);
        progress_tv.setText("0%");
        // The remote path is the display name under the root, so "a.jpg" is uploaded as "/a.jpg".
        FtpUploader.uploadFileFromUri(this, host, FTP_PORT, user, JGStringConfig.MSG_AMBIENCE_PASSWORD, uri, "/" + name, new FtpUploadCallback() {
            @Override
            public void onSuccess(String remotePath) {
                runOnUiThread(() -> {
                    upload_progress.setProgress(100);
                    progress_tv.setText("100%");
                    ToastUtils.showShort(getString(com.solreren.base.R.string.ambient_uploaded));
                    // Refreshes the free space so it reflects the newly uploaded file.
                    getFreeSpace();
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    upload_progress.setProgress(progress);
                    progress_tv.setText(progress + "%");
                });
            }

            @Override
            public void onError(String errorMsg) {
                // The uploader's error text fills the placeholder of the failure string.
                runOnUiThread(() -> ToastUtils.showShort(getString(com.solreren.base.R.string.ambient_upload_fail, errorMsg)));
            }
        });
    }

    /** Asks the projector for its free space (UPLOAD_CHECK) and shows it. */
    private void getFreeSpace() {
        // Results are parsed on the callback's thread; only the text update is moved to the UI
        // thread.
        ftpUploader.getSdCardFreeSpace(host, FTP_PORT, user, JGStringConfig.MSG_AMBIENCE_PASSWORD, new FtpUploader.FtpSpaceCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The value is passed to formatFileSize, so it is treated as a byte count.
                    long free = new JSONObject(result).getLong("freeSpace");
                    runOnUiThread(() -> free_space.setText(getString(com.solreren.base.R.string.ambient_free_space,
                            Formatter.formatFileSize(AmbientActivity.this, free))));
                } catch (JSONException e) {
                    // On unparsable JSON or a missing "freeSpace", the old text stays.
                    e.printStackTrace();
                }
            }

            // Errors leave the free-space text unchanged.
            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancel runs before super so the uploader stops while the activity still exists.
        ftpUploader.cancelUpload();
        super.onDestroy();
    }
}

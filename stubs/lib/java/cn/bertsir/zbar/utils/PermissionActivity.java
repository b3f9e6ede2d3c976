/* Stand-in for the cn.bertsir.zbar QR scanner (a modified fork), which no registry serves: only the members this app calls. */
package cn.bertsir.zbar.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * See-through activity that asks for the permissions of PermissionUtils.pending and reports back.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    private PermissionUtils request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = PermissionUtils.pending;
        PermissionUtils.pending = null;
        if (request == null) {
            finish();
            return;
        }
        final String[] denied = request.getDenied(this);
        boolean showRationale = false;
        for (String permission : denied) {
            showRationale |= shouldShowRequestPermissionRationale(permission);
        }
        PermissionUtils.OnRationaleListener rationale = request.getRationaleListener();
        if (showRationale && rationale != null) {
            rationale.rationale(new PermissionUtils.OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        requestPermissions(denied, REQUEST_CODE);
                    } else {
                        finishWithResult();
                    }
                }
            });
        } else {
            requestPermissions(denied, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        if (request != null) {
            request.deliver(this);
            request = null;
        }
        finish();
    }
}

/*
 * Shows the third setup step with a start button that leads to the photo screen. A tap checks the
 * camera permission; if it is missing, the permission is requested with code 1 and the same steps
 * continue when exactly one grant comes back. JGInforTips.dewarpingRun, given the scan-result flag
 * set by the host, can veto the step. Otherwise the photo activity opens with startUpAction
 * "first" and the host activity finishes.
 */
package com.solreren.funcontrol.activity.fitting;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solreren.base.JGTextBoldView;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.uicommon.R;
import com.solreren.uicommon.manager.JGPermissionManager;
import com.solreren.uicommon.utils.IntentUtils;

public class FittingThirdStepFragment extends Fragment implements View.OnClickListener {
    private View view;
    private JGTextBoldView tv_start;
    /**
     * Stays false unless the host calls setScanResult before the button is tapped.
     */
    private boolean isScanResult = false;

    public void setScanResult(boolean scanResult) {
        isScanResult = scanResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.solreren.intlfuncontrol.R.layout.fitting_fragment_third_step, container, false);
        tv_start = view.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_start) {
            if (JGPermissionManager.getInstance().hasThisPermission("android.permission.CAMERA")) {
                // A false result from dewarpingRun ends the tap with no navigation.
                if(!JGInforTips.getInstance().dewarpingRun(isScanResult, this.view.getContext())){
                    return;
                }
                openTakePhotoAct("first");
                // Finishing the host takes the setup step off the back stack once the photo screen
                // starts.
                getActivity().finish();
            } else {
                // Request code 1 is the one checked in onRequestPermissionsResult.
                JGPermissionManager.getInstance().applyPermission(getActivity(), "android.permission.CAMERA", 1);
            }
        }
    }

    /**
     * The "startUpAction" extra is read in FittingTakePhotoNewActivity.onCreate.
     */
    private void openTakePhotoAct(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("startUpAction", action);
        IntentUtils.getInstence().intent(FittingTakePhotoNewActivity.class, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only a single granted result continues; a denial or an empty result leaves the user
            // on this step.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(!JGInforTips.getInstance().dewarpingRun(isScanResult, this.view.getContext())){
                    return;
                }
                openTakePhotoAct("first");
                getActivity().finish();
            }
        }
    }
}

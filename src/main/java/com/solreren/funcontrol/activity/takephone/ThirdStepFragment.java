/*
 * Start step of a photo guide: tapping the start button opens TakePhotoNewActivity with
 * startUpAction "first" and closes the host activity. When camera permission is missing it is
 * requested first, and a grant for request code 1 re-enters the same path.
 */
package com.solreren.funcontrol.activity.takephone;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solreren.base.JGTextBoldView;
import com.solreren.uicommon.R;
import com.solreren.uicommon.manager.JGPermissionManager;
import com.solreren.uicommon.utils.IntentUtils;

public class ThirdStepFragment extends Fragment implements View.OnClickListener {

    private View view;
    private JGTextBoldView tv_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(com.solreren.intlfuncontrol.R.layout.fragment_third_step, container, false);
        tv_start = view.findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_start) {
            // With the permission already held, the camera screen opens at once.
            if (JGPermissionManager.getInstance().hasThisPermission(Manifest.permission.CAMERA)){
                openTakePhotoAct("first");
                getActivity().finish();
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult.
                JGPermissionManager.getInstance().applyPermission(getActivity(), Manifest.permission.CAMERA, 1);
            }
        }
    }
    private void openTakePhotoAct(String action) {
        Bundle bundle = new Bundle();
        // TakePhotoNewActivity.onCreate reads this key into mStartUpAction.
        bundle.putString("startUpAction", action);
        IntentUtils.getInstence().intent(
                TakePhotoNewActivity.class,
                bundle
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when exactly one permission came back granted; a denial leaves this
        // screen as it is.
        if (requestCode == 1 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openTakePhotoAct("first");
            getActivity().finish();
        }
    }
}

/*
 * First step of the fitting photo guide, showing a looping GIF with instructions, start and next
 * controls. On first use, tracked by the preference "FittingTakePhotoGuideFirst" with a default of
 * true, ll_btn is hidden and the next button moves the host to step 2. Tapping start clears that
 * flag, checks the camera permission and the dewarpingRun gate, then opens the photo screen with
 * startUpAction "first". Without the permission it requests the camera with code 1, and
 * onRequestPermissionsResult resumes the same path.
 */
package com.solreren.funcontrol.activity.fitting;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.base.JGTextBoldView;
import com.solreren.config.SPUtils;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.manager.JGPermissionManager;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;

public class FittingFirstStepFragment extends Fragment implements View.OnClickListener {

    private TextView tv_instructions;
    private JGTextBoldView tv_start;
    private LinearLayout ll_btn;
    private JGTextBoldView tv_next;
    /**
     * Read in onCreateView and true until start is tapped once. It also decides whether starting
     * closes the host activity.
     */
    boolean isFirst;
    private ImageView bg;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fitting_fragment_first_step, container, false);
        tv_instructions = view.findViewById(R.id.tv_instructions);
        tv_start = view.findViewById(com.solreren.uicommon.R.id.tv_start);
        tv_next = view.findViewById(R.id.tv_next);
        ll_btn = view.findViewById(R.id.ll_btn);
        bg = view.findViewById(R.id.bg);
        ImageUtil.loadAsGifsrcLoop(bg, R.raw.fitting);
        tv_start.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_instructions.setOnClickListener(this);
        // The cast expects SPUtils.get to return a Boolean for this key and default.
        isFirst = (boolean) SPUtils.get("FittingTakePhotoGuideFirst", true);
        if (isFirst) {
            ll_btn.setVisibility(View.GONE);
            tv_next.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Passed to dewarpingRun and false until the host calls setScanResult.
     */
    private boolean isScanResult = false;

    public void setScanResult(boolean scanResult) {
        isScanResult = scanResult;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_instructions) {
            //使用说明
            IntentUtils.getInstence().intent(FittingTakePhotoHelpActivity.class);
        } else if (id == com.solreren.uicommon.R.id.tv_start) {
            // The flag is cleared as soon as start is tapped, even when the permission or
            // dewarping check then stops the flow.
            SPUtils.put("FittingTakePhotoGuideFirst", false);
            //开始拍照
            if (JGPermissionManager.getInstance().hasThisPermission(Manifest.permission.CAMERA)) {
                // When dewarpingRun returns false, nothing opens and the guide stays on screen.
                if (!JGInforTips.getInstance().dewarpingRun(isScanResult, view.getContext())) {
                    return;
                }
                openTakePhotoAct("first");
                // Only on first use does starting also close the guide. On later uses the guide
                // remains behind the camera screen.
                if (isFirst) {
                    getActivity().finish();
                }
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult.
                JGPermissionManager.getInstance().applyPermission(getActivity(), Manifest.permission.CAMERA, 1);
            }
        } else if (id == R.id.tv_next) {
            ((FittingNewTakePhotoGuideActivity) getActivity()).changeFragment(2);
        }
    }

    private void openTakePhotoAct(String startUpAction) {
        Bundle bundle = new Bundle();
        bundle.putString("startUpAction", startUpAction);
        IntentUtils.getInstence().intent(FittingTakePhotoNewActivity.class, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the permission is granted and the dewarpingRun check passes, it opens the camera
        // screen and always closes the guide, regardless of isFirst.
        if (requestCode == 1 && grantResults.length == 1 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            if (!JGInforTips.getInstance().dewarpingRun(isScanResult, view.getContext())) {
                return;
            }
            openTakePhotoAct("first");
            getActivity().finish();
        }
    }
}

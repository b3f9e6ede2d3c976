/*
 * Shows the first page of the photo guide inside NewTakePhotoGuideActivity: a looping animated
 * background with start, next and help controls. A stored flag under the key "TakePhotoGuideFirst"
 * (default true) sets the layout. On the first visit the start buttons are hidden and only "next"
 * is shown, which asks the host activity to switch to step 2. Pressing start clears that flag. It
 * then either opens TakePhotoNewActivity with startUpAction "first" or asks for the camera
 * permission and opens the screen once the grant arrives.
 */
package com.solreren.funcontrol.activity.takephone;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solreren.base.JGTextBoldView;
import com.solreren.config.SPUtils;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.manager.JGPermissionManager;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;

/**
 * 拍照引导第一步使用的fragment
 */
public class FirstStepFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tv_instructions;
    private JGTextBoldView tv_start;
    private LinearLayout ll_btn;
    private ImageView bg;
    private JGTextBoldView tv_next;
    /**
     * Read once in onCreateView; onClick uses it to decide whether the host activity is closed
     * after the camera screen is opened.
     */
    boolean isFirst;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_first_step, container, false);
        tv_instructions = view.findViewById(R.id.tv_instructions);
        tv_start = view.findViewById(com.solreren.uicommon.R.id.tv_start);
        tv_next = view.findViewById(R.id.tv_next);
        ll_btn = view.findViewById(R.id.ll_btn);
        bg = view.findViewById(R.id.bg);
        ImageUtil.loadAsGifsrcLoop(bg, R.raw.takephotes_guide);

        tv_start.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_instructions.setOnClickListener(this);

        // 只有第一次进入才隐藏按钮，显示下一步
        isFirst = (boolean) SPUtils.get("TakePhotoGuideFirst", true);
        if (isFirst) {
            ll_btn.setVisibility(View.GONE);
            tv_next.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // The tv_next branch casts the host to NewTakePhotoGuideActivity, so this fragment must
        // only be placed in that activity; any other host throws ClassCastException on that tap.
        int id = view.getId();
        if (id == com.solreren.uicommon.R.id.tv_start) {
            // The flag is cleared before the permission check, so even a denied request makes
            // later visits show the start buttons directly.
            SPUtils.put("TakePhotoGuideFirst", false);
            if (JGPermissionManager.getInstance().hasThisPermission(Manifest.permission.CAMERA)) {
                openTakePhotoAct("first");
                // The host is finished only when the flag was true when the view was created; on
                // later visits it is left open.
                if (isFirst) {
                    getActivity().finish();
                }
            } else {
                //未开启    去申请
                JGPermissionManager.getInstance().applyPermission(getActivity(), Manifest.permission.CAMERA, 1);
            }
        } else if (id == R.id.tv_next) {
            ((NewTakePhotoGuideActivity) getActivity()).changeFragment(2);
        } else if (id == R.id.tv_instructions) {
            IntentUtils.getInstence().intent(TakePhotoHelpActivity.class);
        }
    }

    /**
     * 打开摄像头界面
     */
    private void openTakePhotoAct(String startUpAction) {
        Bundle bundle = new Bundle();
        bundle.putString("startUpAction", startUpAction);
        IntentUtils.getInstence().intent(TakePhotoNewActivity.class, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Proceeds only when exactly one result came back and it is a grant; a denial
                // leaves the guide on screen. Unlike the start button, this path finishes the host
                // whatever isFirst holds.
                if (1 == grantResults.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTakePhotoAct("first");
                    getActivity().finish();
                }
                break;
        }
    }

}

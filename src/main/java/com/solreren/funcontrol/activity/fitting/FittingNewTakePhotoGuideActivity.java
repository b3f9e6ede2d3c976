/*
 * Hosts the three-step fitting photo guide, swapping step fragments into fl_content. It tracks the
 * current step so the back control walks backwards one step and finishes at step 1. An optional
 * scan-result flag from the intent is passed to steps 1 and 3. The activity stays registered on
 * the EventBus while alive and finishes when a JGKongData event named MSG_FINISH arrives.
 */
package com.solreren.funcontrol.activity.fitting;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//新拍照
public class FittingNewTakePhotoGuideActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_BackArrow;
    private FittingFirstStepFragment firstStepFragment;
    private FittingSecondStepFragment secondStepFragment;
    private FittingThirdStepFragment thirdStepFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitting_photo_guide);
        // The isRegistered guards keep register and unregister from running twice for one
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Created once and reused, so each replace shows the same instance and fields such as the
        // scan-result flag persist between steps.
        firstStepFragment = new FittingFirstStepFragment();
        secondStepFragment = new FittingSecondStepFragment();
        thirdStepFragment = new FittingThirdStepFragment();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean isScanResult = false;

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // Without the extra, isScanResult stays false.
        if (bundle != null && bundle.containsKey(JGStringConfig.SCAN_RESULT)) {
            isScanResult = bundle.getBoolean(JGStringConfig.SCAN_RESULT);
        }
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        iv_BackArrow = (ImageView) findViewById(R.id.iv_BackArrow);
        iv_BackArrow.setImageResource(R.mipmap.arrow_left_black);
        findViewById(R.id.back_layout).setOnClickListener(this);
        //拍照指导界面toolbar向下移动状态栏高度加15dp
        try {
            ViewGroup viewGroup = findViewById(R.id.tb_Toolbar_new);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewGroup.getLayoutParams();
            // The top margin is dp_15 in pixels plus the status bar height; for example, 45 px +
            // 72 px gives 117 px. The cast requires LinearLayout params. Any failure is printed,
            // and the toolbar keeps its layout margins.
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) +
                    JGManager.getInstance().getStatusBarHeight(), 0, 0);
            viewGroup.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeFragment(1);
        // The fragments read the flag only in their click handlers, so setting it after
        // changeFragment(1) is early enough.
        firstStepFragment.setScanResult(isScanResult);
        thirdStepFragment.setScanResult(isScanResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // Back goes from step 3 to 2 and from 2 to 1, and closes the activity at step 1.
                // Any other step value does nothing.
                switch (step) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        changeFragment(1);
                        break;
                    case 3:
                        changeFragment(2);
                        break;
                }
                break;
        }
    }

    /**
     * Current step, expected to be 1 to 3, updated only by changeFragment.
     */
    private int step = 1;

    public void changeFragment(int step) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The step is stored even when it is outside 1–3. In that case the committed transaction
        // changes nothing.
        this.step = step;
        switch (step) {
            case 1:
                fragmentTransaction.replace(R.id.fl_content, firstStepFragment);
                break;
            case 2:
                fragmentTransaction.replace(R.id.fl_content, secondStepFragment);
                break;
            case 3:
                fragmentTransaction.replace(R.id.fl_content, thirdStepFragment);
                break;
        }
        fragmentTransaction.commit();


    }

    /**
     * 通信单例消息事件接受
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData event) {
        // Any other event name is ignored.
        if (event.getEventName().equals(JGStringConfig.MSG_FINISH)) {
            finish();
        }
    }
}

/*
 * Hosts the three-step photo guide, swapping one fragment at a time into the fl_content container.
 * The three fragments are created once in onCreate and reused, so moving back and forth replaces
 * the container with the same instances. The step field mirrors the step last requested and drives
 * the back button: step 1 finishes the activity, while steps 2 and 3 return to the step before.
 * Between onCreate and onDestroy the activity also listens on the default EventBus and closes
 * itself when a MSG_FINISH event arrives.
 */
package com.solreren.funcontrol.activity.takephone;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

/**
 * 拍照引导界面
 */
public class NewTakePhotoGuideActivity extends BaseActivity implements View.OnClickListener {

    private FirstStepFragment firstStepFragment;
    private SecondStepFragment secondStepFragment;
    private ThirdStepFragment thirdStepFragment;

    private ImageView iv_BackArrow;

    /**
     * Current guide step, expected to be 1 to 3; written only by changeFragment and read by the
     * back-button handler.
     */
    private int step = 1;

    public static final int REQ_CODE = 1;
    private FrameLayout fl_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_take_photo_guide);
        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        firstStepFragment = new FirstStepFragment();
        secondStepFragment = new SecondStepFragment();
        thirdStepFragment = new ThirdStepFragment();

        // initView ends by showing step 1, so the fragments must already exist at this point.
        initView();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initView() {
        //设置状态栏
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        iv_BackArrow = findViewById(R.id.iv_BackArrow);
        iv_BackArrow.setImageResource(R.mipmap.arrow_left_black);

        findViewById(R.id.back_layout).setOnClickListener(this);

        try {//刷新slogView 的布局
            ViewGroup slogLayout = (ViewGroup) findViewById(R.id.tb_Toolbar_new);
            LinearLayout.LayoutParams slogLayoutParams = (LinearLayout.LayoutParams) slogLayout.getLayoutParams();
            // Top margin in pixels is dp_15 plus the status bar height; for instance a 45 px dp_15
            // and a 63 px status bar give 108 px.
            int top = getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) + JGManager.getInstance().getStatusBarHeight();

            slogLayoutParams.setMargins(0, top, 0, 0);
            slogLayout.setLayoutParams(slogLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeFragment(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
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

    public void changeFragment(int step) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The step is stored even for values outside 1 to 3; those commit an empty transaction and
        // leave the current fragment on screen.
        this.step = step;
        switch (step) {
            case 1:
                ft.replace(R.id.fl_content, firstStepFragment);
                break;
            case 2:
                ft.replace(R.id.fl_content, secondStepFragment);
                break;
            case 3:
                ft.replace(R.id.fl_content, thirdStepFragment);
                break;
        }
        ft.commit();
    }

    /**
     * Delivered on the main thread; priority 100 places it ahead of lower-priority subscribers to
     * the same event in the same thread mode.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData kongData) {
        if (kongData.getEventName().equals(JGStringConfig.MSG_FINISH)) {
            finish();
        }
    }

}

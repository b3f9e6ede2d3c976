package com.solreren.funcontrol.activity.ui;

import android.os.Bundle;

import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.fragment.ui.ArwenFragment;
import com.solreren.intlfuncontrol.R;

/**
 * Companion mode: hosts ArwenFragment, the projector's desktop pages, and asks the projector for
 * its desktop each time the screen is shown.
 */
public class DeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initImmersionBar();
        setTitleBarViewTitle(com.solreren.base.R.string.companion_title);
        // Only on a fresh start. After recreation the fragment manager restores ArwenFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.arwen_container, new ArwenFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the desktop is refreshed after returning from other screens
        // too.
        JGArwenManager.getInstance().getArwenDeskTopInfor();
    }
}

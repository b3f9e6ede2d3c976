/*
 * Ties two switches to stored preferences so the remote's vibration and key-sound settings
 * persist. bindSwitch reads each switch's starting state from SPUtils and writes every toggle
 * straight back under the same key, so nothing needs saving when the screen closes.
 */
package com.solreren.funcontrol.activity.me;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;

/**
 * Remote-control settings: vibration and key sound on each key press (both on by default).
 */
public class SetRemoteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_remote);
        initImmersionBar();
        setTitleBarViewTitle(com.solreren.base.R.string.remote_set);
        bindSwitch(R.id.switch_vibrate, JGStringConfig.MSG_ME_ISVIB);
        bindSwitch(R.id.switch_sound, JGStringConfig.MSG_ME_ISVIDEO);
    }

    /**
     * The listener is attached after setChecked, so loading the stored state does not fire a write
     * back to storage.
     */
    private void bindSwitch(int id, final String key) {
        SwitchCompat switchView = findViewById(id);
        // The cast expects a Boolean stored under key, and true is passed as the fallback.
        switchView.setChecked((boolean) SPUtils.get(key, true));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.put(key, isChecked);
            }
        });
    }
}

/*
 * The second step of changing the e-mail. It reads the new address from the intent extra "email",
 * shows it, and sends it with the typed code to InforChangePasswordEmailViewModel.changeEmail
 * behind a loading dialog. MSG_CHANGE_EMAIL_SUC dismisses the dialog and closes the screen, while
 * MSG_HIDE_WAITING only dismisses it. Unlike the password screen, MSG_LOGOUT does not close this
 * one. The EventBus subscription lasts from onCreate to onDestroy.
 */
package com.solreren.funcontrol.user.userinfor.change;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.user.userinfor.change.viewmodel.InforChangePasswordEmailViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Change of e-mail, second step: the code e-mailed to the new address (extra "email") confirms it.
 */
public class InforEmailCheckCodeActivity extends BaseActivity implements View.OnClickListener {
    private InforChangePasswordEmailViewModel inforChangePasswordEmailViewModel;
    /**
     * This is null when the intent lacks the extra; the label then shows nothing, and changeEmail
     * receives null.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_check_code);
        email = getIntent().getStringExtra("email");
        inforChangePasswordEmailViewModel = new ViewModelProvider(this).get(InforChangePasswordEmailViewModel.class);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Dark icons are asked for: from Android M up the status-bar icons turn dark, and below M
        // the bar is tinted black at alpha (int)(0.2 × 255) = 51.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        ((TextView) findViewById(R.id.tv_email)).setText(email);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            // Only emptiness is checked after trimming; the code's length and characters are not
            // checked here.
            String code = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
            if (code.isEmpty()) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_code));
                return;
            }
            JGManager.getInstance().shutKeyBoard(this);
            showCommonLoading();
            // The code comes first and the address second, the order changeEmail takes.
            inforChangePasswordEmailViewModel.changeEmail(getBaseContext(), code, email);
        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }
    }

    /**
     * ThreadMode.MAIN lets this finish and dismiss the dialog even when the event is posted from a
     * network thread.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        if (JGStringConfig.MSG_CHANGE_EMAIL_SUC.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate, so no event reaches the activity after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

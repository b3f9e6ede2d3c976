/*
 * A screen that takes the old password and the new one twice, checks them locally and passes the
 * old and new passwords to InforChangePasswordEmailViewModel.changePassword behind a loading
 * dialog. Results come back over EventBus. MSG_CHANGE_PASSWPRD_SUC or MSG_LOGOUT dismiss the
 * dialog and close the screen, while MSG_HIDE_WAITING only dismisses it. The subscription is made
 * in onCreate and removed in onDestroy, so events reach the screen only while it exists.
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
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.userinfor.change.viewmodel.InforChangePasswordEmailViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Changes the password: the old one, then the new one twice. On success the session ends and the
 * user signs in again.
 */
public class InforChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from ViewModelProvider, so the same instance survives a configuration change of this
     * activity.
     */
    private InforChangePasswordEmailViewModel inforChangePasswordEmailViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the code-and-password screens; et_oldpassword holds the old password.
        setContentView(R.layout.activity_change_password);
        inforChangePasswordEmailViewModel = new ViewModelProvider(this).get(InforChangePasswordEmailViewModel.class);
        // EventBus throws if the same subscriber is registered twice; the check keeps a repeated
        // call harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // With darkFont false the alpha is unused: init leaves the status bar transparent and does
        // not set light-status-bar icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        ((TextView) findViewById(R.id.confirm_text)).setText(com.solreren.base.R.string.change_password);
        ((EditText) findViewById(R.id.et_oldpassword)).setHint(com.solreren.base.R.string.old_password);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            // Every field is trimmed before checks and sending, so spaces around a password are
            // dropped and a password of only spaces counts as empty.
            String oldPassword = ((EditText) findViewById(R.id.et_oldpassword)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.et_new_password)).getText().toString().trim();
            String passwordAgain = ((TextView) findViewById(R.id.et_password_again)).getText().toString().trim();
            // The checks run in order (empty, then mismatch, then the rules on the new password),
            // and the first failure shows its toast and stops the request.
            if (oldPassword.isEmpty() || password.isEmpty() || passwordAgain.isEmpty()) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_password));
                return;
            }
            if (!password.equals(passwordAgain)) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.inconsistent_passwords));
                return;
            }
            // Only the new password is checked against isValidPassword; the old one is sent as
            // typed once it is non-empty.
            if (!JGLoginManager.getInstance().isValidPassword(password)) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.password_length_error));
                return;
            }
            // The keyboard is closed before the loading dialog appears, and the request is sent
            // after the dialog is shown.
            JGManager.getInstance().shutKeyBoard(this);
            showCommonLoading();
            inforChangePasswordEmailViewModel.changePassword(getBaseContext(), oldPassword, password);
        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }
    }

    /**
     * Runs on the main thread, so dismissing and finishing are safe even when the event is posted
     * from a network callback; priority 100 puts this subscriber ahead of lower-priority MAIN
     * subscribers for the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        // MSG_LOGOUT closes the screen as well, since a successful change ends the session.
        if (JGStringConfig.MSG_CHANGE_PASSWPRD_SUC.equals(jgKongData.getEventName())
                || JGStringConfig.MSG_LOGOUT.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and lets it be
        // released.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

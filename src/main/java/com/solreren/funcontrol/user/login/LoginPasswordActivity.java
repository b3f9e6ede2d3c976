/*
 * Collects e-mail and password, checks them locally and hands them to JGLoginManager.login, then
 * reacts to the outcome through EventBus events rather than a callback. The loading shown before
 * the request is cleared by MSG_HIDE_WAITING, which login posts on every reply and on network
 * failure. The screen closes on MSG_ISLOGIN or MSG_REGISTER_UPDATE_NICKNAME_SUC. Registration,
 * password recovery and the privacy policy open as separate screens from the same click handler.
 */
package com.solreren.funcontrol.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.ui.PrivacyShowActivity;
import com.solreren.funcontrol.user.findpassword.FindPasswordActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.register.RegisterActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Sign-in with e-mail and password, with the ways to register, recover the password and read the
 * privacy policy. Closes once signed in or once a registration ends.
 */
public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.policy_link).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            // Only the e-mail is trimmed; the password is taken exactly as typed, so leading or
            // trailing spaces are part of it.
            String email = ((EditText) findViewById(R.id.et_email)).getText().toString().trim();
            String password = ((EditText) findViewById(R.id.et_password)).getText().toString();
            // The keyboard closes before any check, so it is hidden whether the input passes or
            // not.
            JGManager.getInstance().shutKeyBoard(this);
            // The e-mail is checked first, so with both fields bad only the address error shows.
            // Example: "a@b" fails the pattern and stops here, and the password is never looked
            // at.
            if (!JGLoginManager.getInstance().isValidEmail(email)) {
                ToastUtils.showShort(getText(com.solreren.base.R.string.invalid_address));
                return;
            }
            // At sign-in only an empty password is refused; the 6-to-16 length check of
            // isValidPassword is not applied here.
            if (password.isEmpty()) {
                ToastUtils.showShort(getText(com.solreren.base.R.string.invalid_password));
                return;
            }
            // The loading goes up before the request; the MSG_HIDE_WAITING branch of the
            // subscriber below takes it down.
            showCommonLoading();
            // The base context is what login later uses to build its error toasts.
            JGLoginManager.getInstance().login(getBaseContext(), email, password);
        } else if (id == R.id.register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.forget_password) {
            startActivity(new Intent(this, FindPasswordActivity.class));
        } else if (id == R.id.policy_link) {
            Intent intent = new Intent(this, PrivacyShowActivity.class);
            intent.putExtra("title", getString(com.solreren.base.R.string.user_hide));
            startActivity(intent);
        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }
    }

    /**
     * Priority 100 delivers JGKongData here before lower-priority subscribers on the same thread
     * mode; MAIN lets the handler touch the UI and call finish.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        // The end of a registration also closes this screen, so returning from sign-up does not
        // land back on the sign-in form.
        if (JGStringConfig.MSG_ISLOGIN.equals(jgKongData.getEventName())
                || JGStringConfig.MSG_REGISTER_UPDATE_NICKNAME_SUC.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guard in onCreate, so unregistering never hits a subscriber that isn't
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Second step of password recovery. It takes the emailed code, a new password and its repeat,
 * checks them locally, then hands the code, the email received from the first screen and the
 * password to FindPasswordResetViewModel. One TextWatcher is shared by all three fields and
 * refreshes three clear buttons and the confirm button's background on any edit. The server's
 * answer arrives through EventBus: the reset-success event finishes the screen, and the
 * hide-waiting event only dismisses the loading indicator. Registration with EventBus happens in
 * onCreate and is undone in onDestroy.
 */
package com.solreren.funcontrol.user.findpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.user.findpassword.viewmodel.FindPasswordResetViewModel;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordResetActivity extends BaseActivity implements View.OnClickListener {
    private FindPasswordResetViewModel findPasswordResetViewModel;
    /**
     * Overwritten in onCreate by the "email" extra. If the activity is started without that extra,
     * getStringExtra returns null and null is what resetPassword receives.
     */
    String emailValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        emailValue = getIntent().getStringExtra("email");
        findPasswordResetViewModel = new ViewModelProvider(this).get(FindPasswordResetViewModel.class);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
        findViewById(R.id.clear_email_code_layout).setOnClickListener(this);
        findViewById(R.id.new_password_clear_layout).setOnClickListener(this);
        findViewById(R.id.new_password_again_clear_layout).setOnClickListener(this);
        setEditWatch();
    }

    private void setEditWatch() {
        // The verification code is typed into the field with id et_oldpassword. The repeat field
        // is held as a TextView, which is enough because only getText is read.
        EditText etCode = findViewById(R.id.et_oldpassword);
        EditText etPassword = findViewById(R.id.et_new_password);
        TextView etPasswordAgain = findViewById(R.id.et_password_again);
        // A single watcher instance is attached to all three fields, so any edit re-evaluates
        // every field, not just the one that changed.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strCode = etCode.getText().toString().trim();
                String strPassword = etPassword.getText().toString().trim();
                String strPasswordAgain = etPasswordAgain.getText().toString().trim();
                toggleClearButton(strCode, R.id.clear_email_code_layout);
                toggleClearButton(strPassword, R.id.new_password_clear_layout);
                toggleClearButton(strPasswordAgain, R.id.new_password_again_clear_layout);
                // The confirm button turns white as soon as any one field has text, and turns grey
                // only when all three are empty.
                if (strCode.isEmpty()&&strPassword.isEmpty()&&strPasswordAgain.isEmpty()) {
                    findViewById(R.id.sure).setBackgroundResource(R.drawable.shape_gay_bg_radius_oval);
                } else {
                    findViewById(R.id.sure).setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etCode.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        etPasswordAgain.addTextChangedListener(textWatcher);
    }

    private void toggleClearButton(String str, int id) {
        if (str.isEmpty()) {
            findViewById(id).setVisibility(View.GONE);
        } else {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            EditText etCode = findViewById(R.id.et_oldpassword);
            EditText etPassword = findViewById(R.id.et_new_password);
            TextView etPasswordAgain = findViewById(R.id.et_password_again);
            String strCode = etCode.getText().toString().trim();
            String strPassword = etPassword.getText().toString().trim();
            String strPasswordAgain = etPasswordAgain.getText().toString().trim();
            // Checks run in a fixed order and each stops with its own toast: missing password or
            // repeat, missing code, mismatch, then the password rule. For example, an empty code
            // with passwords "abc" and "abd" shows only invalid_code, and the mismatch is never
            // reported.
            if (strPassword.isEmpty() || strPasswordAgain.isEmpty()) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_password));
                return;
            }
            if (strCode.isEmpty()) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_code));
                return;
            }
            if (!strPassword.equals(strPasswordAgain)) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.inconsistent_passwords));
                return;
            }
            // Only the first password is checked because by now it equals the repeat.
            if (!JGLoginManager.getInstance().isValidPassword(strPassword)) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.password_length_error));
                return;
            }
            showCommonLoading();
            // The trimmed password is passed on. The view model transforms it with getStrMD5
            // before sending.
            findPasswordResetViewModel.resetPassword(getBaseContext(), strCode,emailValue,strPassword);
        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }else if(id == R.id.clear_email_code_layout){
            clearEdit(R.id.et_oldpassword,R.id.clear_email_code_layout);
        }else if(id == R.id.new_password_clear_layout){
            clearEdit(R.id.et_new_password,R.id.new_password_clear_layout);
        }else if(id == R.id.new_password_again_clear_layout){
            clearEdit(R.id.et_password_again,R.id.new_password_again_clear_layout);
        }
    }

    /**
     * Clear logic shared by the three fields. Emptying a field fires the shared watcher, which
     * then hides that field's clear button.
     */
    private void clearEdit(int id,int clearId) {
        EditText etEmail = findViewById(id);
        String strEmail = etEmail.getText().toString().trim();
        if (strEmail.isEmpty()) {
            findViewById(clearId).setVisibility(View.GONE);
        } else {
            etEmail.setText("");
        }
    }


    /**
     * Unlike the first screen, this handler ignores the send-email success event; it only reacts
     * to reset success and hide-waiting.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData mJGKongData) {
        if (JGStringConfig.MSG_RESET_PASSWPRD_SUC.equals(mJGKongData.getEventName())) {
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(mJGKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

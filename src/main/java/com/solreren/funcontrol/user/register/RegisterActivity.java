/*
 * First screen of email sign-up. It takes an address, checks it on the device, asks
 * RegisterSendEmailViewModel to send a code, and shows a loader until an EventBus event reports
 * back. The result never comes back from the view model call itself. Instead onJGKongEventGet
 * reacts by event name: it opens RegisterInputCodeActivity with the address on send success,
 * closes on registration success, or only hides the loader. The subscription starts in onCreate
 * and ends in onDestroy, so events reach the screen only while it exists. A text watcher keeps the
 * clear icon and the confirm button's background in step with the field.
 */
package com.solreren.funcontrol.user.register;

import android.content.Context;
import android.content.Intent;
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
import com.solreren.funcontrol.activity.ui.PrivacyShowActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.register.viewmodel.RegisterSendEmailViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes of this activity.
     */
    private RegisterSendEmailViewModel registerSendEmailViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        registerSendEmailViewModel = new ViewModelProvider(this).get(RegisterSendEmailViewModel.class);
        // EventBus throws if a subscriber registers twice, so registration only happens when it is
        // not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();

    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        // Every clickable view routes to onClick, which branches on the view id.
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.policy_link).setOnClickListener(this);
        findViewById(R.id.sign_in).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);

        findViewById(R.id.policy_link_nextline).setOnClickListener(this);
        setEditWatch();
        setSub();
    }

    private void setEditWatch() {
        EditText etEmail = findViewById(R.id.et_email);
        TextView sureBtn = findViewById(R.id.sure);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read trimmed, so whitespace-only input counts as empty: the clear
                // icon is hidden and the button gets the gray background.
                String value = etEmail.getText().toString().trim();
                toggleClearButton(value, R.id.clear_layout);
                if (!value.isEmpty()) {
                    sureBtn.setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                } else {
                    sureBtn.setBackgroundResource(R.drawable.shape_gay_bg_radius_oval);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            EditText etEmail = findViewById(R.id.et_email);
            String value = etEmail.getText().toString();
            // Focus moves to the button and the keyboard closes before any check, so even an empty
            // or rejected entry ends with the keyboard hidden.
            findViewById(R.id.sure).requestFocus();
            JGManager.getInstance().shutKeyBoard(this);
            // Unlike the watcher, this value is not trimmed. An empty field returns silently with
            // no toast, while whitespace-only text goes on to isValidEmail.
            if (value.isEmpty()) {
                return;
            }
            if(!JGLoginManager.getInstance().isValidEmail(value)){
                ToastUtils.showShort(getText(com.solreren.base.R.string.invalid_address));
                return;
            }
            // The loader stays up until an MSG_SEND_EMAIL_SUC or MSG_HIDE_WAITING event reaches
            // onJGKongEventGet.
            showCommonLoading();
            registerSendEmailViewModel.sendEmailCode(getBaseContext(), value);
        } else if (id == R.id.policy_link || id == R.id.policy_link_nextline) {
            Intent intent = new Intent(this, PrivacyShowActivity.class);
            // Both policy views open the same privacy page, titled from the user_hide string.
            intent.putExtra("title", getBaseContext().getString(com.solreren.base.R.string.user_hide));
            startActivity(intent);
        } else if (id == R.id.sign_in) {
            JGLoginManager.getInstance().jumpLoginPasswordActivity(this);
        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();

        } else if (id == R.id.clear_layout) {
            clearEdit(R.id.et_email, R.id.clear_layout);
        }
    }

    /**
     * Clears in two steps: the first tap empties the field, and a tap on an already empty field
     * hides the clear icon.
     */
    private void clearEdit(int editId, int layoutId) {
        EditText et = findViewById(editId);
        String email = et.getText().toString().trim();
        if (email.isEmpty()) {
            findViewById(layoutId).setVisibility(View.GONE);
        } else {
            et.setText("");
        }
    }


    private void toggleClearButton(String content, int clearButtonId) {
        if (content.isEmpty()) {
            findViewById(clearButtonId).setVisibility(View.GONE);
        } else {
            findViewById(clearButtonId).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread, so it can touch views and the loader directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        if (JGStringConfig.MSG_SEND_EMAIL_SUC.equals(jgKongData.getEventName())) {//提示发送成功-进入下一阶段输入验证码界面
            dismissCommonLoading();
            Object data = jgKongData.getData();
            // Only a String payload is forwarded as the email extra. Any other payload just hides
            // the loader and leaves this screen open.
            if (data instanceof String) {
                String str = (String) data;
                jumpRegisterInputCodeActivity(this, str);
            }
        } else if (JGStringConfig.MSG_REGISTER_SUC.equals(jgKongData.getEventName())) {
            // Registration finishes on a later screen, and this event lets the entry screen close
            // as well once it succeeds.
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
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

    /**
     * 进入注册填写验证码页面
     *
     * @param context     acitvity
     * @param curRegInfo  注册邮箱
     */
    public void jumpRegisterInputCodeActivity(Context context, String curRegInfo) {
        Intent intent = new Intent(context, RegisterInputCodeActivity.class);
        intent.putExtra("email", curRegInfo);
        context.startActivity(intent);
    }

    /**
     * Fits the policy text into two views. For a Japanese locale, as reported by isJa, the first
     * view is hidden and the whole text goes on the second. Otherwise text longer than 22 chars is
     * cut at index 22, so a 30-char text shows 22 chars on the first line and 8 on the second.
     * Text of 22 chars or fewer stays on the first view and the second is hidden.
     */
    private void setSub() {
        TextView policy_link = findViewById(R.id.policy_link);
        TextView policy_link_nextline = findViewById(R.id.policy_link_nextline);

        String text = getString(com.solreren.base.R.string.policy);
        if(JGManager.getInstance().isJa(getBaseContext())){
            policy_link.setVisibility(View.GONE);
            policy_link_nextline.setVisibility(View.VISIBLE);
            policy_link_nextline.setText(text);
        }
        else if(text.length() > 22){
            String one = text.substring(0, 22);
            String next = text.substring(22);
            policy_link.setText(one);
            policy_link_nextline.setText(next);
            policy_link_nextline.setVisibility(View.VISIBLE);
        }else{
            policy_link.setText(text);
            policy_link_nextline.setVisibility(View.GONE);
        }

    }

}

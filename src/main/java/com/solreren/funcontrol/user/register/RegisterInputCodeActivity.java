/*
 * Second sign-up step. It collects the emailed code and a password typed twice, validates them on
 * the device, then calls RegisterSetpasswordViewModel.registerAccount with the address from the
 * "email" extra. The outcome arrives only as an EventBus event: MSG_REGISTER_SUC opens
 * RegisterSetNickNameActivity and closes this screen, while MSG_HIDE_WAITING only hides the
 * loader. One shared TextWatcher drives the three clear icons and the confirm button's look. The
 * layout is activity_change_password, so the code field carries the et_oldpassword id and the
 * title text is replaced with set_password.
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
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.register.viewmodel.RegisterSetpasswordViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterInputCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in onCreate from the "email" extra. If the extra is absent, getStringExtra
     * returns null and that null replaces the empty default.
     */
    String emailValue = "";
    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes of this activity.
     */
    private RegisterSetpasswordViewModel registerSetpasswordViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        emailValue = getIntent().getStringExtra("email");

        registerSetpasswordViewModel = new ViewModelProvider(this).get(RegisterSetpasswordViewModel.class);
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
        ((TextView)findViewById(R.id.confirm_text)).setText(com.solreren.base.R.string.set_password);
        findViewById(R.id.clear_email_code_layout).setOnClickListener(this);
        findViewById(R.id.new_password_clear_layout).setOnClickListener(this);
        findViewById(R.id.new_password_again_clear_layout).setOnClickListener(this);
        setEditWatch();
    }
    private void setEditWatch(){

        EditText etCode = findViewById(R.id.et_oldpassword);
        EditText etPassword = findViewById(R.id.et_new_password);
        TextView etPasswordAgain = findViewById(R.id.et_password_again);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String passwordAgain = etPasswordAgain.getText().toString().trim();
                toggleClearButton(code, R.id.clear_email_code_layout);
                toggleClearButton(password, R.id.new_password_clear_layout);
                toggleClearButton(passwordAgain, R.id.new_password_again_clear_layout);
                if(code.isEmpty() && password.isEmpty() && passwordAgain.isEmpty()){
                    findViewById(R.id.sure).setBackgroundResource(R.drawable.shape_gay_bg_radius_oval);
                }else{
                    findViewById(R.id.sure).setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The same watcher instance is attached to all three fields.
        etCode.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
        etPasswordAgain.addTextChangedListener(textWatcher);

    }
    private void toggleClearButton(String content, int clearButtonId){
        if(content.isEmpty()){
            findViewById(clearButtonId).setVisibility(View.GONE);
        }else{
            findViewById(clearButtonId).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {

            EditText etCode = findViewById(R.id.et_oldpassword);
            EditText etPassword = findViewById(R.id.et_new_password);
            TextView etPasswordAgain = findViewById(R.id.et_password_again);
            String code = etCode.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String passwordAgain = etPasswordAgain.getText().toString().trim();

            // Checks run in a fixed order and stop at the first failure with a single toast:
            // missing password, missing code, mismatch, then isValidPassword. For example, an
            // empty code with two different passwords reports only the missing code.
            if(password.isEmpty() || passwordAgain.isEmpty() ){
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_password));
                return;
            }

            if( code.isEmpty() ){
                ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_code));
                return;
            }
            // The comparison uses trimmed values, so "abc " and "abc" count as equal and "abc" is
            // what gets sent.
            if(!password.equals(passwordAgain)){
                ToastUtils.showShort(getString(com.solreren.base.R.string.inconsistent_passwords));
                return;
            }
            if(!JGLoginManager.getInstance().isValidPassword(password)){
                ToastUtils.showShort(getString(com.solreren.base.R.string.password_length_error));
                return;
            }

            showCommonLoading();
            // emailValue is sent as received, while code and password are trimmed. The loader
            // stays up until MSG_REGISTER_SUC or MSG_HIDE_WAITING arrives.
            registerSetpasswordViewModel.registerAccount(getBaseContext(), emailValue, code, password);

        } else if (id == R.id.left_arrow) {
            JGManager.getInstance().shutKeyBoard(this);
            finish();

        } else if (id == R.id.clear_email_code_layout) {
            clearEdit(R.id.et_oldpassword,R.id.clear_email_code_layout);
        } else if (id == R.id.new_password_clear_layout) {
            clearEdit(R.id.et_new_password,R.id.new_password_clear_layout);
        } else if (id == R.id.new_password_again_clear_layout) {
            clearEdit(R.id.et_password_again,R.id.new_password_again_clear_layout);
        }
    }
    /**
     * Clears in two steps, as on the email screen: the first tap empties the field, and a tap on
     * an empty field hides its icon.
     */
    private void clearEdit(int editId, int layoutId){
        EditText et = findViewById(editId);
        String email = et.getText().toString().trim();
        if(email.isEmpty()){
            findViewById(layoutId).setVisibility(View.GONE);
        }else {
            et.setText("");
        }
    }

    /**
     * Runs on the main thread, so it can touch views and the loader directly.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {

        if (JGStringConfig.MSG_REGISTER_SUC.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
            // The nickname screen is started before finish, so going back from it does not return
            // to this code screen.
            jumpRegisterSetNickNameActivity(this);
            finish();
        }else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    public void jumpRegisterSetNickNameActivity(Context context) {
        Intent intent = new Intent(context, RegisterSetNickNameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Last sign-up step. It sets the nickname of the account just registered through
 * RegisterSetNickNameViewModel.updateNickname and waits for an EventBus reply.
 * MSG_REGISTER_UPDATE_NICKNAME_SUC marks success in isSetNickSuc and closes the screen, while
 * MSG_HIDE_WAITING only hides the loader. onDestroy reads that flag, so leaving without success
 * clears login data through JGLoginManager. The nickname input reuses the et_email id of the
 * layout.
 */
package com.solreren.funcontrol.user.register;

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
import com.solreren.funcontrol.user.register.viewmodel.RegisterSetNickNameViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterSetNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes of this activity.
     */
    private RegisterSetNickNameViewModel registerSetNickNameViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        registerSetNickNameViewModel = new ViewModelProvider(this).get(RegisterSetNickNameViewModel.class);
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
        findViewById(R.id.clear_layout).setOnClickListener(this);

        setEditWatch();
    }
    private void setEditWatch(){
        EditText etNickName = findViewById(R.id.et_email);
        TextView sureBtn = findViewById(R.id.sure);
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read trimmed, so whitespace-only input hides the clear icon and
                // keeps the button gray.
                String value = etNickName.getText().toString().trim();
                toggleClearButton(value, R.id.clear_layout);
                if(!value.isEmpty()) {
                    sureBtn.setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                }else{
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
            EditText etNickName = findViewById(R.id.et_email);
            // The nickname is trimmed before the checks. An empty name returns with no message,
            // and more than 16 chars shows max_nick_name, so 16 is accepted and 17 rejected.
            // length counts UTF-16 units, so a character outside the Basic Multilingual Plane
            // counts as two.
            String nickName = etNickName.getText().toString().trim();
            if (nickName.isEmpty()) {
                return;
            }
            if(nickName.length()>16){
                ToastUtils.showShort(getResources().getString(com.solreren.base.R.string.max_nick_name));
                return;
            }
            // shutKeyBoard is called only once validation passes, unlike the email screen, where
            // it runs before the checks.
            findViewById(R.id.sure).requestFocus();
            JGManager.getInstance().shutKeyBoard(this);
            showCommonLoading();
            registerSetNickNameViewModel.updateNickname(getBaseContext(), nickName);

        } else if (id == R.id.left_arrow) {
            // Leaving here before the success event leaves isSetNickSuc false, so onDestroy clears
            // the login data.
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        } else if (id == R.id.clear_layout) {
            clearEdit(R.id.et_email,R.id.clear_layout);
        }
    }

    /**
     * Clears in two steps: the first tap empties the field, and a tap on an empty field hides the
     * clear icon.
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
    private void toggleClearButton(String content, int clearButtonId){
        if(content.isEmpty()){
            findViewById(clearButtonId).setVisibility(View.GONE);
        }else{
            findViewById(clearButtonId).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set to true only by the success event. It stays false after a back exit or a failed update,
     * and onDestroy reads it to decide whether to clear login data.
     */
    private boolean isSetNickSuc = false;
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        if (JGStringConfig.MSG_REGISTER_UPDATE_NICKNAME_SUC.equals(jgKongData.getEventName())) {
            // The flag is set before finish so that the onDestroy that follows sees the success
            // and keeps the session.
            isSetNickSuc = true;
            dismissCommonLoading();
            finish();
        }
        else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration is abandoned without a nickname: drop the session. A configuration change
        // (such as a rotation) recreates the screen and keeps it.
        if(!isSetNickSuc && !isChangingConfigurations()) {
            JGLoginManager.getInstance().clearLoginData();
        }
        // Unregistering comes after the login-data check, which does not depend on the
        // subscription.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Collects an email address, checks it locally and asks InforChangeSendEmailViewModel to send a
 * verification code, then learns the result through EventBus JGKongData events instead of a
 * callback. The activity registers for events in onCreate and unregisters in onDestroy, so it only
 * reacts while it exists. On the send-success event it opens InforEmailCheckCodeActivity with the
 * address, on the change-success event it finishes, and on the hide-waiting event it only closes
 * the loading dialog. The "type" intent extra is passed unchanged to the request as the code type.
 */
package com.solreren.funcontrol.user.userinfor.change;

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
import com.solreren.funcontrol.user.userinfor.change.viewmodel.InforChangeSendEmailViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写邮箱并请求发送验证码的界面，发送成功后跳转到验证码校验界面。
 */
public class InforSendEmailActivity extends BaseActivity implements View.OnClickListener {
    private InforChangeSendEmailViewModel findPasswordSendEmailViewModel;
    /**
     * Stays -1 when the starting intent has no "type" extra; it is forwarded as-is to
     * sendEmailCode.
     */
    int changeType = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_find_password_email);
        changeType = getIntent().getIntExtra("type", -1);
        // The provider is scoped to this activity, so the same view model instance is returned
        // across configuration changes.
        findPasswordSendEmailViewModel = new ViewModelProvider(this).get(InforChangeSendEmailViewModel.class);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);
        setEditWatch();
    }

    private void setEditWatch() {
        final EditText etEmail = findViewById(R.id.et_email);
        TextView sureBtn = findViewById(R.id.sure);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so input of only spaces counts as empty: the clear button
                // is hidden and the grey background is used.
                String strAccount = etEmail.getText().toString().trim();
                toggleClearButton(strAccount, R.id.clear_layout);
                if (!strAccount.isEmpty()) {
                    // Only the background changes; the button stays clickable, which is why
                    // onClick repeats the empty check.
                    sureBtn.setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                } else {
                    sureBtn.setBackgroundResource(R.drawable.infor_shape_gay_bg_radius_oval);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sure) {
            // Unlike the watcher, this text is not trimmed before it is validated and sent.
            String strAccount = ((EditText) findViewById(R.id.et_email)).getText().toString();
            if (strAccount.isEmpty()) {
                return;
            }
            if (!JGLoginManager.getInstance().isValidEmail(strAccount)) {
                ToastUtils.showShort(getText(com.solreren.base.R.string.invalid_address));
                return;
            }
            // The loading dialog stays up until onJGKongEventGet receives a success or
            // hide-waiting event.
            showCommonLoading();
            //开始异步请求 请求发送邮箱
            findPasswordSendEmailViewModel.sendEmailCode(getBaseContext(), strAccount, changeType);
        } else if (id == R.id.left_arrow) {
            // The keyboard is closed before finishing so it does not stay open over the previous
            // screen.
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        } else if (id == R.id.clear_layout) {
            clearEdit(R.id.et_email, R.id.clear_layout);
        }
    }

    /**
     * When there is text, clearing it fires the watcher, which hides the clear layout; when the
     * trimmed text is already empty, the layout is hidden directly and any spaces are left in
     * place.
     */
    private void clearEdit(int editID, int layoutID) {
        EditText etAccount = findViewById(editID);
        String strAccount = etAccount.getText().toString().trim();
        if (strAccount.isEmpty()) {
            findViewById(layoutID).setVisibility(View.GONE);
        } else {
            etAccount.setText("");
        }
    }

    /**
     * 切换编辑框右侧清空按钮的显示状态
     *
     */
    private void toggleClearButton(String strName, int layoutId) {
        if (strName.isEmpty()) {
            findViewById(layoutId).setVisibility(View.GONE);
        } else {
            findViewById(layoutId).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Priority 100 puts this subscriber ahead of lower-priority ones on the same posting thread,
     * and MAIN mode runs it on the UI thread so it can touch views and finish the activity.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        if (JGStringConfig.MSG_CHANGE_EMAIL_SENDEMAIL_SUC.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
            Object obj =  jgKongData.getData();
            // The payload is the address posted by sendEmailCode; any other payload type leaves
            // the loading dialog dismissed but opens nothing.
            if (obj instanceof String) {
                String strObj = (String) obj;
                jumpInforEmailCheckCodeActivity(this,strObj);
            }
        } else if (JGStringConfig.MSG_CHANGE_EMAIL_SUC.equals(jgKongData.getEventName())){
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    /**
     * Receives the plain address string taken from the event payload.
     */
    public void jumpInforEmailCheckCodeActivity(Context context,String emailJson){
        Intent intent=new Intent(context, InforEmailCheckCodeActivity.class);
        intent.putExtra("email",emailJson);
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

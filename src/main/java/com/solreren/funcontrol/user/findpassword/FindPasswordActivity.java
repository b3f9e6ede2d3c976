/*
 * Collects an email address, checks it with JGLoginManager and asks FindPasswordSendEmailViewModel
 * to send a verification code, keeping a loading indicator up while the request runs. The result
 * comes back through the default EventBus, not as a return value. onJGKongEventGet is registered
 * in onCreate and unregistered in onDestroy. It dismisses the loading state and, on the
 * send-success event carrying the email string, opens FindPasswordResetActivity with that email. A
 * text watcher keeps the clear button and the confirm button's background in step with whether the
 * trimmed field is empty.
 */
package com.solreren.funcontrol.user.findpassword;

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
import com.solreren.funcontrol.user.findpassword.viewmodel.FindPasswordSendEmailViewModel;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private FindPasswordSendEmailViewModel findPasswordSendEmailViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_email);
        // ViewModelProvider scoped to this activity hands back the same view model instance across
        // configuration changes, so the request object survives a rotation.
        findPasswordSendEmailViewModel = new ViewModelProvider(this).get(FindPasswordSendEmailViewModel.class);
        // EventBus rejects registering the same subscriber twice, so registration is guarded by
        // isRegistered.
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

    private void setEditWatch() {
        EditText etEmail = findViewById(R.id.et_email);
        TextView sure = findViewById(R.id.sure);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read and trimmed rather than using s, so text of only spaces counts
                // as empty here: the clear button is hidden and the confirm background stays grey.
                String strEmail = etEmail.getText().toString().trim();
                toggleClearButton(strEmail, R.id.clear_layout);
                if (!strEmail.isEmpty()) {
                    sure.setBackgroundResource(R.drawable.shape_white_bg_radius_oval);
                } else {
                    sure.setBackgroundResource(R.drawable.shape_gay_bg_radius_oval);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etEmail.addTextChangedListener(textWatcher);
    }

    /**
     * GONE rather than INVISIBLE takes the clear button out of the layout while the text is empty.
     */
    private void toggleClearButton(String strEmail, int id) {
        if (strEmail.isEmpty()) {
            findViewById(id).setVisibility(View.GONE);
        } else {
            findViewById(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {
            // This text is not trimmed. An empty field returns silently with no toast, while text
            // of only spaces goes on to isValidEmail.
            String strEmail = ((EditText) findViewById(R.id.et_email)).getText().toString();
            if (strEmail.isEmpty()) {
                return;
            } else {
                if (!JGLoginManager.getInstance().isValidEmail(strEmail)) {
                    ToastUtils.showShort(getText(com.solreren.base.R.string.invalid_address));
                    return;
                }
                // The loading indicator stays up until an event reaches onJGKongEventGet. The view
                // model posts MSG_HIDE_WAITING as soon as any reply is parsed.
                showCommonLoading();
                findPasswordSendEmailViewModel.sendEmailCode(getBaseContext(), strEmail);
            }
        }else if(id == R.id.left_arrow){
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }else if(id == R.id.clear_layout){
            EditText etEmail = findViewById(R.id.et_email);
            String strEmail = etEmail.getText().toString().trim();
            // Tapping clear on an already empty field just hides the button. Otherwise setText("")
            // empties it, which fires the watcher, and the watcher hides the button.
            if (strEmail.isEmpty()) {
                findViewById(R.id.clear_layout).setVisibility(View.GONE);
            } else {
                etEmail.setText("");
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, so views and loading dialogs may be
     * touched directly in this handler.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData mJGKongData) {
        if (JGStringConfig.MSG_FINDPASSWORD_SENDEMAIL_SUC.equals(mJGKongData.getEventName())) {
            dismissCommonLoading();
            Object data = mJGKongData.getData();
            // Only a String payload leads on. The send view model posts the email it was given,
            // and that email is forwarded to the next screen.
            if (data instanceof String) {
                jumpFindPasswordVerfiActivity(this, (String) data);
            }
        } else if (JGStringConfig.MSG_RESET_PASSWPRD_SUC.equals(mJGKongData.getEventName())) {
            dismissCommonLoading();
            finish();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(mJGKongData.getEventName())) {
            dismissCommonLoading();
        }
    }

    /**
     * Stores the email under the "email" key, which FindPasswordResetActivity reads in onCreate.
     */
    public void jumpFindPasswordVerfiActivity(Context context, String email) {
        Intent intent = new Intent(context, FindPasswordResetActivity.class);
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so a destroyed activity no
        // longer receives events.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

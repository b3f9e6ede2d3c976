/*
 * Shows the signed-in user's account page. On creation it fills the nickname, mobile, Facebook and
 * WhatsApp rows from values stored through SPUtils, then asks UserInforViewModel to fetch fresh
 * data from the server. The view model writes the fetched fields back under the same SPUtils keys
 * and posts JGKongData events on the default EventBus. This activity subscribes to those events:
 * it redraws the rows on an update event, hides the loading indicator on a hide event, and clears
 * login data and closes on a logout event. Row taps open edit, email or password screens, while
 * sign-out and account deletion go through confirmation dialogs before calling the view model.
 */
package com.solreren.funcontrol.user.userinfor.infor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.userinfor.change.InforChangePasswordActivity;
import com.solreren.funcontrol.user.userinfor.change.InforSendEmailActivity;
import com.solreren.funcontrol.user.userinfor.infor.viewmodel.UserInforViewModel;
import com.solreren.funcontrol.user.userinfor.update.InforUpdateActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * user center
 */
public class UserInforActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created once in onCreate and scoped to this activity by ViewModelProvider; the dialog
     * callbacks use it to start the sign-out and deletion requests.
     */
    private UserInforViewModel userInforViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_infor);
        userInforViewModel = new ViewModelProvider(this).get(UserInforViewModel.class);
        // Registering before the request below is sent lets the events its callbacks post reach
        // this activity; the guard avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        initView();
        // The rows already show stored values from initView; when this request succeeds, its
        // update event makes freshUserInfor redraw them with the server's data.
        userInforViewModel.requestUserInfor(getBaseContext());
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        TextView titleTv = (TextView) findViewById(R.id.tv_Title);
        titleTv.setText(com.solreren.base.R.string.account);

        findViewById(R.id.user_img_view).setOnClickListener(this);
        findViewById(R.id.mobile_phone_view).setOnClickListener(this);
        findViewById(R.id.facebook_id_view).setOnClickListener(this);
        findViewById(R.id.whatsapp_id_view).setOnClickListener(this);
        findViewById(R.id.sign_out_view).setOnClickListener(this);
        findViewById(R.id.change_email_address_view).setOnClickListener(this);
        findViewById(R.id.change_password_view).setOnClickListener(this);
        findViewById(R.id.delete_account_view).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);

        // Fills the rows right away from stored values, so they show the last known data before
        // the server answers.
        freshUserInfor();
    }

    /**
     * Reads the four profile values stored under SPUtils keys, each defaulting to an empty string
     * when nothing is stored, and writes them into their rows; it reads only storage, so new
     * server data appears only after the view model has stored it.
     */
    private void freshUserInfor() {
        String name = (String) SPUtils.get(JGStringConfig.MSG_NIKENAME, "");
        String phone = (String) SPUtils.get(JGStringConfig.MSG_MOBILE, "");
        String facebookId = (String) SPUtils.get(JGStringConfig.MSG_FACEBOOK_ID, "");
        String whatsapp = (String) SPUtils.get(JGStringConfig.MSG_WHATSAPP_ID, "");

        TextView phoneText = (TextView) findViewById(R.id.phone_num);
        phoneText.setText(phone);
        TextView facebookText = (TextView) findViewById(R.id.facebook_id);
        facebookText.setText(facebookId);
        TextView whatsappText = (TextView) findViewById(R.id.whatsapp_id);
        whatsappText.setText(whatsapp);
        TextView nameText = (TextView) findViewById(R.id.user_name);
        nameText.setText(name);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id that matches no branch does nothing.
        int i = view.getId();
        if (i == R.id.sign_out_view) {
            signOut();
        } else if (i == R.id.change_email_address_view) {
            jumpInforSendEmailActivity(this, 2);
        } else if (i == R.id.change_password_view) {
            jumpInforChangePasswordActivity(this);
        } else if (i == R.id.delete_account_view) {
            waringDelAccount();
        } else if (i == R.id.user_img_view) {
            // Each edit row passes the value stored for that field, read at click time, with a
            // type code: 1 for nickname, 2 for mobile, 3 for WhatsApp and 4 for Facebook.
            String name = (String) SPUtils.get(JGStringConfig.MSG_NIKENAME, "");
            jumpInforUpdateActivity(this, 1, name);
        } else if (i == R.id.mobile_phone_view) {
            String phone = (String) SPUtils.get(JGStringConfig.MSG_MOBILE, "");
            jumpInforUpdateActivity(this, 2, phone);
        } else if (i == R.id.facebook_id_view) {
            String facebookId = (String) SPUtils.get(JGStringConfig.MSG_FACEBOOK_ID, "");
            jumpInforUpdateActivity(this, 4, facebookId);
        } else if (i == R.id.whatsapp_id_view) {
            String whatsapp = (String) SPUtils.get(JGStringConfig.MSG_WHATSAPP_ID, "");
            jumpInforUpdateActivity(this, 3, whatsapp);
        } else if (i == R.id.left_arrow) {
            // Hides the keyboard through JGManager before closing this screen.
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }

    }

    /**
     * jump UpdateActivity
     *
     * @param context
     */
    public void jumpInforUpdateActivity(Context context, int type, String str) {
        // Bundles the field code under the type extra and the current value under the value extra
        // for InforUpdateActivity.
        Intent intent = new Intent(context, InforUpdateActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", str);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread because it touches views and finishes the activity; priority 100
     * lets it receive each event before lower-priority subscribers in the same thread mode.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        // MSG_LOGOUT is posted by the view model after a successful sign-out or deletion; login
        // data is cleared here before the screen closes.
        if (JGStringConfig.MSG_LOGOUT.equals(jgKongData.getEventName())) {
            JGLoginManager.getInstance().clearLoginData();
            finish();
        } else if (JGStringConfig.MSG_UPDATE_INFOR_SUC.equals(jgKongData.getEventName())) {
            // Posted after the view model has stored the fetched profile, so rereading storage
            // shows the server's values.
            freshUserInfor();
        } else if (JGStringConfig.MSG_HIDE_WAITING.equals(jgKongData.getEventName())) {
            // The view model posts this first in each of its success callbacks, ending the loading
            // shown by the confirm buttons.
            dismissCommonLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity; the check skips the call
        // when this instance is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * jump SendEmailActivity
     *
     * @param context
     */
    public void jumpInforSendEmailActivity(Context context, int type) {
        // The type value, 2 from the email row, goes to InforSendEmailActivity unchanged.
        Intent intent = new Intent(context, InforSendEmailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void signOut() {
        // Builds a full-width, centred confirmation dialog from the shared tips layout; its
        // unsave_btn is relabelled yes and confirms, and save_btn is relabelled no and only
        // dismisses.
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_save_tips_intl, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Tapping outside dismisses the dialog without signing out, the same as pressing no.
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(com.solreren.base.R.string.sign_out_user);

        TextView contentTv = dialog.findViewById(R.id.dialog_content);
        contentTv.setText(com.solreren.base.R.string.want_sign_out);

        TextView yesTv = dialog.findViewById(R.id.unsave_btn);
        yesTv.setText(com.solreren.base.R.string.yes);

        TextView noTv = dialog.findViewById(R.id.save_btn);
        noTv.setText(com.solreren.base.R.string.no);

        TextView noBtn = dialog.findViewById(R.id.save_btn);
        noBtn.setTextColor(getResources().getColor(com.solreren.base.R.color.black));

        dialog.findViewById(R.id.unsave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the request starts; the MSG_HIDE_WAITING event from the
                // view model's response dismisses it.
                showCommonLoading();
                userInforViewModel.singOut(getBaseContext());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * First of two confirmations for deleting the account: yes here opens the second dialog from
     * delAccount and does not send any request.
     */
    private void waringDelAccount() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_save_tips_intl, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(com.solreren.base.R.string.waring_del_user_title);

        TextView contentTv = dialog.findViewById(R.id.dialog_content);
        contentTv.setText(com.solreren.base.R.string.waring_del_user_content);

        TextView yesTv = dialog.findViewById(R.id.unsave_btn);
        yesTv.setText(com.solreren.base.R.string.yes);

        TextView noTv = dialog.findViewById(R.id.save_btn);
        noTv.setText(com.solreren.base.R.string.no);

        TextView noBtn = dialog.findViewById(R.id.save_btn);
        noBtn.setTextColor(getResources().getColor(com.solreren.base.R.color.black));

        dialog.findViewById(R.id.unsave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the final confirmation, then closes this warning dialog.
                delAccount();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Second confirmation; only its yes button sends the delete request, and it shows loading
     * first.
     */
    private void delAccount() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_save_tips_intl, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(com.solreren.base.R.string.delete_account);

        TextView contentTv = dialog.findViewById(R.id.dialog_content);
        contentTv.setText(com.solreren.base.R.string.del_user_content);

        TextView yesTv = dialog.findViewById(R.id.unsave_btn);
        yesTv.setText(com.solreren.base.R.string.yes);

        TextView noTv = dialog.findViewById(R.id.save_btn);
        noTv.setText(com.solreren.base.R.string.no);

        TextView noBtn = dialog.findViewById(R.id.save_btn);
        noBtn.setTextColor(getResources().getColor(com.solreren.base.R.color.black));

        dialog.findViewById(R.id.unsave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonLoading();
                // A successful deletion ends in MSG_LOGOUT, which clears login data and closes
                // this activity just as a sign-out does.
                userInforViewModel.delAccount(getBaseContext());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void jumpInforChangePasswordActivity(Context context) {
        // No extras are passed, so the password screen opens without a type.
        Intent intent = new Intent(context, InforChangePasswordActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows a photo-help screen whose tip text is turned into a single link; tapping it, when online,
 * fetches feedback contact details over HTTP and opens a mail chooser filled in from them.
 * getEmail shows the loading dialog and starts the request, and its callback parses the JSON into
 * a FeedbackInfo and hands it to the handler. The handler always hides the dialog and starts the
 * mail intent only when a FeedbackInfo arrived. Error codes, bad JSON and network failures all
 * send an empty message, so the dialog is closed without anything being launched. onCreate also
 * pushes the toolbar down below the status bar.
 */
package com.solreren.funcontrol.activity.fitting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solreren.base.ToastUtils;
import com.solreren.bean.FeedbackInfo;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.solreren.uicommon.view.LoadingDialog;

import org.json.JSONObject;

public class FittingTakePhotoHelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_BackArrow;
    private TextView tv_hlep_tip;
    private LoadingDialog mLoadingDialog;

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that creates the
     * activity; this lets the request callback hand results over from whatever thread it runs on.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing before checking the payload means both the success and the failure
            // messages close the dialog.
            dismissLoading();
            // The only sender is getEmail, which posts a parsed FeedbackInfo as msg.obj, or an
            // empty message that only hides the dialog.
            FeedbackInfo info = (FeedbackInfo) msg.obj;
            // Empty messages carry no obj, so the failure paths stop here after hiding the dialog.
            if (info == null) {
                return;
            }
            try {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle that
                // scheme, with the server's address as recipient.
                Uri uri = Uri.parse("mailto:" + info.getEmail());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                //邮件主题
                intent.putExtra(Intent.EXTRA_SUBJECT, info.getSubject());
                //邮件内容
                intent.putExtra(Intent.EXTRA_TEXT, info.getContent());
                // Any error while building or launching the intent is printed and ignored, leaving
                // the user on this screen.
                startActivity(Intent.createChooser(intent, "Email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_activity_take_photo_help);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        View originalActivityView = findViewById(R.id.tb_Toolbar_new);
        originalActivityView.setBackgroundColor(getResources().getColor(R.color.bg_white_ef0));
        iv_BackArrow = (ImageView) findViewById(R.id.iv_BackArrow);
        iv_BackArrow.setImageResource(R.mipmap.arrow_left_black);
        findViewById(R.id.back_layout).setOnClickListener(this);
        // The cast throws if the toolbar's parent does not use LinearLayout params, so the margin
        // change is wrapped and simply skipped on failure.
        try {
            ViewGroup tb_Toolbar_new = (ViewGroup) findViewById(R.id.tb_Toolbar_new);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tb_Toolbar_new.getLayoutParams();
            int top = getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15);
            // Top margin is dp_15 plus the status bar height, so the toolbar clears the status bar
            // drawn by ImmersionBar.
            layoutParams.setMargins(0, top + JGManager.getInstance().getStatusBarHeight(), 0, 0);
            tb_Toolbar_new.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_hlep_tip = findViewById(R.id.tv_hlep_tip);
        // A transparent highlight stops the link from flashing a background colour when pressed.
        tv_hlep_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(tv_hlep_tip.getText());
        int start = 0;
        // The span stops one character short of the end; for a 20-character tip it covers indexes
        // 0 to 18, so the last character is not clickable.
        int end = tv_hlep_tip.getText().length() - 1;
        spannableStringBuilder.setSpan(new TextClick(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_hlep_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_hlep_tip.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_layout) {
            finish();
        }
    }

    /**
     * Makes the tip text act as a link: a tap starts the email lookup and the text is drawn as
     * blue, un-underlined link text.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
            // Checking the connection first means an offline tap only shows a toast and never
            // opens the loading dialog.
            if (JGManager.getInstance().isConnectInternet()) {
                getEmail();
            } else {
                ToastUtils.showShort(getString(com.solreren.base.R.string.please_look_net_status));
            }
        }

        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides the default link colour with blue and removes the underline the base span
            // would draw.
            ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Sends a GET to the feedback URL with no parameters; the result reaches the UI only through
     * the handler.
     */
    private void getEmail() {
        showLoading();
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject jsonObject) {
                try {
                    // Only a non-null response with code 0 is used, and its "data" string is
                    // parsed into FeedbackInfo.
                    if (jsonObject != null && jsonObject.getInt("code") == 0) {
                        FeedbackInfo feedbackInfo = new Gson().fromJson(jsonObject.getString("data"), FeedbackInfo.class);
                        handler.sendMessage(handler.obtainMessage(0, feedbackInfo));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a null response, a non-zero code or any parsing exception; message 1
                // carries no object, so it only hides the dialog.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String tag, JGHttpRequest.FailMessage failMsg) {
                // Network failures take the same path as a bad response.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * One dialog is created lazily and reused; the isShowing check means repeated taps do not show
     * it again.
     */
    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, getString(com.solreren.base.R.string.going));
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}

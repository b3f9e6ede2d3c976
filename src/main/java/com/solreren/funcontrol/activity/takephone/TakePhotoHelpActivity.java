/*
 * Shows a help screen whose tip text is turned into a clickable link; tapping it fetches a
 * feedback address and opens an email app. The link first checks network connectivity. getEmail
 * then shows a loading dialog and sends a GET to the feedback URL. The network callback passes its
 * result to a Handler: a parsed FeedbackInfo on success, an empty message otherwise. The handler
 * hides the dialog on every message and, when it has info, builds a mailto intent with the
 * address, subject and body and shows a chooser.
 */
package com.solreren.funcontrol.activity.takephone;

import android.annotation.SuppressLint;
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

/**
 * 拍照求助界面
 */
public class TakePhotoHelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_BackArrow;
    private TextView tv_hlep_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_help);

        //设置状态栏
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        findViewById(R.id.tb_Toolbar_new).setBackgroundColor(getResources().getColor(R.color.bg_white_ef0));

        iv_BackArrow = findViewById(R.id.iv_BackArrow);
        iv_BackArrow.setImageResource(R.mipmap.arrow_left_black);
        findViewById(R.id.back_layout).setOnClickListener(this);
        try {//刷新slogView 的布局
            ViewGroup slogLayout = (ViewGroup) findViewById(R.id.tb_Toolbar_new);
            LinearLayout.LayoutParams slogLayoutParams = (LinearLayout.LayoutParams) slogLayout.getLayoutParams();
            int top = getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) + JGManager.getInstance().getStatusBarHeight();

            slogLayoutParams.setMargins(0, top, 0, 0);
            slogLayout.setLayoutParams(slogLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_hlep_tip = (TextView) findViewById(R.id.tv_hlep_tip);
        if (tv_hlep_tip instanceof TextView) {
            // A transparent highlight hides the coloured flash a tapped link would otherwise show.
            tv_hlep_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(tv_hlep_tip.getText());
        int length = tv_hlep_tip.getText().length();
        int strat = 0;
        // The span starts at index 0 and ends at length - 1, exclusive at both ends; for a
        // 20-character tip it covers indices 0 to 18.
        sb.setSpan(new TextClick(), strat, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes touches on the text to the ClickableSpan; without it the span
        // is drawn but never receives clicks.
        tv_hlep_tip.setMovementMethod(LinkMovementMethod.getInstance());
        tv_hlep_tip.setText(sb);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }

    private class TextClick extends ClickableSpan {//可点击的文字

        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            }
            // Without a connection no request is made and only a toast is shown.
            if (JGManager.getInstance().isConnectInternet()) {
                getEmail();
            } else {
                ToastUtils.showShort(getString(com.solreren.base.R.string.please_look_net_status));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);// 默认会有下划线
            ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
            ds.setUnderlineText(false);// 去掉下划线
        }
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            FeedbackInfo info = (FeedbackInfo) msg.obj;
            // Failure messages carry no object, so after the dialog is hidden they stop here with
            // no further feedback to the user.
            if (info == null) {
                return;
            }
            try {
                // 跳转到邮箱客户端
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + info.getEmail()));
                data.putExtra(Intent.EXTRA_SUBJECT, info.getSubject());
                data.putExtra(Intent.EXTRA_TEXT, info.getContent());
                // The chooser lets the user pick among mail apps; any exception while building or
                // starting it is logged and ignored.
                startActivity(Intent.createChooser(data, "Email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getEmail() {
        // Shown before the request so the dialog covers the wait; both the success callback and
        // onFailure post a message that dismisses it.
        showLoading();
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                try {
                    if (response != null) {
                        // The info is posted only when code is 0; other codes, a null response, a
                        // parse error and onFailure post an empty message that only hides the dialog.
                        if (response.getInt("code") == 0) {
                            // The "data" field is read as a string and parsed by Gson into a
                            // FeedbackInfo with email, subject and content.
                            FeedbackInfo info = new Gson().fromJson(response.getString("data"), FeedbackInfo.class);
                            Message msg = handler.obtainMessage(0, info);
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Created lazily on first use and reused for later requests.
     */
    private LoadingDialog mLoadingDialog;

    private void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, getString(com.solreren.base.R.string.going));
        }
        // Checked so a second tap during a request does not show the same dialog again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}

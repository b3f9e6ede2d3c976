/*
 * Privacy notice screen. It builds one text from a head string, the privacy-book string and an end
 * string, and makes the start of the middle part a link. That link opens PrivacyShowActivity with
 * the privacy title. Agreeing opens HomeDeviceActivity, saves isFirst = true in the isJmgoFirst
 * preferences and closes the screen, while signing out only closes it.
 */
package com.solreren.funcontrol.activity.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.IntentUtils;

import java.util.List;

/**
 * 隐私提示
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {


    private TextView sign_out;
    private TextView agree_tv;
    private TextView content_tv;

    /**
     * These three texts are filled from resources in onCreate before initView runs, because
     * initView reads hideBookText.
     */
    private String hideBookText = "";
    private String userAgreeText = "";
    private String hideText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        hideBookText = getBaseContext().getString(com.solreren.base.R.string.user_hide_book);
        userAgreeText = getBaseContext().getString(com.solreren.base.R.string.user_agree);
        hideText = getBaseContext().getString(com.solreren.base.R.string.user_hide);
        initView();
    }

    private void initView() {
        sign_out = (TextView) findViewById(R.id.sign_out);
        sign_out.setOnClickListener(this);
        agree_tv = (TextView) findViewById(R.id.agree_tv);
        agree_tv.setOnClickListener(this);
        content_tv = (TextView) findViewById(R.id.content_tv);
        String start = getString(com.solreren.base.R.string.user_head);
        String second = hideBookText;
        String thrid = getString(com.solreren.base.R.string.user_end);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder secondSP = new SpannableStringBuilder();
        secondSP.append(second);
        // The link covers the first 19 characters, or all but the last character when the text has
        // 19 or fewer. For example, a length of 30 gives 0..19, and a length of 12 gives 0..11.
        // The string must not be empty, because that would make the end -1.
        int end_thrid = second.length() <= 19 ? second.length() - 1 : 19;
        // The span is set on the middle part by itself, so its offsets start at 0.
        // SpannableStringBuilder.append keeps the span and moves it along when the part is
        // appended after the head.
        secondSP.setSpan(new TextClick2(), 0, end_thrid, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(start).append(secondSP).append(thrid);
        // Without LinkMovementMethod the TextView never passes taps to its ClickableSpans.
        content_tv.setMovementMethod(LinkMovementMethod.getInstance());//TextView可点击配置
        content_tv.setText(spannableStringBuilder);
    }

    /**
     * Opens PrivacyShowActivity with the user-agreement title, which that screen turns into the
     * userAgreement type.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PrivacyActivity.this, PrivacyShowActivity.class);
            intent.putExtra("title", userAgreeText);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
            ds.setUnderlineText(false);
        }
    }

    /**
     * This is the span attached to the text. It passes hideText as the title, which
     * PrivacyShowActivity turns into a privacy-agreement type.
     */
    private class TextClick2 extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(PrivacyActivity.this, PrivacyShowActivity.class);
            intent.putExtra("title", hideText);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_out: //退出
                finish();
                break;
            case R.id.agree_tv: //同意
                // The next screen is started before this one finishes.
                IntentUtils.getInstence().intent(HomeDeviceActivity.class);
                SharedPreferences sp = getSharedPreferences("isJmgoFirst", Context.MODE_PRIVATE);
                sp.getBoolean("isFirst", false);
                SharedPreferences sr = getSharedPreferences("isJmgoFirst", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sr.edit();
                // commit writes synchronously, so the flag is saved before finish() runs.
                editor.putBoolean("isFirst", true);
                editor.commit();
                finish();
                break;
        }
    }

    /**
     * Kills every other process that ActivityManager lists as running, then this process, then
     * calls System.exit(0).
     */
    public void killAppProcess() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}

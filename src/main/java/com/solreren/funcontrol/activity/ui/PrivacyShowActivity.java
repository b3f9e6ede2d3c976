/*
 * Shows the user agreement or a privacy policy in a WebView. The title extra is compared with the
 * localized user_agree and user_hide strings to pick an agreement type. For privacy, locale checks
 * in JGManager narrow the type further. getArgeement then requests HOST_APP_AGREEMENT plus the
 * type. On code 0 it loads the returned data.agreement URL on the UI thread. On code 2004 it
 * flushes JGInforManager and, after two seconds, mHandler calls getArgeement again.
 */
package com.solreren.funcontrol.activity.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.base.Utils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGInforManager;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyShowActivity extends BaseActivity implements View.OnClickListener {

    private String url;
    private String type;
    private WebView webview_provacy;
    /**
     * The what value of the retry message, the only one mHandler acts on.
     */
    private static int CONNECT_ACCESSTOKEN_MSG = 1; //Token过期;
    /**
     * Retry delay: 2 * 1000 = 2000 ms.
     */
    private static int CONNECT_WAIT_MSG_TIME = 2 * 1000; //重新获取的延时
    private String userAgreeText = "";
    private String hideText = "";
    private TextView title_tv;
    private LinearLayout back_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_show);
        userAgreeText = getBaseContext().getString(com.solreren.base.R.string.user_agree);
        hideText = getBaseContext().getString(com.solreren.base.R.string.user_hide);
        initView();
    }

    private void initView() {
        initImmersionBar();
        // The title comes from the PrivacyActivity link spans, which pass either the user_agree or
        // the user_hide text.
        String title = getIntent().getStringExtra("title");
        webview_provacy = (WebView) findViewById(com.solreren.devicecontrol.R.id.webview_provacy);
        // If the title matches neither string, type stays null, and string concatenation then ends
        // the request URL with "null".
        if (userAgreeText.equals(title)) {//用户协议
            type = "userAgreement";
        } else if (hideText.equals(title)) {//隐私政策
            type = "privacyAgreement";
            // The first locale check that matches wins. If none match, the type stays
            // "privacyAgreement".
            if (JGManager.getInstance().isJa(getBaseContext())) {//日本状况
                type = "privacyAgreementJP";
            } else if (JGManager.getInstance().isDE(getBaseContext())) {//德国
                type = "privacyAgreementDE";
            } else if (JGManager.getInstance().isIT(getBaseContext())) {//意大利
                type = "privacyAgreementIT";
            } else if (JGManager.getInstance().isFR(getBaseContext())) {//法国
                type = "privacyAgreementFR";
            } else if (JGManager.getInstance().isES(getBaseContext())) {//西班牙
                type = "privacyAgreementES";
            } else if (JGManager.getInstance().isRU(getBaseContext())) {//俄罗斯
                type = "privacyAgreementRU";
            } else if (JGManager.getInstance().isPT(getBaseContext())) {//葡萄牙
                type = "privacyAgreementPT";
            } else if (JGManager.getInstance().isKO(getBaseContext())) {//韩国
                type = "privacyAgreementKO";
            }
        }
        // The request is asynchronous; the agreement page itself is loaded from its success
        // callback.
        getArgeement();
        WebSettings webSettings = webview_provacy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview_provacy.loadUrl(url);
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Returns true only when the FLAG_DEBUGGABLE bit is set in the application flags; any
            // exception gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取政策.用户协议
     */
    private void getArgeement() {
        JGHttpRequest.getInstance().cancelTag("getArgeement");
        Utils.getAppVersionCode(this);
        String url_agreenment = JGNetAddressIntl.HOST_APP_AGREEMENT + type;
        JGHttpRequest.getInstance().requestGet(url_agreenment, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String requestUrl, String result) {
                LogUtil.e("====" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // A null data field ends the callback without loading anything.
                        if (!jsonObject.isNull("data")) {
                            JSONObject date = jsonObject.getJSONObject("data");
                            url = date.getString("agreement");
                            // WebView methods must run on the UI thread, so the load is posted
                            // there from the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webview_provacy.loadUrl(url);
                                }
                            });
                        }
                    } else if (code == 2004) {
                        JGInforManager.getInstance().flush();
                        // Removing any pending retry first means several 2004 responses still
                        // leave only one queued. Retries keep repeating until a code other than
                        // 2004 comes back.
                        mHandler.removeMessages(CONNECT_ACCESSTOKEN_MSG);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECT_ACCESSTOKEN_MSG), CONNECT_WAIT_MSG_TIME);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String requestUrl, JGHttpRequest.FailMessage failMessage) {

            }
        });
    }

    /**
     * Bound to the main looper, so the delayed retry runs on the UI thread whatever thread sent
     * it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CONNECT_ACCESSTOKEN_MSG) {
                getArgeement();
            }
        }
    };

    @Override
    public void onClick(View view) {
    }


}

/*
 * Hosts a web service page in a JsBridge BridgeWebView loaded from the url extra. The page talks
 * to the app through four handlers: close the screen, open another URL in a new instance of this
 * activity, ask whether an app can be opened, and request email details. The email request fetches
 * feedback data from HOST_GET_FEEDBACK_URL, parses it with Gson and passes it through a Handler
 * that opens an email chooser. CustomWebViewClient reports when a page finishes, used to set the
 * title, and when starting an intent fails, answered by calling appRequestJumpFB with "false".
 */
package com.solreren.funcontrol.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.solreren.bean.FeedbackInfo;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.fruitcircleintl.CustomWebViewClient;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.network.net.JGHttpRequest;

import org.json.JSONObject;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webview_service;
    private String url;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread. This lets the network callback start the chooser safely.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only getEmail sends messages here, always with a FeedbackInfo as obj.
            FeedbackInfo feedbackInfo = (FeedbackInfo) msg.obj;
            try {
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. Subject and
                // body go in as extras. Errors such as no matching app are printed.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + feedbackInfo.getEmail()));
                data.putExtra(Intent.EXTRA_SUBJECT, feedbackInfo.getSubject());//主题
                data.putExtra(Intent.EXTRA_TEXT, feedbackInfo.getContent());
                startActivity(Intent.createChooser(data, "Email"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_show);
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        initImmersionBar();
        webview_service = (BridgeWebView) findViewById(R.id.webview_service);
        WebSettings webSettings = webview_service.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview_service.loadUrl(url);
        CustomWebViewClient customWebViewClient = new CustomWebViewClient(webview_service);
        customWebViewClient.setOnPageFinishedListener(new CustomWebViewClient.OnPageFinishedListener() {
            @Override
            public void onPageFinished() {
                //页面加载完成需要做的事情。
                String title = webview_service.getTitle();
                // Missing, empty or overlong titles are blanked. For example, a 40-character title
                // shows as "".
                if (title == null || title.isEmpty() || title.length() > 30) {
                    title = "";
                }
                TextView tv_Title = (TextView) findViewById(R.id.tv_Title);
                tv_Title.setText(title);
            }
        });
        customWebViewClient.setOnStartIntentListener(new CustomWebViewClient.OnStartIntentListener() {
            @Override
            public void onFailed() {
                //判断能不能打开指定的应用。
                webview_service.callHandler("appRequestJumpFB", "false", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        });
        webview_service.setWebViewClient(customWebViewClient);
        initHandle();
    }

    private void initHandle() {
        // Closes the screen whatever data the page sends.
        webview_service.registerHandler("webCallPageBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //关闭页面
                finish();
            }
        });
        webview_service.registerHandler("webCallPageJump", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The data must be JSON. Without a url key nothing happens, and invalid JSON
                    // is printed and ignored. A valid url opens a new ServiceActivity on top of
                    // this one.
                    JSONObject object = new JSONObject(data);
                    if (object.has("url")) {
                        String url = object.getString("url");
                        Intent mintent = new Intent(getBaseContext(), ServiceActivity.class);
                        mintent.putExtra("url", url);
                        startActivity(mintent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webview_service.registerHandler("webCallCanOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //判断能不能打开指定的应用。
                if (function != null) {
                    try {
                        webview_service.callHandler("appRequestJumpFB", "true", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        webview_service.registerHandler("webCallEmail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                getEmail();
            }
        });
    }

    private void getEmail() {
        // A success with code 0 parses data into FeedbackInfo. A null result, another code, or a
        // failure leaves the page without any answer.
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String url, JSONObject result) {
                try {
                    if (result != null) {
                        int code = result.getInt("code");
                        if (code == 0) {
                            Gson gson = new Gson();
                            FeedbackInfo feedbackInfo = gson.fromJson(result.getString("data"), FeedbackInfo.class);
                            // Passes the parsed info to the main-thread handler, which starts the
                            // email chooser.
                            handler.sendMessage(handler.obtainMessage(0, feedbackInfo));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

}

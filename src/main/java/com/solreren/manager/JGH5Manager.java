/*
 * Connects the app's stored login to a page in a JSBridge BridgeWebView. appCallH5Login reads
 * bbsId and accessToken through SPUtils and sends them as Gson JSON to the page's app_login
 * handler, but only when both are set. The page's reply then decides between calling
 * JGHttpManager.setrepeat, retrying through getBBSInfo, or clearing the login data and posting a
 * logout event. appCallH5LoginOut clears the token and calls app_logout, and registerH5CallAppBack
 * makes the page's app_page_back call reload a fixed URL.
 */
package com.solreren.manager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.solreren.bean.User;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JGH5Manager
{

    String accessToken = "";
    int bbsId = 0;
    /**
     * Set true once any app_login reply arrives, whatever its outcome and even when parsing
     * throws; set false only when the app_logout reply arrives.
     */
    private boolean bLoginH5 = false;

    /**
     * 获取单例
     */
    public static JGH5Manager getInstance()
    {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder
    {
        private static final JGH5Manager instance = new JGH5Manager();
    }

    public void appCallH5LoginOut(BridgeWebView webH5)
    {
        // Cleared before the bridge call, so the local token is gone even if the page never
        // replies.
        accessToken = "";
        JGHttpManager.getInstance().setrepeat();
        webH5.callHandler("app_logout", null, new CallBackFunction()
        {
            @Override
            public void onCallBack(String data)
            {
                bLoginH5 = false;
                JGDebugManager.getInstance().debugH5("CircleFriendFragment appCallH5LoginOut:" + data);
            }
        });
    }

    public void registerH5CallAppBack(final BridgeWebView webH5, final String webUrl)
    {
        webH5.registerHandler("app_page_back", new BridgeHandler()
        {
            @Override
            public void handler(String data, CallBackFunction function)
            {
                // An empty webUrl makes the page's back request do nothing; otherwise the web view
                // reloads that same URL every time.
                if (!"".equals(webUrl))
                {
                    webH5.loadUrl(webUrl);
                }

            }
        });
    }

    public boolean appCallH5Login(BridgeWebView webH5)
    {
        // The casts assume that the values stored under these keys are an Integer and a String;
        // any other stored type throws ClassCastException.
        bbsId = (int) SPUtils.get(JGStringConfig.MSG_BBS_BBSID, 0);
        accessToken = (String) SPUtils.get(JGStringConfig.MSG_BBS_ACCESSTOKEN, "");
        // Both values are required: a token with bbsId 0, or an empty token, sends nothing and
        // returns false.
        if (!"".equals(accessToken) && bbsId != 0)
        {
            User user = new User();
            user.setUserId(bbsId);
            user.setAccessToken(accessToken);
            web_app_login(webH5, user);
            return true;
        }
        return false;
    }

    private void web_app_login(BridgeWebView webH5, User user)
    {
        Gson gson = new Gson();
        webH5.callHandler("app_login", gson.toJson(user), new CallBackFunction()
        {
            @Override
            public void onCallBack(String data)
            {
                try
                {
                    boolean bError = true;
                    JSONObject jsonObject = new JSONObject(data);
                    // Two reply shapes are accepted: a non-null "status" takes priority and only
                    // 200 counts as success; otherwise a "code" string of "0" succeeds; any other
                    // reply, such as {"status":500} or one with neither key, is an error.
                    if (!jsonObject.isNull("status"))
                    {
                        if (jsonObject.getInt("status") == 200)
                        {
                            bError = false;
                            JGHttpManager.getInstance().setrepeat();
                        }
                        else
                        {
                            bError = true;
                        }
                    }
                    else
                    {
                        if (jsonObject.has("code"))
                        {
                            String object = jsonObject.getString("code");
                            if ("0".equals(object))
                            {
                                bError = false;
                            }
                            else
                            {
                                bError = true;
                            }
                        }
                        else
                        {
                            bError = true;
                        }
                    }

                    if (bError)
                    {
                        // Retries through add() and getBBSInfo until getCountH5 exceeds 5; after
                        // that the stored login is cleared and a MSG_LOGOUT event is posted on the
                        // default EventBus.
                        if (JGHttpManager.getInstance().getCountH5() > 5)
                        {
                            //退出登录
                            JGHttpManager.getInstance().setrepeat();
                            JGManager.getInstance().clearLoginData();
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));
                        }
                        else
                        {
                            JGHttpManager.getInstance().add();
                            JGHttpManager.getInstance().getBBSInfo();
                        }
                    }
                }
                catch (Exception e)
                {
                    // A reply that is not valid JSON throws before the error branch, so it
                    // triggers neither a retry nor a logout, only a stack trace.
                    e.printStackTrace();
                }

                bLoginH5 = true;
            }
        });
    }
}

/*
 * Fetches a forum access token and forum id for the stored user and shares them through
 * preferences, the JGManager singleton and an EventBus event. getBBSInfo reads the user id and
 * account from SPUtils and posts them as JSON to the token address. On code 0 it saves accessToken
 * and bbsId, then posts a JGKongData event. On code 2004 it asks JGInforManager to refresh the
 * login token and schedules itself again on a main-thread handler two seconds later. A separate
 * counter, countH5, can be raised, reset and read by callers.
 */
package com.solreren.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solreren.bean.BBSInfo;
import com.solreren.bean.JGPostHeaderData;
import com.solreren.config.GsonUtils;
import com.solreren.config.JGNetAddress;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JGHttpManager {
    public static final int NONE_UPDATE = 0;

    public static final String STATUS = "status";

    private int countH5 = 0;

    public static final int MAX_COUNT_5 = 5;

    public static final int CODE_200 = 200;

    public static final String UPDATE_HOME = "HOME";
    public static final String UPDATE_ME = "ME";
    private static int CONNECT_ACCESSTOKEN_MSG = 1;

    private static int CONNECT_WAIT_MSG_TIME = 2000;

    /**
     * The handler is bound to the main looper, so the delayed retry of getBBSInfo starts on the
     * main thread whatever thread delivered the reply.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CONNECT_ACCESSTOKEN_MSG) {
                mHandler.removeMessages(CONNECT_ACCESSTOKEN_MSG);
                getBBSInfo();
            }

        }
    };


    /**
     * ====================有关单例===========================
     */
    private static class SingletonHolder {
        private static final JGHttpManager instance = new JGHttpManager();
    }

    public static JGHttpManager getInstance() {
        return JGHttpManager.SingletonHolder.instance;
    }


    public void getBBSInfo() {
        // Falls back to 102700001 when no user id is stored; the cast requires SPUtils to hold an
        // Integer under this key.
        int userId = (int) SPUtils.get(JGStringConfig.MSG_USERID, 102700001);
        String mAccount = (String) SPUtils.get(JGStringConfig.MSG_ACCOUNT, "");

        try {

            JGPostHeaderData postData = new JGPostHeaderData();
            postData.setContent("application/json;charset=UTF-8");

            String url = JGNetAddress.HOST_APP_TOKEN;
            BBSInfo modelData = new BBSInfo();
            modelData.setUserId(userId);
            modelData.setAccount(mAccount);

            // The body is the Gson JSON of the BBSInfo bean, sent with a JSON media type.
            RequestBody requestBody = FormBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(modelData));

            JGHttpRequest.getInstance().requestBodyPost(url, null, requestBody, new JGHttpRequest.RequestJsonCallback() {
                @Override
                public void onSuccess(String tag, JSONObject res) {

                    try {
                        int code = res.getInt("code");
                        if (code == 0) {
                            if (!res.isNull("data")) {
                                JSONObject data = res.getJSONObject("data");
                                // Each field is saved only when present and non-null, so a reply
                                // missing one keeps the previously stored value for it.
                                if (!data.isNull("accessToken")) {
                                    SPUtils.put(JGStringConfig.MSG_BBS_ACCESSTOKEN, data.getString("accessToken"));
                                    JGManager.getInstance().setBbtoken(data.getString("accessToken"));
                                }

                                if (!data.isNull("bbsId")) {
                                    SPUtils.put(JGStringConfig.MSG_BBS_BBSID, data.getInt("bbsId"));
                                    JGManager.getInstance().setBbid(data.getInt("bbsId"));
                                }

                                // Posted whenever the data object is present, even if neither
                                // field was in it.
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_BBS_TOKEN));


                            }
                        }else if (code == 2004) {

                            // Token expired: refresh it, then retry after a delay
                            JGInforManager.getInstance().flush();

                            // Removing before sending keeps at most one pending retry, so several
                            // 2004 replies within the wait collapse into one call two seconds
                            // after the last.
                            mHandler.removeMessages(CONNECT_ACCESSTOKEN_MSG);
                            // The retry does not wait for the refresh reply; it relies only on the
                            // 2000 ms delay.
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECT_ACCESSTOKEN_MSG), CONNECT_WAIT_MSG_TIME);
                        }

                    } catch (JSONException e) {
                        // A missing code or a wrongly typed field ends handling here, so no event
                        // is posted and no retry is scheduled.
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {

                }

            }, JGNetGlobal.getHttpHeaders());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one per call with no upper check; MAX_COUNT_5 is not consulted here.
     */
    public void add() {
       countH5 ++;
    }

    public void setrepeat() {
        countH5 = 0;
    }


    public int getCountH5() {
        return countH5;
    }

}

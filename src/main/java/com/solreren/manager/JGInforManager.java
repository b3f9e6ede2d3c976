/*
 * Keeps an in-memory map from device name to image URLs, filled by paging through a device-image
 * endpoint, and refreshes the login tokens. pullDeviceImgUrlData resets the page to 1, clears the
 * map and requests the first page. The shared callback stores every item that has at least one
 * image URL. While the page index is below totalPage, it advances the index and asks the
 * main-thread handler to fetch the next page one second later. getDeviceImgUrlBean reads from the
 * map. The static flush posts the stored access and refresh tokens, saves any new ones on code 0,
 * and on code 2004 clears login data and posts a logout event.
 */
package com.solreren.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solreren.bean.BindLoginCode;
import com.solreren.bean.DeviceImgUrlBean;
import com.solreren.bean.TokenRefresh;
import com.solreren.config.GsonUtils;
import com.solreren.config.JGNetAddress;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.network.net.JGHttpRequest;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JGInforManager {
    private static final int MSG_TIMER_DEVICES = 2;

    private static final int MSG_TIMER_DEVICES_TIME = 1000;

    /**
     * Page numbers start at 1: a pull sets the index to 1, and the callback compares it against
     * totalPage before advancing.
     */
    private int mPageIndex;
    private int mPageSize;

    /**
     * Written from the request callback and read through getDeviceImgUrlBean; keyed by the item's
     * name, so a later item with the same name overwrites an earlier one.
     */
    private ConcurrentHashMap<String, DeviceImgUrlBean> mDeviceImgUrlBeanMap = new ConcurrentHashMap<>();

    /**
     * ====================有关单例===========================
     */
    private static class SingletonHolder {
        private static final JGInforManager instance = new JGInforManager();
    }

    public static JGInforManager getInstance() {
        return JGInforManager.SingletonHolder.instance;
    }

    private JGInforManager() {
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIMER_DEVICES) {
                // Uses mPageIndex and mPageSize as they stand when the message fires, so a new
                // pull started meanwhile changes which page is fetched.
                JGHttpRequest.getInstance().requestGet(getDeviceImgUrlDataReqUrl(mPageIndex, mPageSize),
                        null, mDeviceImgUrlReqCallback);
            }
        }
    };

    private JGHttpRequest.RequestStringCallback mDeviceImgUrlReqCallback = new JGHttpRequest.RequestStringCallback() {
        @Override
        public void onSuccess(String tag, String res) {
            try {
                JSONObject obj = new JSONObject(res);
                int code = obj.getInt("code");
                // Any non-zero code ends the chain: no further page is scheduled.
                if (code != 0) {
                    return;
                }

                JSONObject dataObj = obj.getJSONObject("data");
                JSONArray dataOBjArray = dataObj.getJSONArray("data");
                for (int i = 0; i < dataOBjArray.length(); i++) {
                    JSONObject item = dataOBjArray.getJSONObject(i);
                    String bigImg = item.getString("bigImg");
                    String img = item.getString("img");
                    // An item is dropped only when both URLs are empty; one non-empty URL is
                    // enough to store it.
                    if ("".equals(bigImg) && "".equals(img)) {
                        continue;
                    }

                    DeviceImgUrlBean bean = new DeviceImgUrlBean();
                    bean.setBigImg(bigImg);
                    bean.setImg(img);
                    String name = item.getString("name");
                    bean.setName(name);
                    // Both branches leave the new bean under the name, so the latest item wins.
                    if (mDeviceImgUrlBeanMap.containsKey(name)) {
                        mDeviceImgUrlBeanMap.replace(name, bean);
                    } else {
                        mDeviceImgUrlBeanMap.put(name, bean);
                    }

                }

                // Fetch the next page after a short delay
                if (mPageIndex < dataObj.getInt("totalPage")) {
                    mPageIndex++;
                    // Clearing before sending keeps only one pending page request.
                    mHandler.removeMessages(MSG_TIMER_DEVICES);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER_DEVICES),
                            MSG_TIMER_DEVICES_TIME);
                }

            } catch (JSONException e) {
                // A missing key such as name throws here. This ends the current page and the whole
                // chain, and items stored before the failure stay in the map.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {

        }
    };

    public DeviceImgUrlBean getDeviceImgUrlBean(String deviceName) {

        // Null or empty names return null before the map is touched; ConcurrentHashMap rejects
        // null keys.
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        if (mDeviceImgUrlBeanMap.containsKey(deviceName)) {
            return mDeviceImgUrlBeanMap.get(deviceName);
        }

        return null;
    }

    public void pullDeviceImgUrlData(int pageSize) {
        mPageIndex = 1;
        mPageSize = pageSize;
        // Clearing first means lookups return null until the first page's items are stored.
        mDeviceImgUrlBeanMap.clear();
        JGHttpRequest.getInstance().requestGet(getDeviceImgUrlDataReqUrl(mPageIndex, mPageSize),
                null, mDeviceImgUrlReqCallback);
    }

    private String getDeviceImgUrlDataReqUrl(int pageIndex, int pageSize) {
        // The query is appended to the address constant as is. For example, page 1 with size 20
        // adds "pageIndex=1&pageSize=20".
        return JGNetAddress.HOST_DEVICE_IMAGE + "pageIndex=" + pageIndex + "&"
                + "pageSize=" + pageSize;
    }


    public static void flush() {
        String mACCESSTOKEN = (String) SPUtils.get(JGStringConfig.MSG_ACCESSTOKEN, "");
        String mREFRESHTOKEN = (String) SPUtils.get(JGStringConfig.MSG_REFRESHTOKEN, "");

        // Without a stored refresh token no request is made; an empty access token is still sent.
        if (TextUtils.isEmpty(mREFRESHTOKEN)) {
            return;
        }



        try {

            String url = JGNetAddressIntl.HOST_APP_FLUSH_TOKEN;
            BindLoginCode modelData = new BindLoginCode();
            TokenRefresh tokenData = new TokenRefresh();
            tokenData.setAccessToken(mACCESSTOKEN);
            tokenData.setRefreshToken(mREFRESHTOKEN);

            // The body is the Gson JSON of just the two tokens.
            RequestBody requestBody = FormBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(tokenData));

            JGHttpRequest.getInstance().requestBodyPost(url, null, requestBody, new JGHttpRequest.RequestJsonCallback() {
                @Override
                public void onSuccess(String tag, JSONObject res) {

                    try {
                        int code = res.getInt("code");
                        if (code == 0) {
                            if (!res.isNull("data")) {
                                JSONObject data = res.getJSONObject("data");
                                // Each token is saved on its own, so a reply carrying only one
                                // leaves the other stored value in place.
                                if (!data.isNull("accessToken")){
                                    String MSG_ACCESSTOKEN = data.getString("accessToken");
                                    SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, MSG_ACCESSTOKEN);
                                }
                                
                                if (!data.isNull("refreshToken")){
                                    String MSG_REFRESHTOKEN = data.getString("refreshToken");
                                    SPUtils.put(JGStringConfig.MSG_REFRESHTOKEN, MSG_REFRESHTOKEN);
                                }

                            }
                        }else if (code == 2004) {

                            // Refresh rejected: log the user out
                            JGManager.getInstance().clearLoginData();

                            // Posted after the login data is cleared, so subscribers handling the
                            // logout already see the cleared state.
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));


                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } catch (JSONException e) {
                        // A malformed reply leaves both stored tokens unchanged, as does a network
                        // failure.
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
}

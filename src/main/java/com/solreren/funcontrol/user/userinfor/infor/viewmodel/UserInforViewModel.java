/*
 * Sends the account requests for the user page through JGHttpRequest and reports their outcome by
 * posting JGKongData events on the default EventBus instead of returning values. Each successful
 * response first posts MSG_HIDE_WAITING, then reads the integer code: zero means success, any
 * other value goes to JGLoginManager, and a response that cannot be parsed goes to requestFailed.
 * Sign-out and deletion post MSG_LOGOUT on success. The profile fetch writes each present field to
 * SPUtils and then posts MSG_UPDATE_INFOR_SUC so subscribers can reread the stored values.
 * Transport failures go to networkError and post no event.
 */
package com.solreren.funcontrol.user.userinfor.infor.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user center
 */
public class UserInforViewModel extends ViewModel {


    /**
     * Sends a POST with no body to the logout address under its own tag; the caller shows loading
     * first and relies on the hide event to end it.
     */
    public void singOut(Context context) {
        String url = JGNetAddressIntl.HOST_INTEL_USER_LOGOUT;
        JGHttpRequest.getInstance().requestPost(url, "singOutTag", null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String code, JSONObject result) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    // A missing or non-integer code throws JSONException, which is handled by the
                    // catch below.
                    int iCode = result.getInt("code");
                    if (iCode == 0) {
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));
                    } else {
                        // Non-zero codes go to errorCode with an empty message; no logout event is
                        // posted, so the activity stays open.
                        JGLoginManager.getInstance().errorCode(context, iCode, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JGLoginManager.getInstance().requestFailed(context);
                }
            }

            @Override
            public void onFailure(String code, JGHttpRequest.FailMessage failMessage) {
                // Only networkError runs here; no JGKongData event is posted.
                JGLoginManager.getInstance().networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }

    /**
     * Handles results the same way as singOut but sends a DELETE to the logoff address; success
     * likewise posts MSG_LOGOUT.
     */
    public void delAccount(Context context) {
        String url = JGNetAddressIntl.HOST_INTEL_LOGOFF;
        JGHttpRequest.getInstance().requestDelete(url, "delAccountTag",
                new JGHttpRequest.RequestJsonCallback() {
                    @Override
                    public void onSuccess(String s, JSONObject jsonObject) {
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                        try {
                            int iCode = jsonObject.getInt("code");
                            if (iCode == 0) {
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));
                            } else {
                                JGLoginManager.getInstance().errorCode(context, iCode, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JGLoginManager.getInstance().requestFailed(context);
                        }
                    }

                    @Override
                    public void onFailure(String s, JGHttpRequest.FailMessage failMessage) {
                        JGLoginManager.getInstance().networkError(context);
                    }
                }, JGNetGlobal.getHttpHeaders());
    }

    /**
     * Fetches the profile with a GET and no explicit header set; the activity calls it from
     * onCreate.
     */
    public void requestUserInfor(Context context) {
        String url = JGNetAddressIntl.HOST_INTEL_USER_INFOR;
        JGHttpRequest.getInstance().requestGet(url, "requestUserInforTag", new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String s, JSONObject jsonObject) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int iCode = jsonObject.getInt("code");
                    if (iCode == 0) {
                        // A success whose data is null or missing posts nothing beyond the hide
                        // event, so the screen keeps its stored values.
                        if (!jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Each field is written only when it is present and non-null, so
                            // fields absent from the response keep their earlier stored values;
                            // for example, a response holding only nickname updates MSG_NIKENAME
                            // and leaves the stored mobile unchanged.
                            if (!data.isNull("id")) {
                                int userId = data.getInt("id");
                                // The id is kept both in JGNetGlobal and in storage.
                                JGNetGlobal.setUserId(userId);
                                SPUtils.put(JGStringConfig.MSG_USERID, userId);
                            }
                            if (!data.isNull("token")) {
                                String token = data.getString("token");
                                SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, token);
                            }
                            if (!data.isNull("nickname")) {
                                String nickname = data.getString("nickname");
                                SPUtils.put(JGStringConfig.MSG_NIKENAME, nickname);
                            }
                            if (!data.isNull("mobile")) {
                                String mobile = data.getString("mobile");
                                SPUtils.put(JGStringConfig.MSG_MOBILE, mobile);
                            }
                            if (!data.isNull("email")) {
                                String email = data.getString("email");
                                SPUtils.put(JGStringConfig.MSG_EMAIL, email);
                                // The email is stored twice, also under MSG_ACCOUNT.
                                SPUtils.put(JGStringConfig.MSG_ACCOUNT, email);
                            }
                            if (!data.isNull("avatar")) {
                                String avatar = data.getString("avatar");
                                SPUtils.put(JGStringConfig.MSG_AVATAR, avatar);
                            }
                            if (!data.isNull("lastLoginTime")) {
                                long lastLoginTime = data.getLong("lastLoginTime");
                                SPUtils.put(JGStringConfig.MSG_LASTLOGINTIME, lastLoginTime);
                            }
                            if (!data.isNull("facebookId")) {
                                String facebookId = data.getString("facebookId");
                                SPUtils.put(JGStringConfig.MSG_FACEBOOK_ID, facebookId);
                            }
                            if (!data.isNull("whatsappId")) {
                                String whatsappId = data.getString("whatsappId");
                                SPUtils.put(JGStringConfig.MSG_WHATSAPP_ID, whatsappId);
                            }
                            // Posted only after every present field is stored, so the activity's
                            // freshUserInfor reads the new values.
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_UPDATE_INFOR_SUC));
                        }
                    } else {
                        // specErrorCode handles a failure code first; errorCode runs only when it
                        // returns false.
                        if (!JGLoginManager.getInstance().specErrorCode(context, iCode)) {
                            JGLoginManager.getInstance().errorCode(context, iCode, "");
                        }
                    }
                } catch (JSONException e) {
                    // A parse error partway through keeps the fields already stored and skips the
                    // update event.
                    e.printStackTrace();
                    JGLoginManager.getInstance().requestFailed(context);
                }
            }

            @Override
            public void onFailure(String s, JGHttpRequest.FailMessage failMessage) {
                JGLoginManager.getInstance().networkError(context);
            }
        });
    }

}

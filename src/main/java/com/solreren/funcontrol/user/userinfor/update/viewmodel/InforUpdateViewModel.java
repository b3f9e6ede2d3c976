/*
 * Sends one profile-field change to the server as a JSON PUT with the body {name: value}. It then
 * reports the outcome through the default EventBus and the login manager. On a response code of 0,
 * each profile field present in the returned "data" object is copied into SPUtils before
 * MSG_UPDATE_INFOR_SUC is posted. Other codes, unparsable responses and transport failures are
 * passed to JGLoginManager handlers. MSG_HIDE_WAITING is posted for every response that reaches
 * onSuccess, before its code is read.
 */
package com.solreren.funcontrol.user.userinfor.update.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InforUpdateViewModel extends ViewModel {
    public void updateInfor(Context context, String name, String value) {
        String url = JGNetAddressIntl.HOST_INTEL_INFORR_UPDATE;
        JSONObject body = new JSONObject();
        // If put throws, the body stays empty and "{}" is sent.
        try {
            body.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        JGHttpRequest.getInstance().requestPut(url, "updateInforTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject jsonObject) {
                // Posted before the code is checked, so the loading indicator is removed for both
                // success and error codes.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // A zero code with no "data" object still counts as success: nothing is
                        // stored, but the success event is posted.
                        if (!jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A token in the response replaces the stored access token.
                            if (!data.isNull("token")) {
                                String accessToken = data.getString("token");
                                SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, accessToken);
                            }

                            if (!data.isNull("nickname")) {
                                String nickname = data.getString("nickname");
                                SPUtils.put(JGStringConfig.MSG_NIKENAME, nickname);
                            }

                            if (!data.isNull("mobile")) {
                                String mobile = data.getString("mobile");
                                SPUtils.put(JGStringConfig.MSG_MOBILE, mobile);
                            }

                            // The email is stored twice, as the email and as the account.
                            if (!data.isNull("email")) {
                                String email = data.getString("email");
                                SPUtils.put(JGStringConfig.MSG_EMAIL, email);
                                SPUtils.put(JGStringConfig.MSG_ACCOUNT, email);
                            }
                            if (!data.isNull("avatar")) {
                                String icon = data.getString("avatar");
                                SPUtils.put(JGStringConfig.MSG_AVATAR, icon);
                            }
                            if (!data.isNull("lastLoginTime")) {
                                // Read as a long, so the stored value must be numeric; a
                                // non-numeric value throws JSONException and is handled by
                                // requestFailed below.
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
                        }
                        // Posted after every present field has been stored, so the receiver closes
                        // its screen with the cached profile already updated.
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_UPDATE_INFOR_SUC));
                    } else {
                        // Any non-zero code goes to the shared error handler with an empty
                        // message.
                        JGLoginManager.getInstance().errorCode(context, code, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JGLoginManager.getInstance().requestFailed(context);
                }
            }

            @Override
            public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {
                // Transport-level failure. This path posts neither event, so no hide or success
                // message is sent from here.
                JGLoginManager.getInstance().networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }

}

/*
 * Sends the chosen nickname to the user-info update address by PUT and reports back over EventBus.
 * On code 0 the reply's "data" object is stored through saveLoginData and
 * MSG_REGISTER_UPDATE_NICKNAME_SUC is posted. Any other code is first offered to specErrorCode,
 * and the generic errorCode runs only when that returns false. MSG_HIDE_WAITING is posted on every
 * reply before it is read.
 */
package com.solreren.funcontrol.user.register.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up, last step: sets the new account's nickname on the server and stores the reply.
 */
public class RegisterSetNickNameViewModel extends ViewModel {

    /**
     * Asynchronous: the request is queued and the method returns; the result arrives through the
     * callback below.
     */
    public void updateNickname(Context context, String nickname) {
        JSONObject body = new JSONObject();
        try {
            body.put("nickname", nickname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        // PUT rather than POST, unlike the other sign-up steps, through requestPut with the same
        // shared headers.
        JGHttpRequest.getInstance().requestPut(JGNetAddressIntl.HOST_INTEL_INFORR_UPDATE, "registerNicknameTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // getJSONObject throws when "data" is absent or not an object; the catch
                        // then reports a failed request, and the success event is not posted.
                        JGLoginManager.getInstance().saveLoginData(response.getJSONObject("data"));
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_REGISTER_UPDATE_NICKNAME_SUC));
                    } else if (!JGLoginManager.getInstance().specErrorCode(context, code)) {
                        JGLoginManager.getInstance().errorCode(context, code, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JGLoginManager.getInstance().requestFailed(context);
                }
            }

            @Override
            public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {
                JGLoginManager.getInstance().networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }
}

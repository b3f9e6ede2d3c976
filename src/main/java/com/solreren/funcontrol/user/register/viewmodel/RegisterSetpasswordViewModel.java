/*
 * Registers a new account from the address, the e-mailed code and a password. The body holds the
 * address, the code as typed, and getStrMD5 of the password, and it is posted to the register
 * address. On code 0 the reply's "data" goes to saveLoginData and MSG_REGISTER_SUC is posted.
 * Other codes go to errorCode, an unreadable reply to requestFailed, and a failed request to
 * networkError.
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
 * Sign-up, second step: registers the address with the e-mailed code and a password; the reply's
 * session is stored, so the new user is signed in.
 */
public class RegisterSetpasswordViewModel extends ViewModel {

    /**
     * Returns at once; the outcome is known only through the events and JGLoginManager calls made
     * in the callback.
     */
    public void registerAccount(Context context, String email, String code, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            body.put("code", code);
            // The plain password never goes into the body, only getStrMD5's result.
            body.put("password", JGLoginManager.getInstance().getStrMD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
        JGHttpRequest.getInstance().requestBodyPost(JGNetAddressIntl.HOST_INTEL_USER_REGISTER, "registerTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                // Hides the waiting indicator before parsing, so it clears whatever the reply
                // holds.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    // The server's result code is read from the reply's "code" field and is
                    // distinct from the e-mailed code sent in the body.
                    int errCode = response.getInt("code");
                    if (errCode == 0) {
                        // If "data" is missing, getJSONObject throws, nothing is stored, and the
                        // failure is reported instead of MSG_REGISTER_SUC.
                        JGLoginManager.getInstance().saveLoginData(response.getJSONObject("data"));
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_REGISTER_SUC));
                    } else {
                        JGLoginManager.getInstance().errorCode(context, errCode, "");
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

/*
 * Asks the server to e-mail a sign-up code to an address and reports the outcome over EventBus. A
 * JSON body of the address and type 0 is posted with the shared headers, and the call returns at
 * once. On any reply the waiting indicator is hidden first. Code 0 shows a toast and posts
 * MSG_SEND_EMAIL_SUC carrying the address; any other code goes to JGLoginManager.errorCode, and a
 * reply without a readable code goes to requestFailed. A failed request is handed straight to
 * networkError.
 */
package com.solreren.funcontrol.user.register.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.base.R;
import com.solreren.base.ToastUtils;
import com.solreren.config.GsonUtils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.bean.EmailDataBean;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up, first step: asks the server to e-mail a code (type 0) to a new address.
 */
public class RegisterSendEmailViewModel extends ViewModel {

    /**
     * Returns before the server answers; the result only ever arrives through the callback below,
     * so callers must listen for the events rather than expect a value.
     */
    public void sendEmailCode(Context context, String email) {
        EmailDataBean emailDataBean = new EmailDataBean();
        emailDataBean.setEmail(email);
        emailDataBean.setType(0);
        // The bean is serialised by GsonUtils, so the JSON field names come from EmailDataBean,
        // not from this method.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(emailDataBean));
        JGHttpRequest.getInstance().requestBodyPost(JGNetAddressIntl.HOST_INTEL_SEND_EMAIL, "registerSendEmailTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                // Posted before the code is read, so the indicator clears on success, on error
                // codes and on an unreadable reply alike.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        ToastUtils.showShort(context.getResources().getString(R.string.check_your_email));
                        // The address travels in the event so that whoever handles it can carry it
                        // on to the next sign-up step.
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SEND_EMAIL_SUC, email));
                    } else {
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

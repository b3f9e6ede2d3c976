/*
 * Builds a JSON body with the code, the email and the password passed through
 * JGLoginManager.getStrMD5, and sends it as a PUT tagged "resetPasswordTag". The reply is turned
 * into EventBus events and toasts. MSG_HIDE_WAITING is posted first. Code 0 adds a success toast
 * and MSG_RESET_PASSWPRD_SUC. Other codes go to JGLoginManager.specErrorCode, then to errorCode if
 * that returns false. A transport failure only calls networkError.
 */
package com.solreren.funcontrol.user.findpassword.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.base.R;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordResetViewModel extends ViewModel {

    public void resetPassword(Context context,String code,String email,String password){
        String url = JGNetAddressIntl.HOST_INTEL_RESET_PASSWORD;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("email",email);
            jsonObject.put("password", JGLoginManager.getInstance().getStrMD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),jsonObject.toString());
        Headers headers = new Headers.Builder()
                .add("accept", "*/*")
                .add("Content-Type", "application/json")
                .build();
        JGHttpRequest.getInstance().requestPut(url, "resetPasswordTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                // Posted before parsing, so the loading indicator is dismissed whether the code is
                // zero, non-zero or missing.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int errCode = response.getInt("code");
                    if (errCode == 0) {
                        ToastUtils.showShort(context.getResources().getString(R.string.change_password_suc));
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_RESET_PASSWPRD_SUC));
                    } else {
                        // A true result from specErrorCode means that code was already handled, so
                        // only a false result falls through to errorCode.
                        if(!JGLoginManager.getInstance().specErrorCode(context, errCode)) {
                            errorCode(context,errCode);
                        }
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
        }, headers);


    }

    /**
     * Maps 1004 to change_password_code_error and every other code to request_failed.
     */
    public void errorCode(Context context, int errCode){
        String str;
        if (errCode == 1004) {
            str = context.getResources().getString(R.string.change_password_code_error);
        } else {
            str = context.getResources().getString(R.string.request_failed);
        }
        // An empty resource string produces no toast.
        if (!str.isEmpty()) ToastUtils.showShort(str);
    }

}

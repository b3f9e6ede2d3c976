/*
 * Sends two PUT requests for account changes, each with a JSON body and shared headers, and
 * reports the outcome through toasts and JGKongData events on EventBus rather than return values.
 * Both success callbacks first post MSG_HIDE_WAITING so the waiting dialog closes whatever the
 * server answered, then branch on the response's "code": 0 means success, and other codes go to
 * JGLoginManager.specErrorCode, with local handling only when it returns false. A password change
 * sends MD5 digests of both passwords and, on success, clears login data and posts a logout event.
 * An email change saves the new address in SPUtils under MSG_ACCOUNT.
 */
package com.solreren.funcontrol.user.userinfor.change.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.base.R;
import com.solreren.base.ToastUtils;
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

/**
 * 修改密码、修改邮箱的ViewModel类
 */
public class InforChangePasswordEmailViewModel extends ViewModel {

    //修改密码
    public void changePassword(Context context, String oldPassword,String newPassword){
        String strRequestUrl = JGNetAddressIntl.HOST_INTEL_CHANGE_PASSWORD;
        JSONObject localJSONObject = new JSONObject();
        try {
            // Both passwords go through getStrMD5, so the body carries digests, not the typed
            // text.
            localJSONObject.put("newPassword", JGLoginManager.getInstance().getStrMD5(newPassword));
            localJSONObject.put("password", JGLoginManager.getInstance().getStrMD5(oldPassword));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody localRequestBody = RequestBody.create(MediaType.parse("application/json"),
                localJSONObject.toString());
        JGHttpRequest.getInstance().requestPut(strRequestUrl, "changePasswordTag", localRequestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String strtag, JSONObject localJSONObject) {
                // Posted before parsing so the dialog closes for both success and error codes; the
                // onFailure path posts no such event.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    // A missing or non-numeric "code" throws JSONException, which the catch below
                    // turns into a network error toast.
                    int errorCode = localJSONObject.getInt("code");
                    switch (errorCode) {
                        case 0:
                            ToastUtils.showShort(context.getResources().getString(R.string.infor_password_reset_suc));
                            // The success event goes out before login data is cleared, and the
                            // logout event after, so logout subscribers already see the cleared
                            // state.
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CHANGE_PASSWPRD_SUC));
                            JGLoginManager.getInstance().clearLoginData();
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));
                            break;
                        default:
                            // specErrorCode returning true means it already handled the code, so
                            // no second message is shown.
                            boolean isSpecErrorCode = JGLoginManager.getInstance().specErrorCode(context,errorCode);
                            if (!isSpecErrorCode) {
                                errordCodeChangePasswor(context,errorCode);
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    JGLoginManager.getInstance().networkError(context);
                }
            }

            @Override
            public void onFailure(String strtag, JGHttpRequest.FailMessage failMessage) {
                JGLoginManager.getInstance().networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }
    /**
     * Maps a server code to a toast: for example 2009 shows user_password_error, and any other
     * code, such as 500, shows request_failed. The isEmpty guard only matters if the chosen
     * resource string is empty.
     */
    public void errordCodeChangePasswor(Context context,int errorCode){
        String msg = "";
        switch (errorCode) {
            case 2009:
                msg = context.getResources().getString(R.string.user_password_error);
                break;
            default:
                msg = context.getResources().getString(R.string.request_failed);
                break;
        }
        if (!msg.isEmpty()) {
            ToastUtils.showShort(msg);
        }
    }



    /**
     *修改邮箱的接口请求
     * @param context
     */
    public void changeEmail(Context context,String strCode,String strEmail){
        String strRequestUrl = JGNetAddressIntl.HOST_INTEL_CHANGE_EMAIL;
        JSONObject localJSONObject = new JSONObject();
        try {
            // The code and the new address are sent as given, with no hashing.
            localJSONObject.put("code", strCode);
            localJSONObject.put("email", strEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody localRequestBody = RequestBody.create(MediaType.parse("application/json"),
                localJSONObject.toString());
        JGHttpRequest.getInstance().requestPut(strRequestUrl, "changeEmailTag", localRequestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String strtag, JSONObject localJSONObject) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int errorCode = localJSONObject.getInt("code");
                    switch (errorCode) {
                        case 0:
                            // The account is saved before the success event is posted, so
                            // subscribers that read MSG_ACCOUNT see the new address.
                            SPUtils.put(JGStringConfig.MSG_ACCOUNT, strEmail);
                            ToastUtils.showShort(context.getResources().getString(R.string.email_change_suc));
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CHANGE_EMAIL_SUC));
                            break;
                        default:
                            boolean isSpecErrorCode = JGLoginManager.getInstance().specErrorCode(context,errorCode);
                            if (!isSpecErrorCode) {
                                JGLoginManager.getInstance().errorCode(context,errorCode,"");
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure here shows requestFailed, while changePassword shows
                    // networkError for the same case.
                    JGLoginManager.getInstance().requestFailed(context);
                }
            }

            @Override
            public void onFailure(String strtag, JGHttpRequest.FailMessage failMessage) {
                JGLoginManager.getInstance().networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }


}

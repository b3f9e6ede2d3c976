/*
 * Requests a password-recovery email. It serializes an EmailDataBean holding the address and type
 * 1 with GsonUtils, then POSTs it with headers from JGNetGlobal.getPOSTHttpHeaders. Reply handling
 * mirrors the reset view model: hide-waiting first, then a check-your-email toast and
 * MSG_FINDPASSWORD_SENDEMAIL_SUC carrying the email on code 0. Other codes go through
 * specErrorCode and then forgetError. The outer try reports any exception thrown while building or
 * submitting the request as a network error.
 */
package com.solreren.funcontrol.user.findpassword.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solreren.base.R;
import com.solreren.base.ToastUtils;
import com.solreren.bean.JGPostHeaderData;
import com.solreren.config.GsonUtils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.bean.EmailDataBean;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordSendEmailViewModel extends ViewModel {
    public void sendEmailCode(Context context,String email) {
        try {
            JGPostHeaderData jgPostHeaderData = new JGPostHeaderData();
            jgPostHeaderData.setContent("application/json;charset=UTF-8");
            String url = JGNetAddressIntl.HOST_INTEL_SEND_EMAIL;

            EmailDataBean emailDataBean = new EmailDataBean();
            emailDataBean.setEmail(email);
            emailDataBean.setType(1);
            // FormBody.create resolves to the static RequestBody.create, so the body is the Gson
            // JSON text with the given media type, not form-encoded.
            RequestBody requestBody = FormBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    GsonUtils.toJson(emailDataBean));

            JGHttpRequest.getInstance().requestBodyPost(url,
                    null,
                    requestBody,
                    new JGHttpRequest.RequestJsonCallback() {
                        @Override
                        public void onSuccess(String tag, JSONObject response) {
                            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                            try {
                                int errCode = response.getInt("code");
                                if (errCode == 0) {
                                    ToastUtils.showShort(context.getResources().getString(R.string.check_your_email));
                                    // The email is attached as data. FindPasswordActivity only
                                    // navigates when the payload is a String, and it forwards this
                                    // value to the reset screen.
                                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINDPASSWORD_SENDEMAIL_SUC,email));
                                } else {
                                    if(!JGLoginManager.getInstance().specErrorCode(context, errCode)){
                                        forgetError(context,errCode);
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
                    }, JGNetGlobal.getPOSTHttpHeaders(jgPostHeaderData));

        } catch (Exception e) {
            // The stack trace is printed and networkError shows the user-facing message. No
            // MSG_HIDE_WAITING is posted from this path.
            e.printStackTrace();
            JGLoginManager.getInstance().networkError(context);
        }
    }

    /**
     * Maps 2005 to invalid_address and every other code to request_failed. An empty resource
     * string shows no toast.
     */
    public void forgetError(Context context , int errCode){
        String str;
        if (errCode == 2005) {
            str = context.getResources().getString(R.string.invalid_address);
        } else {
            str = context.getResources().getString(R.string.request_failed);
        }
        if (!str.isEmpty()) ToastUtils.showShort(str);
    }



}

/*
 * Posts the address and a code type as JSON to the send-email endpoint, using headers built from a
 * JGPostHeaderData. On code 0 it shows a toast and posts MSG_CHANGE_EMAIL_SENDEMAIL_SUC carrying
 * the address, which InforSendEmailActivity uses to open the code-check screen. Other codes, parse
 * errors and transport failures are reported through JGLoginManager.
 */
package com.solreren.funcontrol.user.userinfor.change.viewmodel;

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

/**
 * 发送邮箱的ViewModel类
 */
public class InforChangeSendEmailViewModel extends ViewModel {

    public void sendEmailCode(Context context,String email,int sendCodeType){
        try {
            // The content type set here is passed to getPOSTHttpHeaders to build the request
            // headers.
            JGPostHeaderData grabHeadData = new JGPostHeaderData();
            grabHeadData.setContent("application/json;charset=UTF-8");
            String strRequestUrl = JGNetAddressIntl.HOST_INTEL_SEND_EMAIL;
            //准备参数
            EmailDataBean emailData = new EmailDataBean();
            emailData.setEmail(email);
            emailData.setType(sendCodeType);
            // FormBody.create is the static RequestBody.create inherited by FormBody, so the body
            // is the Gson JSON of email and type, not form-encoded fields.
            RequestBody localRequestBody = FormBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(emailData));

            JGHttpRequest.getInstance().requestBodyPost(strRequestUrl, null, localRequestBody, new JGHttpRequest.RequestJsonCallback() {
                @Override
                public void onSuccess(String strtag, JSONObject localJSONObject) {
                    // Posted first so the sender's loading dialog closes for any response code.
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                    try {
                        int errorCode = localJSONObject.getInt("code");
                        switch (errorCode) {
                            case 0:
                                ToastUtils.showShort(context.getResources().getString(R.string.check_your_email));
                                // The payload is the same email argument; the activity only acts
                                // on it because it is a String.
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CHANGE_EMAIL_SENDEMAIL_SUC,email));
                                break;
                            default:
                                // Unlike the change requests, nonzero codes here go straight to
                                // errorCode without a specErrorCode check.
                                JGLoginManager.getInstance().errorCode(context,errorCode,"");
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        JGLoginManager.getInstance().requestFailed(context);
                    }
                }

                @Override
                public void onFailure(String strtag, JGHttpRequest.FailMessage failMessage) {
                    JGLoginManager.getInstance().networkError(context);
                }
            }, JGNetGlobal.getPOSTHttpHeaders(grabHeadData));
        } catch (Exception e) {
            // Covers synchronous failures while building or issuing the request and reports them
            // as a network error.
            e.printStackTrace();
            JGLoginManager.getInstance().networkError(context);
        }
    }


}

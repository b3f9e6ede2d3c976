/*
 * Keeps the signed-in state in SPUtils preferences and performs the sign-in request. login hashes
 * the password with getStrMD5, posts JSON through JGHttpRequest, and on code 0 stores the reply
 * through saveLoginData before posting MSG_ISLOGIN; other codes and failures become toasts through
 * errorCode, requestFailed or networkError. isLogin treats a non-empty stored access token as
 * signed in, so saveLoginData and clearLoginData together decide that state. The single instance
 * is created lazily by a holder class.
 */
package com.solreren.funcontrol.user.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solreren.base.R;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.userinfor.infor.UserInforActivity;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * The account session: sign-in, the stored login data, the account screens' entry points and the
 * error messages of the account requests. Callable from OkHttp worker threads.
 */
public class JGLoginManager {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static JGLoginManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SingletonHolder {
        private static final JGLoginManager instance = new JGLoginManager();
    }

    public boolean isLogin() {
        // An unset token falls back to "" and reads as signed out.
        return !"".equals(SPUtils.get(JGStringConfig.MSG_ACCESSTOKEN, ""));
    }

    public void jumpLoginPasswordActivity(Context context) {
        startActivity(context, LoginPasswordActivity.class);
    }

    /**
     * The account centre needs a session: a signed-out user gets the sign-in screen instead.
     */
    public void jumpUserInforActivity(Context context) {
        startActivity(context, isLogin() ? UserInforActivity.class : LoginPasswordActivity.class);
    }

    private void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context such as the application can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK; an Activity starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getNickName() {
        return (String) SPUtils.get(JGStringConfig.MSG_NIKENAME, "");
    }

    /**
     * The account e-mail with the name part hidden after two characters, e.g. "ab***@x.com".
     */
    public String getProtectEmail() {
        String email = (String) SPUtils.get(JGStringConfig.MSG_ACCOUNT, "");
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    public int getUserId() {
        // The cast expects an Integer stored under the id key; 0 is the fallback when nothing is
        // stored.
        return (int) SPUtils.get(JGStringConfig.MSG_USERID, 0);
    }

    public boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** 6 to 16 characters, as password_length_error says. */
    public boolean isValidPassword(String password) {
        // Length counts UTF-16 chars: "12345" (5) fails, "123456" (6) and any 16-char string pass,
        // 17 chars fail.
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /** The 32-character lower-case hex MD5 of str, as the server takes passwords. */
    public String getStrMD5(String str) {
        try {
            // The string is encoded as UTF-8 explicitly, so the hash does not depend on the
            // device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff yields an int from 0 to 255, so each byte prints as exactly two hex
                // digits; byte -1 becomes "ff" and 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform; any failure surfaces as an
            // unchecked IllegalStateException rather than a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs in with e-mail and password: the session is stored, then MSG_ISLOGIN is posted.
     */
    public void login(Context context, String email, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email);
            // Only the MD5 hex of the password goes into the request body.
            body.put("password", getStrMD5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
        JGHttpRequest.getInstance().requestBodyPost(JGNetAddressIntl.HOST_INTEL_USER_LOGIN, "loginTag", requestBody, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String tag, JSONObject response) {
                // MSG_HIDE_WAITING goes out first on every reply, success or error, so a waiting
                // screen drops its loading before the outcome is known.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // The session is saved before MSG_ISLOGIN is posted, so a subscriber that
                        // reads the stored fields on that event finds the new values.
                        saveLoginData(response.getJSONObject("data"));
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ISLOGIN));
                    } else {
                        // Any non-zero code goes to errorCode. Example: 2009 shows
                        // user_password_error, while an unlisted code such as 2004 shows
                        // request_failed.
                        errorCode(context, code, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestFailed(context);
                }
            }

            @Override
            public void onFailure(String tag, JGHttpRequest.FailMessage failMessage) {
                // networkError also posts MSG_HIDE_WAITING, so the loading closes on this path
                // too.
                networkError(context);
            }
        }, JGNetGlobal.getHttpHeaders());
    }

    /**
     * Stores the user fields of a sign-in or profile reply; absent or null fields keep their values.
     */
    public void saveLoginData(JSONObject data) throws JSONException {
        // isNull is true both for a missing key and for JSON null, so either case leaves the
        // stored value as it was.
        if (!data.isNull("id")) {
            JGNetGlobal.setUserId(data.getInt("id"));
            // The id goes both into JGNetGlobal's in-memory copy and into preferences.
            SPUtils.put(JGStringConfig.MSG_USERID, data.getInt("id"));
        }
        if (!data.isNull("token")) {
            SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, data.getString("token"));
        }
        if (!data.isNull("email")) {
            SPUtils.put(JGStringConfig.MSG_EMAIL, data.getString("email"));
            // The e-mail is stored under two keys; MSG_ACCOUNT is the one getProtectEmail masks.
            SPUtils.put(JGStringConfig.MSG_ACCOUNT, data.getString("email"));
        }
        if (!data.isNull("lastLoginTime")) {
            SPUtils.put(JGStringConfig.MSG_LASTLOGINTIME, data.getLong("lastLoginTime"));
        }
        // These five fields share one rule: each is copied as a string when present and non-null,
        // using its preference key as the JSON key.
        String[] keys = {JGStringConfig.MSG_NIKENAME, JGStringConfig.MSG_MOBILE, JGStringConfig.MSG_AVATAR,
                JGStringConfig.MSG_FACEBOOK_ID, JGStringConfig.MSG_WHATSAPP_ID};
        for (String key : keys) {
            if (!data.isNull(key)) {
                SPUtils.put(key, data.getString(key));
            }
        }
    }

    public void clearLoginData() {
        // JGManager.clearLoginData runs first; these keys are then reset, and the in-memory user
        // id becomes 0.
        JGManager.clearLoginData();
        SPUtils.put(JGStringConfig.MSG_EMAIL, "");
        SPUtils.put(JGStringConfig.MSG_FACEBOOK_ID, "");
        SPUtils.put(JGStringConfig.MSG_WHATSAPP_ID, "");
        SPUtils.put(JGStringConfig.MSG_REFRESHTOKEN, "");
        // 0L keeps the stored type a long, matching what saveLoginData writes for this key.
        SPUtils.put(JGStringConfig.MSG_LASTLOGINTIME, 0L);
        JGNetGlobal.setUserId(0);
    }

    /**
     * 2004: the session is no longer valid, so the user is signed out. Returns whether it handled
     * the code.
     */
    public boolean specErrorCode(Context context, int code) {
        // Only 2004 is acted on; any other code returns false without a toast or any change.
        if (code != 2004) {
            return false;
        }
        // The toast comes first, then the stored session is cleared, and MSG_LOGOUT is posted only
        // after that clearing.
        ToastUtils.showShort(context.getResources().getString(R.string.login_expired));
        clearLoginData();
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_LOGOUT));
        return true;
    }

    public void errorCode(Context context, int code, String msg) {
        int res;
        // Maps server codes to message strings. Any unlisted code, 2004 included, falls to
        // request_failed; specErrorCode is the method that handles 2004.
        switch (code) {
            case 1004:
                res = R.string.change_password_code_error;
                break;
            case 2001:
                res = R.string.email_registered;
                break;
            case 2005:
                res = R.string.invalid_address;
                break;
            case 2009:
                res = R.string.user_password_error;
                break;
            default:
                res = R.string.request_failed;
                break;
        }
        ToastUtils.showShort(context.getResources().getString(res));
    }

    public void requestFailed(Context context) {
        // Toast only; unlike networkError it posts no MSG_HIDE_WAITING, which login has already
        // posted before it calls this.
        ToastUtils.showShort(context.getResources().getString(R.string.request_failed));
    }

    public void networkError(Context context) {
        ToastUtils.showShort(context.getResources().getString(R.string.network_error));
        // The hide event is posted here because onFailure, unlike onSuccess, posts none itself.
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_HIDE_WAITING));
    }
}

/*
 * Splash screen that waits three seconds and then routes the user. A first launch, detected from a
 * boolean in private preferences, goes to PrivacyActivity. Otherwise any stored device IPs start
 * an automatic connect attempt and the user lands on HomeDeviceActivity. getUserInfo fetches the
 * profile for the stored user id, copies each returned field into SPUtils, and opens the home
 * screen when an account comes back.
 */
package com.solreren.funcontrol.activity.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGInforManager;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidePageActivity extends AppCompatActivity {

    /**
     * 3 * 1000 ms, the time the splash stays on screen.
     */
    public static final int DELAY_MILLIS = 3 * 1000;
    private boolean isFirst = false;
    private LinearLayout splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        splash = findViewById(R.id.splash);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.0f).init();
        // Posted to the UI thread, so jumpNextPage runs there once the splash interval ends.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                jumpNextPage();
            }
        },DELAY_MILLIS);
    }

    /**
     * @Desc: jump to home if device in database.
     */
    private void jumpNextPage() {
        //read info from SharedPreferences @isFirst
        SharedPreferences sharedPreferences = getSharedPreferences("isJmgoFirst", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install counts as a first run.
        isFirst = sharedPreferences.getBoolean("isFirst", false);
        if (!isFirst) {  // app's first time running.
            IntentUtils.getInstence().intent(PrivacyActivity.class);
            finish();
            return;
        }
        //device ip config in database.
        String database_devices_ips = JGManager.getInstance().getDataBaseIp();
        // An empty string means no stored device; the connect is skipped but the home screen still
        // opens.
        if (!"".equals(database_devices_ips)) {
            // The second argument is a caller tag built from Class.toString and the method name,
            // e.g. "class <qualified name> jumpNextPage()".
            DeviceManager.getInstance().autoDeviceConnect(database_devices_ips,
                        "" + this.getClass() + " "
                                + "jumpNextPage()",
                1, true);
        }
        IntentUtils.getInstence().intent(HomeDeviceActivity.class);
        JGInforManager.getInstance().flush();
        finish();
    }

    /**
     * @Desc: not to be invoked.
     */
    private void getUserInfo() {
        // Falls back to a fixed default id when none is stored.
        int userId = (int) SPUtils.get(JGStringConfig.MSG_USERID, 102700001);
        // Cancels any request still pending under the "getUserInfo" tag before a new one is sent.
        JGHttpRequest.getInstance().cancelTag("getUserInfo");
        String url = JGNetAddressIntl.HOST_APP_USERINFO + userId;
        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only code 0 is handled; any other code leaves stored values unchanged.
                    if (code == 0) {
                        // Each profile field is stored only when present and non-null, so missing
                        // fields keep their earlier values.
                        if (!jsonObject.isNull("data")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (!data.isNull("userId")) {
                                int userId = data.getInt("userId");
                                SPUtils.put(JGStringConfig.MSG_USERID, userId);
                            }
                            if (!data.isNull("mobile")) {
                                String mobile = data.getString("mobile");
                                SPUtils.put(JGStringConfig.MSG_MOBILE, mobile);
                            }
                            if (!data.isNull("nickname")) {
                                String nike = data.getString("nickname");
                                SPUtils.put(JGStringConfig.MSG_NIKENAME, nike);
                            }
                            if (!data.isNull("avatar")) {
                                String avatar = data.getString("avatar");
                                SPUtils.put(JGStringConfig.MSG_AVATAR, avatar);
                            }
                            if (!data.isNull("gender")) {
                                int gender = data.getInt("gender");
                                SPUtils.put(JGStringConfig.MSG_GENDER, gender);
                            }
                            if (!data.isNull("birthday")) {
                                String birthday = data.getString("birthday");
                                SPUtils.put(JGStringConfig.MSG_BIRTHDAY, birthday);
                            }
                            if (!data.isNull("address")) {
                                String address = data.getString("address");
                                SPUtils.put(JGStringConfig.MSG_ADDRESS, address);
                            }
                            if (!data.isNull("headIndex")) {
                                int headIndex = data.getInt("headIndex");
                                SPUtils.put(JGStringConfig.MSG_HEADINDEX, headIndex);
                            }
                            // An account value marks a signed-in user: MSG_ISLOGIN is posted and
                            // the splash hands over to the home screen.
                            if (!data.isNull("account")) {
                                String account = data.getString("account");
                                SPUtils.put(JGStringConfig.MSG_ACCOUNT, account);
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ISLOGIN));
                                IntentUtils.getInstence().intent(HomeDeviceActivity.class);
                                finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {

            }
        });
    }

}

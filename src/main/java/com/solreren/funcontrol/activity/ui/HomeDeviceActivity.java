/*
 * Hosts the main tabbed screen. It is a pager with swiping turned off that holds six page
 * fragments and is driven by three bottom tabs. The home tab shows a device page, a no-device
 * page, a no-wifi page or a login page, depending on login, Wi-Fi and device state. Every page
 * change goes through setCurUIShow, which sends device pages to the login page when no one is
 * logged in, logs time spent per page and restyles the tabs. EventBus events and tab clicks decide
 * which page shows, while a main-looper Handler runs delayed Wi-Fi polling, service retries and
 * login follow-ups. Network calls fetch service content and a service home URL, exchange a stored
 * auth code for tokens and copy the user profile into SPUtils.
 */
package com.solreren.funcontrol.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.base.Utils;
import com.solreren.bean.JGPostHeaderData;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.fruitcircleintl.CircleFriendFragment;
import com.solreren.funcontrol.activity.adapter.MyFragmentPagerAdapter;
import com.solreren.funcontrol.activity.adapter.NoScrollViewPager;
import com.solreren.funcontrol.activity.ambient.AmbientActivity;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.fitting.FittingNewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.takephone.NewTakePhotoGuideActivity;
import com.solreren.funcontrol.fragment.ui.DeviceConnectFragment;
import com.solreren.funcontrol.fragment.ui.HomeFragment;
import com.solreren.funcontrol.fragment.ui.MeFragment;
import com.solreren.funcontrol.fragment.ui.NoWifiFragment;
import com.solreren.funcontrol.receiver.WifiBroadReceiver;
import com.solreren.funcontrol.user.fragment.LoginFragment;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGEventManager;
import com.solreren.manager.JGInforManager;
import com.solreren.manager.JGManager;
import com.solreren.manager.JGMeManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the three tab layouts that initView registers.
 */
public class HomeDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page indices into fragList. Each value must match the order in which initView adds
     * fragments: 0 circle, 1 home, 2 login, 3 me, 4 device connect, 5 no wifi. The pager, the
     * switches and the cast in the click-disconfig branch all rely on this order.
     */
    private static final int MY_DEVICE = 1;
    private static final int HOME_LOGIN = 2;
    private static final int ME_SETTING = 3;
    private static final int NO_DEVICE = 4;
    /**
     * Offscreen page limit. Six pages on each side keeps all six fragments alive, so switching
     * pages never recreates one.
     */
    private static final int CACHE_PAGE = 6;
    private static final int NO_WIFI = 5;

    /**
     * Handler message codes. They share one what space with MSG_TIMER and MSG_TRY_INFO, so every
     * value must stay distinct. handleMessage does nothing for MSG_NO_ACCOUNT and MSG_NO_TOKEN.
     */
    private static final int MSG_NO_ACCOUNT = 2;    //无账号
    private static final int MSG_WX_BINDLOGIN = 3;  //微信登录
    private static final int MSG_WX_BINDTOLOGIN = 4;//未绑定微信登录

    private static final int MSG_NO_TOKEN = 5; //token过期
    private static final int MSG_TIMER = 1; //定时器

    /**
     * These are delays in milliseconds, not message codes. Login follow-ups wait 500 ms, and the
     * 2004 retry waits four times that, 2000 ms. Wi-Fi polls are spaced 2000 ms apart.
     */
    private static final int MSG_TIMER_LOG = 500;
    private static final int MSG_TIMER_TIME = 2000;

    /**
     * MSG_TRY_INFO reruns getServiceRecommend 3000 ms after a failed or unparsable reply.
     */
    private static final int MSG_TRY_INFO = 8;
    private static final int MSG_TRY_INFO_TIME = 3000;

    /**
     * Page index 0, the first fragment added to fragList.
     */
    private static final int CIRCLE_FRIEND = 0;

    /**
     * Bottom tab icons and labels, recolored by setCurUIShow.
     */
    private ImageView home_img, me_img, circle_img;
    private JGTextBoldView home_tv, me_tv,circle_tv;

    /**
     * Registered in initView for connectivity, network state and Wi-Fi state actions, and
     * unregistered in onDestroy.
     */
    WifiBroadReceiver wifiReceiver;
    private NoScrollViewPager mViewpager;
    private ArrayList<Fragment> fragList = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastTime = 0;
    private CircleFriendFragment mCircleFriendFragment = null;

    /**
     * Runs on the main looper so that delayed work can touch views and the pager. Each sender
     * calls removeMessages before sendMessageDelayed, which keeps at most one pending message per
     * code.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_ACCOUNT:
                    break;
                case MSG_WX_BINDLOGIN:
                    // Profile fetch, scheduled by requestCode when hadBind is 1 and by getUserInfo
                    // itself on code 2004.
                    getUserInfo();
                    break;
                case MSG_WX_BINDTOLOGIN:
                    // Starts the bind flow for a third-party login that has no bound account.
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.LOGINTOBIND));
                    break;
                case MSG_NO_TOKEN:
                    break;
                case MSG_TIMER://处理无网络的情况
                    // Polling only continues while the no-wifi page is showing. Once the user
                    // leaves that page the timer is not rescheduled, so it stops.
                    if (mViewpager.getCurrentItem() == NO_WIFI) {
                        // With still no Wi-Fi, the next check is scheduled in 2000 ms. Once Wi-Fi
                        // is back, the code picks the no-device page when DeviceManager has no
                        // connect IP and the device page otherwise.
                        if (!Utils.isWifi(getBaseContext())) {
                            mHandler.removeMessages(MSG_TIMER);
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_TIME);
                        } else if (DeviceManager.getInstance().isNoneConnectIp()) {
                            setCurUIShow(NO_DEVICE, true);
                        } else {
                            setCurUIShow(MY_DEVICE, true);
                        }
                    }
                    break;
                case MSG_TRY_INFO:
                    getServiceRecommend();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_device);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        JGManager.getInstance().setDefaultWifiName(getBaseContext());
        String token = (String) SPUtils.get(JGStringConfig.MSG_ACCESSTOKEN, "");
        String account = (String) SPUtils.get(JGStringConfig.MSG_ACCOUNT, "");
        ImageView tip = findViewById(R.id.updata_tip);
        wifiReceiver = new WifiBroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
        // Starts the service content fetch at once. A successful reply chains into
        // getServiceCustomer, and failures retry through MSG_TRY_INFO.
        getServiceRecommend();
        LinearLayout mMeLayout = (LinearLayout) findViewById(R.id.me_layout);
        mMeLayout.setOnClickListener(this);
        me_img = (ImageView) findViewById(R.id.me_img);
        me_tv = (JGTextBoldView) findViewById(R.id.me_tv);

        LinearLayout mCircleFriend = (LinearLayout)findViewById(R.id.circle_layout);
        mCircleFriend.setOnClickListener(this);
        circle_img = findViewById(R.id.circle_img);
        circle_tv = findViewById(R.id.circle_tv);

        LinearLayout tabLayout = findViewById(R.id.tab_layout);

        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.home_layout);
        homeLayout.setOnClickListener(this);
        home_tv = findViewById(R.id.home_tv);
        home_img = (ImageView) findViewById(R.id.home_img);
        mViewpager = (NoScrollViewPager) findViewById(R.id.mViewpager);

        DeviceConnectFragment deviceConnectFragment = new DeviceConnectFragment();
        HomeFragment homeFragment = new HomeFragment();
        LoginFragment loginFragment = new LoginFragment();
        MeFragment mineFragment = new MeFragment();
        NoWifiFragment noWifiFragment = new NoWifiFragment();
        mCircleFriendFragment = new CircleFriendFragment();
        // Reordering or inserting here shifts every page index. That breaks the constants, the
        // switches on getCurrentItem and the DeviceConnectFragment cast.
        fragList.add(mCircleFriendFragment);
        fragList.add(homeFragment);
        fragList.add(loginFragment);
        fragList.add(mineFragment);
        fragList.add(deviceConnectFragment);
        fragList.add(noWifiFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(fragmentManager, fragList);
        mViewpager.setAdapter(adapter);
        // 关闭滑动模式,这样setCurrentItem（）就只是跳转,不带滑动效果
        mViewpager.setCanSwipe(false);
        mViewpager.setOffscreenPageLimit(CACHE_PAGE);
        //设备是否连接
        if (DeviceManager.getInstance().isConnect()) {
            // Picks the starting page: the device page when connected, the no-device page when
            // there is no connect IP, and the device page otherwise. setCurUIShow swaps in the
            // login page when no one is logged in. This first call with changeItem only starts the
            // page-time clock.
            setCurUIShow(MY_DEVICE, true);
        } else if (DeviceManager.getInstance().isNoneConnectIp()) {
            setCurUIShow(NO_DEVICE, true);
        } else {
            setCurUIShow(MY_DEVICE, true);
        }

        // Shows the update badge when JGMeManager reports an update.
        if (JGMeManager.getInstance().isIsUpdate())
            tip.setVisibility(View.VISIBLE);
        else
            tip.setVisibility(View.GONE);

        // The returned height is not used here. The call matters because it stores the height in
        // JGManager.
        getStatusBarHeight(getBaseContext());
        JGArwenManager.getInstance().initLanInfor(getBaseContext());
    }

    /**
     * Looks up the platform dimension status_bar_height by name. getIdentifier returns 0 when the
     * dimension is absent, so the result stays 0 and nothing is stored. Only a positive height is
     * passed on to JGManager.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        if (result > 0) {
            JGManager.getInstance().setStatusBarHeight(result);
        }
        return result;
    }

    /**
     * Central EventBus handler, delivered on the main thread with priority 100, so it runs before
     * lower-priority subscribers to the same event. Each branch maps an event name to a page
     * change or a navigation. changeItem decides whether the pager actually moves or only the tab
     * styling is refreshed.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(final JGKongData jgKongData) {
        String event = jgKongData.getEventName();
        boolean changeItem;

        if (JGStringConfig.MSG_TYPE_DISCONFIG.equals(event)) {
            int current = mViewpager.getCurrentItem();
            // Dropping to the no-device page only moves the pager when the device page is showing,
            // so the event does not pull the user off another tab. When a connect IP exists, the
            // pager always goes to the device page.
            changeItem = (current == MY_DEVICE);
            if (DeviceManager.getInstance().isNoneConnectIp()) {
                setCurUIShow(NO_DEVICE, changeItem);
            } else {
                setCurUIShow(MY_DEVICE, true);
            }
        } else if (JGStringConfig.MSG_TYPE_CONNECTERROR.equals(event)) {
            int current = mViewpager.getCurrentItem();
            // Same rule as the disconfig branch above.
            changeItem = (current == MY_DEVICE);
            if (DeviceManager.getInstance().isNoneConnectIp()) {
                setCurUIShow(NO_DEVICE, changeItem);
            } else {
                setCurUIShow(MY_DEVICE, true);
            }
        } else if (JGStringConfig.MSG_TYPE_CLICK_DISCONFIG.equals(event)) {
            // Moves to the no-device page even from another tab.
            setCurUIShow(NO_DEVICE, true);
            // The cast holds only while index 4 is DeviceConnectFragment. It runs even when
            // setCurUIShow has redirected to the login page.
            DeviceConnectFragment fragment = (DeviceConnectFragment) fragList.get(NO_DEVICE);
            fragment.setDeviceImage();
        } else if (JGStringConfig.MSG_WXCODE_GET.equals(event)) {
            Object data = jgKongData.getData();
            // Missing or non-string data ends the handler without action.
            if (data == null || !(data instanceof String))
                return;
            String str = (String) data;
            // The literal "bind" posts LOGINTOBIND. Any other string calls requestCode, which
            // reads the code from SPUtils rather than from this data.
            if (!str.equals("bind")) {
                requestCode();
            } else {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.LOGINTOBIND));
            }
        } else if (JGStringConfig.DEVICE_MSG_CONNECT.equals(event)) {
            int current = mViewpager.getCurrentItem();
            // On the login, me and circle pages the page stays where it is, and only the tab
            // styling is refreshed for it. From any other page the pager jumps to the device page.
            switch (current) {
                case HOME_LOGIN:
                case ME_SETTING:
                case CIRCLE_FRIEND: //切换tab，不设置自动跳转模式
                    setCurUIShow(current, false);
                    break;

                default:
                    setCurUIShow(MY_DEVICE, true);
            }

        } else if (JGStringConfig.MSG_ME_UPDATEPERSON_INFO.equals(event)) {
            // Restyles the tabs for Me. The pager only moves when Me is already showing, which
            // makes the move a no-op. Otherwise Me is highlighted while the current page stays.
            changeItem = (mViewpager.getCurrentItem() == ME_SETTING);
            setCurUIShow(ME_SETTING, changeItem);
        } else if (JGStringConfig.MSG_ISLOGIN.equals(event)) {
            // Posted by getUserInfo once an account is stored. setCurUIShow still redirects to
            // login if JGLoginManager does not report a login.
            if (mViewpager.getCurrentItem() == HOME_LOGIN) {
                setCurUIShow(MY_DEVICE, true);
            }
        } else if (JGStringConfig.MSG_LOGOUT.equals(event)) {
            changeItem = (mViewpager.getCurrentItem() == ME_SETTING);
            setCurUIShow(ME_SETTING, changeItem);
        } else if (JGStringConfig.MSG_TYPE_JUMP_URL.equals(jgKongData.getEventName())) {
            Object data = jgKongData.getData();
            if (data == null || !(data instanceof String))
                return;
            // Opens ServiceActivity with the string in the url extra.
            Intent extIntent = new Intent(HomeDeviceActivity.this, ServiceActivity.class);
            extIntent.putExtra("url", (String) data);
            startActivity(extIntent);
        } else if (JGStringConfig.MSG_REGISTER_UPDATE_NICKNAME_SUC.equals(jgKongData.getEventName())) {
            setCurUIShow(ME_SETTING, true);
        } else if (JGStringConfig.MSG_LOCALE_CHANGE.equals(jgKongData.getEventName())) {
            // Refetches because the request URL carries the language code.
            getServiceRecommend();
        } else if (JGStringConfig.MSG_WIFI_CONNECT.equals(event)) {
            // Reads the page that the disconnect branch saved in JGMeManager rather than the
            // pager, because the pager may now show the no-wifi page. Only a user who was on a
            // device page is moved. A login redirect in setCurUIShow also saves the login page
            // there, which makes this branch return.
            if (JGMeManager.getInstance().getCurrentItem() != MY_DEVICE && JGMeManager.getInstance().getCurrentItem() != NO_DEVICE)
                return;

            // Goes to the device page when connected or when a connect IP is known, and to the
            // no-device page otherwise.
            if (DeviceManager.getInstance().isConnect() || !DeviceManager.getInstance().isNoneConnectIp()) {
                setCurUIShow(MY_DEVICE, true);
            } else {
                setCurUIShow(NO_DEVICE, true);
            }
        } else if (JGStringConfig.MSG_WIFI_DISCONNECT.equals(event)) {
            // Saves the page being left for the reconnect branch. It then starts the 2000 ms poll,
            // which acts only while the pager is on the no-wifi page.
            JGMeManager.getInstance().setCurrentItem(mViewpager.getCurrentItem());
            if (JGMeManager.getInstance().getCurrentItem() == MY_DEVICE || JGMeManager.getInstance().getCurrentItem() == NO_DEVICE) {
                setCurUIShow(NO_WIFI, true);
            }
            mHandler.removeMessages(MSG_TIMER);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_TIME);
        } else if (JGStringConfig.MSG_WIFI_CONNECTIVITY_ACTION.equals(event)) {
            // Refetches only when JGManager reports internet access.
            if (JGManager.getInstance().isConnectInternet()) {
                getServiceRecommend();
            }
        } else if ("FLUTTER_DEWARPING".equals(jgKongData.getEventName())) {
            // The data must be a Boolean. Null unboxing or a wrong type throws and is caught here,
            // so no page opens.
            try {
                showDewarping((Boolean) jgKongData.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("FLUTTER_FITTING".equals(jgKongData.getEventName())) {
            try {
                // Same Boolean rule as FLUTTER_DEWARPING. The flag goes to the fitting guide as
                // SCAN_RESULT.
                Bundle opFlutter = new Bundle();
                opFlutter.putBoolean(JGStringConfig.SCAN_RESULT, (Boolean) jgKongData.getData());
                IntentUtils.getInstence().intent(FittingNewTakePhotoGuideActivity.class, opFlutter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("EVENT_AMBIENCE".equals(jgKongData.getEventName())) {
            IntentUtils.getInstence().intent(AmbientActivity.class);
        }
    }

    /**
     * Opens the photo guide with the scan flag only when JGArwenManager reports dewarping support.
     * Otherwise it shows an unsupported toast.
     */
    public void showDewarping(boolean isTouchScan) {
        if (JGArwenManager.getInstance().isDewarpingSupport()) {
            Bundle opFlutter = new Bundle();
            opFlutter.putBoolean(JGStringConfig.SCAN_RESULT,isTouchScan);
            IntentUtils.getInstence().intent(NewTakePhotoGuideActivity.class, opFlutter);
        } else {
            ToastUtils.showShort(getString(com.solreren.base.R.string.device_unsupport_take_photo));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exchanges the auth code saved under WXAUTHCODE by posting {"authCode": code} as JSON. On
     * code 0 it stores each present token and third-party field in SPUtils, then schedules a
     * profile fetch or the bind flow 500 ms later, depending on hadBind. On any other code it
     * toasts the server msg. Network failures are ignored, and setup exceptions are only logged.
     */
    private void requestCode() {
        try {
            JGPostHeaderData header = new JGPostHeaderData();
            header.setContent("application/json;charset=UTF-8");
            String url = JGNetAddressIntl.HOST_APP_POST_CODE;
            String code = (String) SPUtils.get(JGStringConfig.WXAUTHCODE, "");
            Map params = new HashMap();
            params.put("authCode", code);
            JSONObject json = new JSONObject(params);
            MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
            // FormBody.create here is the inherited RequestBody factory, so the body is raw JSON
            // text with the JSON content type, not form fields.
            RequestBody requestBody = FormBody.create(mediaType, json.toString());
            JGHttpRequest.getInstance().requestBodyPost(url, null, requestBody, new JGHttpRequest.RequestJsonCallback() {
                @Override
                public void onSuccess(String url, JSONObject response) {
                    try {
                        int retunCode = response.getInt("code");
                        if (retunCode == 0) {
                            if (!response.isNull("data")) {
                                JSONObject dataObj = response.getJSONObject("data");
                                if (!dataObj.isNull("accessToken")) {
                                    String accessToken = dataObj.getString("accessToken");
                                    // Empty tokens are skipped, so a stored token is never
                                    // overwritten with a blank one.
                                    if (!TextUtils.isEmpty(accessToken))
                                        SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, accessToken);
                                }

                                if (!dataObj.isNull("refreshToken")) {
                                    String refreshToken = dataObj.getString("refreshToken");
                                    if (!TextUtils.isEmpty(refreshToken))
                                        SPUtils.put(JGStringConfig.MSG_REFRESHTOKEN, refreshToken);
                                }

                                if (!dataObj.isNull("thirdUserInfo")) {
                                    JSONObject thirdObj = dataObj.getJSONObject("thirdUserInfo");

                                    if (!thirdObj.isNull("thirdOpenId")) {
                                        String thirdOpenId = thirdObj.getString("thirdOpenId");
                                        SPUtils.put(JGStringConfig.MSG_WXCODE_OPENID, thirdOpenId);
                                    }
                                    if (!thirdObj.isNull("thirdUnionId")) {
                                        String thirdUnionId = thirdObj.getString("thirdUnionId");
                                        SPUtils.put(JGStringConfig.MSG_WXCODE_UNIONUD, thirdUnionId);
                                    }
                                    if (!thirdObj.isNull("jmgoUid")) {
                                        int jmgoUid = thirdObj.getInt("jmgoUid");
                                        SPUtils.put(JGStringConfig.MSG_USERID, jmgoUid);
                                    }
                                    if (!thirdObj.isNull("nickName")) {
                                        String wxName = thirdObj.getString("nickName");
                                        SPUtils.put(JGStringConfig.MSG_WXNAME, wxName);
                                    }
                                    if (!thirdObj.isNull("headimgurl")) {
                                        String wxHead = thirdObj.getString("headimgurl");
                                        SPUtils.put(JGStringConfig.MSG_WXHEADURL, wxHead);
                                    }
                                    if (!thirdObj.isNull("hadBind")) {
                                        // Any value other than 1 takes the bind path. Both paths
                                        // wait 500 ms.
                                        int type = thirdObj.getInt("hadBind");//1:已经绑定过用户  0：未绑定
                                        SPUtils.put(JGStringConfig.MSG_HADBIND, type);
                                        if (type == 1) {//已经绑定过账号,拉取用户信息
                                            mHandler.removeMessages(MSG_WX_BINDLOGIN);
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WX_BINDLOGIN), MSG_TIMER_LOG);
                                        } else {
                                            mHandler.removeMessages(MSG_WX_BINDTOLOGIN);
                                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WX_BINDTOLOGIN), MSG_TIMER_LOG);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Error replies without msg stay silent. runOnUiThread puts the toast
                            // on the main thread, whatever thread JGHttpRequest calls back on.
                            if (response.has("msg")) {
                                final String msg = response.getString("msg");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(msg);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {
                }
            }, JGNetGlobal.getHttpHeaders());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the profile and copies each present field into SPUtils. A present account posts
     * MSG_ISLOGIN, which moves the login page to the device page. Code 2004 flushes local info
     * through JGInforManager and retries in 2000 ms, repeating for as long as the server keeps
     * answering 2004. Other codes and failures are ignored.
     */
    private void getUserInfo() {
        // Cancels requests under the tag getUserInfo before sending a new one.
        JGHttpRequest.getInstance().cancelTag("getUserInfo");
        String url = JGNetAddressIntl.HOST_APP_UPDATEUSER;
        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int returnCode = json.getInt("code");
                    if (returnCode == 0) {
                        if (!json.isNull("data")) {
                            JSONObject data = json.getJSONObject("data");
                            if (!data.isNull("userId")) {//用户id
                                int userId = data.getInt("userId");
                                SPUtils.put(JGStringConfig.MSG_USERID, userId);
                            }
                            if (!data.isNull("mobile")) {//用户手机
                                String mobile = data.getString("mobile");
                                SPUtils.put(JGStringConfig.MSG_MOBILE, mobile);
                            }
                            if (!data.isNull("nickname")) {//用户昵称
                                String nickname = data.getString("nickname");
                                SPUtils.put(JGStringConfig.MSG_NIKENAME, nickname);
                            }
                            String avatar = "";
                            if (!data.isNull("avatar")) {//用户头像
                                avatar = data.getString("avatar");
                                SPUtils.put(JGStringConfig.MSG_AVATAR, avatar);
                            }
                            if (!data.isNull("gender")) {//性别
                                int gender = data.getInt("gender");
                                SPUtils.put(JGStringConfig.MSG_GENDER, gender);
                            }
                            if (!data.isNull("birthday")) {//生日
                                String birthday = data.getString("birthday");
                                SPUtils.put(JGStringConfig.MSG_BIRTHDAY, birthday);
                            }
                            if (!data.isNull("address")) {//地区
                                String address = data.getString("address");
                                SPUtils.put(JGStringConfig.MSG_ADDRESS, address);
                            }
                            if (!data.isNull("headIndex")) {//头像所属系列
                                int headIndex = data.getInt("headIndex");
                                SPUtils.put(JGStringConfig.MSG_HEADINDEX, headIndex);
                            }
                            if (!data.isNull("account")) {
                                String account = data.getString("account");
                                SPUtils.put(JGStringConfig.MSG_ACCOUNT, account);
                                // Posted after the account is saved, so subscribers that read
                                // SPUtils see it.
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ISLOGIN));
                            }
                            if (!data.isNull("thirdUserInfo")) {  //微信登录信息
                                JSONObject third = data.getJSONObject("thirdUserInfo");
                                if (!third.isNull("hadBind")) {
                                    int type = third.getInt("hadBind");//1:已经绑定过用户  0：未绑定
                                    SPUtils.put(JGStringConfig.MSG_HADBIND, type);
                                }
                                // Written after the profile nickname, so a third-party nickname
                                // replaces it.
                                if (!third.isNull("nickname")) {
                                    String nickname = third.getString("nickname");
                                    SPUtils.put(JGStringConfig.MSG_NIKENAME, nickname);
                                }
                                // avatar stays empty when the profile has none, which lets
                                // headimgurl fill MSG_AVATAR. For example, an empty profile avatar
                                // and a present headimgurl store the headimgurl.
                                if (TextUtils.isEmpty(avatar)) {//优先使用用户头像，其次微信头像
                                    if (!third.isNull("headimgurl")) {
                                        String headimgurl = third.getString("headimgurl");
                                        SPUtils.put(JGStringConfig.MSG_AVATAR, headimgurl);
                                    }
                                }
                                if (!third.isNull("city")) {//城市，暂未使用
                                    third.getString("city");
                                }
                            }
                        }
                    } else if (returnCode == 2004) {
                        //清除本地信息后重新获取
                        JGInforManager.getInstance().flush();
                        mHandler.removeMessages(MSG_WX_BINDLOGIN);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WX_BINDLOGIN), MSG_TIMER_LOG * 4);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {
            }
        }, JGNetGlobal.getHttpHeaders());
    }


    private boolean getConnectState() {
        return DeviceManager.getInstance().isConnect();
    }

    @Override
    public void onClick(View v) {
        // Tab clicks always move the pager. Home picks the no-wifi page when JGManager reports no
        // Wi-Fi, the no-device page when there is no connection and no connect IP, and the device
        // page otherwise.
        switch (v.getId()) {
            case R.id.circle_layout:
                sendUserInfo(getString(com.solreren.base.R.string.circle_friends));
                setCurUIShow(CIRCLE_FRIEND, true);
                break;
            case R.id.home_layout:
                sendUserInfo(getString(com.solreren.base.R.string.my_device));
                if (JGManager.getInstance().isWifiConnected()) {
                    if (!getConnectState() && DeviceManager.getInstance().isNoneConnectIp()) {
                        setCurUIShow(NO_DEVICE, true);
                    } else {
                        setCurUIShow(MY_DEVICE, true);
                    }
                } else {
                    setCurUIShow(NO_WIFI, true);
                }
                break;
            case R.id.me_layout:
                sendUserInfo(getString(com.solreren.base.R.string.me_btn));
                setCurUIShow(ME_SETTING, true);
            break;
            default:
                break;
        }
    }

    /**
     * Single entry point for page changes. Device pages 1, 4 and 5 become the login page when
     * JGLoginManager reports no login, and that choice is saved in JGMeManager. With changeItem,
     * the time on the page being left is logged before setCurrentItem, while getCurrentItem still
     * names the old page. Without it, only the tab colors, icons and status bar font change. The
     * home tab is highlighted for the login and device pages.
     */
    private void setCurUIShow(int num, boolean changeItem) {

        // Called on every page change, including changes that only restyle the tabs.
        JGArwenManager.getInstance().getArwenDeskTopInfor();

        JGDebugManager.getInstance().debugTabMsg("cur num=" + num + ",changeItem=" + changeItem);
        if (num == NO_DEVICE || num == MY_DEVICE || num == NO_WIFI) {
            if (!JGLoginManager.getInstance().isLogin()) {
                JGMeManager.getInstance().setCurrentItem(HOME_LOGIN);
                num = HOME_LOGIN;
            }
        }


        if (changeItem) {
            handleUploadEvent1036(num);
            // false turns off the scroll animation.
            mViewpager.setCurrentItem(num, false);
        }

        if (num == HOME_LOGIN) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
            home_tv.setTextColor(getResources().getColor(R.color.red_621));
            me_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            circle_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(home_img, R.mipmap.mydevice);
                ImageUtil.loadSrc(me_img, R.mipmap.me_icon);
                ImageUtil.loadSrc(circle_img,R.mipmap.circle_icon);
            }
        } else if (num == NO_DEVICE || num == MY_DEVICE || num == NO_WIFI) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
            home_tv.setTextColor(getResources().getColor(R.color.red_621));
            circle_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            me_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(home_img, R.mipmap.mydevice);
                ImageUtil.loadSrc(circle_img,R.mipmap.circle_icon);
                ImageUtil.loadSrc(me_img, R.mipmap.me_icon);
            }
        } else if (num == HOME_LOGIN) {
            ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
            home_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            circle_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            me_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(home_img, R.mipmap.home_icon);
                ImageUtil.loadSrc(circle_img, R.mipmap.circle_icon);
                ImageUtil.loadSrc(me_img, R.mipmap.me_icon);
            }
        } else if (num == CIRCLE_FRIEND) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
            home_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            circle_tv.setTextColor(getResources().getColor(R.color.red_621));
            me_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(home_img, R.mipmap.home_icon);
                ImageUtil.loadSrc(circle_img,R.mipmap.jmgocircle);
                ImageUtil.loadSrc(me_img, R.mipmap.me_icon);
            }
            // Lets subscribers reload recommendation content whenever the circle page is chosen.
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SERVICE_RECOMMEND_URL));
        } else if (num == ME_SETTING) {
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
            home_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            me_tv.setTextColor(getResources().getColor(R.color.red_621));
            circle_tv.setTextColor(getResources().getColor(R.color.grey_9e));
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(home_img, R.mipmap.home_icon);
                ImageUtil.loadSrc(circle_img,R.mipmap.circle_icon);
                ImageUtil.loadSrc(me_img, R.mipmap.me);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears every pending message and runnable, so no retry,
        // poll or login follow-up runs after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_NO_ACCOUNT);
            mHandler.removeMessages(MSG_WX_BINDLOGIN);
            mHandler.removeMessages(MSG_TIMER);
            mHandler.removeMessages(MSG_WX_BINDTOLOGIN);
            mHandler.removeMessages(MSG_NO_TOKEN);
            mHandler.removeCallbacksAndMessages(null);
        }
        // Pairs with registerReceiver in initView.
        unregisterReceiver(wifiReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the circle page is consumed here and does nothing. On any other page, the first
        // press shows a toast and a second press within 2000 ms exits the process. Presses at t=0
        // and t=1500 exit. Presses at t=0 and t=2500 show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mViewpager.getCurrentItem() == CIRCLE_FRIEND) {
                    return true;
                }
                if ((System.currentTimeMillis() - lastTime) > 2000) {
                    ToastUtils.showShort(getResources().getString(com.solreren.base.R.string.more_outer_system));
                    lastTime = System.currentTimeMillis();
                } else {
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the tab mask overlay and recolors the tab divider.
     */
    public void finishArWenGuide(){
        findViewById(R.id.tab_mask).setVisibility(View.GONE);
        findViewById(R.id.tab_line).setBackground(getResources().getDrawable(R.color.black_5));
    }

    /**
     * Start of the current page's timing period. 0 means timing has not started.
     */
    private long mFragmentBeginTime = 0;

    /**
     * Reports how long the page being left was shown. The first call only starts the clock, and a
     * switch to the page already showing is ignored. Otherwise the elapsed time is sent under the
     * left page's label and the clock restarts. For example, a start at 1000 and a switch at 6000
     * report 5000 ms. The no-wifi page has no label, so its time is not reported and keeps
     * counting toward the next reported page.
     */
    private void handleUploadEvent1036(int num) {
        if (mFragmentBeginTime == 0) {
            mFragmentBeginTime = System.currentTimeMillis();
            return;
        }
        if (mViewpager.getCurrentItem() == num) {
            return;
        }

        long curTime = System.currentTimeMillis();

        String name = "";
        switch (mViewpager.getCurrentItem()) {
            case CIRCLE_FRIEND:
                name = getString(com.solreren.base.R.string.circle_friends);
                break;
            case NO_DEVICE:
                // The device and no-device pages share the my_device label.
                name = getString(com.solreren.base.R.string.my_device);
                break;
            case MY_DEVICE:
                name = getString(com.solreren.base.R.string.my_device);
                break;
            case HOME_LOGIN:
                name = getString(com.solreren.base.R.string.companion_mode);
                break;
            case ME_SETTING:
                name = getString(com.solreren.base.R.string.me_btn);
                break;
            case NO_WIFI:
                break;

        }

        if (!TextUtils.isEmpty(name)) {
            JGEventManager.setSendUserEvent1036(name, curTime - mFragmentBeginTime);
            mFragmentBeginTime = curTime;
        }

    }

    private void sendUserInfo(String title) {
    }

    /**
     * Fetches service recommendation content for the current language and caches the whole JSON
     * reply in SPUtils. MSG_SERVICE_RECOMMEND_URL is posted only when the cache was empty or its
     * hashCode differs from the new reply, so an unchanged reply triggers no reload. Failures
     * retry through MSG_TRY_INFO after 3000 ms unless the activity is destroyed. Every successful
     * callback goes on to getServiceCustomer.
     */
    private void getServiceRecommend() {
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_INTEL_SERVICE_RECOMMEND + JGManager.getInstance().getLanguageCode(this), null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                try {
                    if (response != null && response.getInt("code") == 0) {
                        String content = response.toString();
                        try {
                            String lastContent = (String) SPUtils.get(JGStringConfig.MSG_SERVICE_CONTENT, "");
                            boolean updateContent = lastContent == null ||
                                    lastContent.isEmpty() ||
                                    lastContent.hashCode() != content.hashCode();
                            if (updateContent) {
                                SPUtils.put(JGStringConfig.MSG_SERVICE_CONTENT, content);
                                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SERVICE_RECOMMEND_URL));
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A reply without an int code lands here and is retried in 3000 ms.
                    e.printStackTrace();
                    mHandler.removeMessages(MSG_TRY_INFO);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TRY_INFO), MSG_TRY_INFO_TIME);
                }
                // Runs after every successful callback, even when the code was non-zero or parsing
                // failed.
                getServiceCustomer();
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {
                // Once destroyed, onDestroy has already cleared the handler, so a retry scheduled
                // now would run after destruction.
                if (HomeDeviceActivity.this.isDestroyed()) {
                    return;
                }
                mHandler.removeMessages(MSG_TRY_INFO);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TRY_INFO), MSG_TRY_INFO_TIME);
            }
        });
    }

    /**
     * Reads data.url from the service endpoint for the current language and stores it with
     * JGMeManager.setHome. A missing field is only logged. A network failure schedules
     * MSG_TRY_INFO, which reruns getServiceRecommend and so reaches this call again.
     */
    private void getServiceCustomer() {
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_INTEL_JMGO_SERVICE + JGManager.getInstance().getLanguageCode(this), null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                try {
                    if (response != null && response.getInt("code") == 0) {
                        String homeUrl = response.getJSONObject("data").getString("url");
                        JGMeManager.getInstance().setHome(homeUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {
                if (HomeDeviceActivity.this.isDestroyed()) {
                    return;
                }
                mHandler.removeMessages(MSG_TRY_INFO);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TRY_INFO), MSG_TRY_INFO_TIME);
            }
        });
    }
}

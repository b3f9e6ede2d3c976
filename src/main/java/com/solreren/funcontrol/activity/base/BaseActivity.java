/*
 * Base class for the app's activities. It registers a Wi-Fi broadcast receiver for the activity's
 * lifetime and offers helpers for the toolbar title, back arrow and ImmersionBar status bar. It
 * also runs a shared loading dialog that hides itself after five seconds. The base context is
 * wrapped so the activity's configuration follows the current system configuration, and static
 * helpers set the resources' locale to the system's preferred language. Callers must run
 * initImmersionBar before setBarTransparent, and setBackArrowOnClick or initImmersionBar before
 * setHideBackBtn, because those methods read fields set there.
 */
package com.solreren.funcontrol.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.solreren.base.JGTextBoldView;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.receiver.WifiBroadReceiver;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.solreren.uicommon.view.LoadingDialog;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;
    public Toolbar toolbar;
    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance pairs the two calls.
     */
    private WifiBroadReceiver wifiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so it listens for network-state and Wi-Fi on/off
        // changes before any subclass setup runs.
        wifiReceiver = new WifiBroadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, intentFilter);
        super.onCreate(savedInstanceState);
    }

    public void setBackArrowOnClick() {
        // Requires a layout containing tb_Toolbar. The navigation click hides the keyboard through
        // JGManager before finishing.
        toolbar = (Toolbar) findViewById(R.id.tb_Toolbar);
        toolbar.setNavigationIcon(R.mipmap.device_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JGManager.getInstance().shutKeyBoard(BaseActivity.this);
                finish();
            }
        });
    }

    public void setTitleBarViewTitle(int resId) {
        JGTextBoldView tv_Title = (JGTextBoldView) findViewById(R.id.tv_Title);
        // The string is resolved through the application context's resources rather than this
        // activity's.
        tv_Title.setText(getApplicationContext().getResources().getString(resId));
    }

    public void setTitleBarViewTitle(String str) {
        JGTextBoldView tv_Title = (JGTextBoldView) findViewById(R.id.tv_Title);
        tv_Title.setText(str);
    }

    public void setHideBackBtn() {
        toolbar.setNavigationIcon(null);
    }

    public void setBarTransparent() {
        findViewById(R.id.tb_Toolbar).setBackgroundColor(getResources().getColor(com.solreren.base.R.color.transparent));
        mImmersionBar.transparentBar().init();
    }

    public void setKeyboardEnable() {
        if (mImmersionBar != null) {
            mImmersionBar.keyboardEnable(true).init();
        }
    }

    protected void initImmersionBar() {
        try {
            // Any exception from binding the title bar or the toolbar is printed and swallowed. In
            // that case mImmersionBar may already be set while the back arrow stays unbound.
            mImmersionBar = ImmersionBar.with(this).titleBar(R.id.tb_Toolbar);
            mImmersionBar.init();
            setBackArrowOnClick();
            // Dark status bar icons are applied with a second init only where ImmersionBar reports
            // support.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LoadingDialog mCommonLoadingDialog;

    private static final int DELAY_COMMON_WAITING_STATE = 0x01;
    private static final int DELAY_COMMON_WAITING_STATE_TIME = 5 * 1000;// 5s消失
    /**
     * Main-looper handler whose only message dismisses the loading dialog.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELAY_COMMON_WAITING_STATE) {
                dismissCommonLoading();
            }
        }
    };

    public void showCommonLoading() {
        // 公共加载态弹框 commonLoading
        if (mCommonLoadingDialog == null) {
            // Created once and reused; later calls only show it again.
            mCommonLoadingDialog = new LoadingDialog(this, " ");
        }
        if (!mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.show();
        }
        // Each call cancels the pending timeout and posts a fresh one, so repeated calls extend
        // visibility. For example, calls at 0 s and 3 s keep the dialog until 8 s.
        handler.removeMessages(DELAY_COMMON_WAITING_STATE);
        handler.sendMessageDelayed(handler.obtainMessage(DELAY_COMMON_WAITING_STATE), DELAY_COMMON_WAITING_STATE_TIME);
    }

    public void dismissCommonLoading() {
        // This also works before any show, because the dialog is null-checked and removing an
        // absent message does nothing.
        handler.removeMessages(DELAY_COMMON_WAITING_STATE);
        if (mCommonLoadingDialog != null) {
            mCommonLoadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
        // Dropping the timeout keeps the handler from calling dismissCommonLoading after the
        // activity is gone.
        handler.removeMessages(DELAY_COMMON_WAITING_STATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String mIp = JGManager.getInstance().getDataBaseIp();
        boolean isConnect = DeviceManager.getInstance().isConnect();
        boolean isBack = "".equals(mIp);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Read once here and copied into every non-null override configuration, fully replacing
        // that configuration's contents.
        Configuration sysConfiguration = newBase.getResources().getConfiguration();
        //在使用ContextThemeWrapper时，Configuration默认会被重置成App启动时的而非系统当前最新的
        super.attachBaseContext(new ContextThemeWrapper(newBase, com.yc.video.R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(sysConfiguration);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

    /**
     * On 7.0 and above, the locale is set through createConfigurationResources; below that,
     * through applyLanguage. Both update the given context's resources in place and return the
     * same context.
     */
    public static Context attachBaseContext(Context context, Integer type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0及以上
            context = createConfigurationResources(context, type);
        } else {
            applyLanguage(context, type);
        }
        return context;
    }

    public static void applyLanguage(Context context, Integer type) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // 让app先跟随系统不指定某种语言
        Locale locale = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ? getSystemPreferredLanguage() : Locale.getDefault();
        // Both branches push the change with updateConfiguration. They differ only in calling
        // setLocale versus assigning the locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, dm);
        } else {
            DisplayMetrics dm = resources.getDisplayMetrics();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, dm);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, Integer type) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 让app先跟随系统不指定某种语言
        Locale locale = getSystemPreferredLanguage();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, dm);
        return context;
    }

    public static Locale getSystemPreferredLanguage() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Index 0 is the first entry of the default LocaleList, the top system language.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }
}

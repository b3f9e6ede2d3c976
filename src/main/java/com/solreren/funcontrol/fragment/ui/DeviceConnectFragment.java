/*
 * Screen that prompts the user to connect a device. It shows the current Wi-Fi name, a hint that
 * depends on whether location is on, and a device picture. The Wi-Fi name is read once in
 * initView, read again every two seconds by a main-thread Handler message that reschedules itself,
 * and read again when EventBus delivers a Wi-Fi name, connect or enable event. initView registers
 * a WifiBroadReceiver for Wi-Fi network and state broadcasts, and onDestroy removes the receiver,
 * the EventBus subscription and any pending poll message. Tapping the connect button opens
 * ConnectDeviceActivity.
 */
package com.solreren.funcontrol.fragment.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solreren.base.JGTextBoldView;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.ui.ConnectDeviceActivity;
import com.solreren.funcontrol.receiver.WifiBroadReceiver;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接设备界面
 * */
public class DeviceConnectFragment extends Fragment implements View.OnClickListener {
    private View view = null;
    private JGTextBoldView wifi_name;
    private TextView connect_device;
    private TextView wifi_tips;
    private String curwifiName = "";
    private WifiBroadReceiver wifiReceiver;

    /**
     * Poll interval for the Wi-Fi name, in milliseconds.
     */
    private static final int DELAY_GET_ARWEN_TIME = 2000;

    /**
     * Bound to the main looper, so handleMessage can update the TextView directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The activity can be gone by the time the message arrives; the name is then
                    // not read, but the poll is still rescheduled.
                    if (getActivity()!=null){
                        curwifiName = JGManager.getInstance().getWifiName(getActivity().getBaseContext());
                        wifi_name.setText(curwifiName);
                    }
                    // Removing pending messages of type 1 first keeps a single poll queued even if
                    // another path has also posted one.
                    mHandler.removeMessages(1);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), DELAY_GET_ARWEN_TIME);
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater instead of the one passed in; the container
        // supplies layout params only, since attachToRoot is false.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_connect_itemview, container, false);
        initView();
        return view;
    }

    private void initView() {
        //状态栏使用深色字体
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Location state is read only here, so the hint below does not change if the user toggles
        // location later.
        boolean isGPSOrNetEnabled = isLocServiceEnable(getActivity());
        wifiReceiver = new WifiBroadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the activity, so onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(wifiReceiver, filter);
        wifi_name = (JGTextBoldView) view.findViewById(R.id.wifi_name);
        wifi_tips = (TextView) view.findViewById(R.id.wifi_tips);
        connect_device = (TextView) view.findViewById(R.id.connect_device);
        connect_device.setOnClickListener(this);
        if (getActivity() != null) {
            curwifiName = JGManager.getInstance().getWifiName(getActivity().getBaseContext());
        }
        wifi_name.setText(curwifiName);
        if (isGPSOrNetEnabled) {
            wifi_tips.setText(com.solreren.base.R.string.same_wifi);
        } else {
            wifi_tips.setText(com.solreren.base.R.string.open_gps);
        }
        // EventBus throws when the same subscriber registers twice, and this check prevents that.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }


            // Starts the two-second poll loop that handleMessage keeps running.
            mHandler.removeMessages(1);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(1), DELAY_GET_ARWEN_TIME);

        setDeviceImage();
    }
    //配置设备图片
    public void setDeviceImage(){
        // A stored image URL takes precedence over the built-in pictures.
        String deviceImage = (String) SPUtils.get(JGStringConfig.MSG_DEVICE_CONNECT_IMAGEURL,"");
        ImageView mDeviceImage = view.findViewById(R.id.device_img);
        if (!"".equals(deviceImage)){
            // Glide shows the equipment icon while loading and on failure, and caches on disk.
            Glide.with(this).load(deviceImage)
                    .placeholder(R.drawable.equipment_icon) //正在加载时显示的图片
                    .error(R.drawable.equipment_icon) //加载错误时显示的图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //磁盘缓存策略
                    .into(mDeviceImage);
        }else {
            // Without a URL, ambient-light devices get the white or the normal background
            // according to JGManager's flag; every other device gets the equipment icon.
            if (JGManager.getInstance().isAmbientLightSupport()){//氛围灯
                if (JGManager.getInstance().isAmbientLightWhite()){
                    mDeviceImage.setImageResource(R.mipmap.ambient_light_bg_white);
                }else {
                    mDeviceImage.setImageResource(R.mipmap.ambient_light_bg);
                }
            }else {
                mDeviceImage.setImageResource(R.drawable.equipment_icon);
            }
        }
    }

    /**
     * 判断定位是否开启
     *
     * @return true 表示开启
     */
    public static boolean isLocServiceEnable(Context context) {
        // Returns true when either the GPS or the network location provider is enabled; one of
        // them is enough.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.connect_device) {
            IntentUtils.getInstence().intent(ConnectDeviceActivity.class);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initView; removing message 1 stops the handler from
        // polling after destruction.
        getActivity().unregisterReceiver(wifiReceiver);
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(1);

        super.onDestroy();
    }

    /**
     * WiFi 状态变化时刷新 WiFi 名称
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        // Only these three event names trigger a refresh; all other events are ignored.
        if (JGStringConfig.MSG_WIFI_NAME_CHANGE.equals(jgKongData.getEventName())
                || JGStringConfig.MSG_WIFI_CONNECT.equals(jgKongData.getEventName())
                || JGStringConfig.MSG_WIFI_ENABLE.equals(jgKongData.getEventName())) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    curwifiName = JGManager.getInstance().getWifiName(getActivity().getBaseContext());
                    // Unlike the poll, which writes the name as read, this path shows the
                    // not-connected string when the name is empty.
                    if (TextUtils.isEmpty(curwifiName)) {
                        wifi_name.setText(com.solreren.base.R.string.no_conect_wifi);
                    } else {
                        wifi_name.setText(curwifiName);
                    }
                }
            });
        }
    }
}

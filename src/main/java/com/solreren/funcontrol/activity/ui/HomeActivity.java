/*
 * Connection start screen. On create it picks a tip text from whether any location provider is on,
 * and its connect_device button opens ConnectDeviceActivity through IntentUtils. The wifi_name
 * view is looked up here but not filled in.
 */
package com.solreren.funcontrol.activity.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.IntentUtils;

/**
 * 连接页面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView wifi_name;
    private TextView wifi_tips;
    private TextView connect_device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
    }

    private void initView() {
        wifi_name = (TextView) findViewById(R.id.wifi_name);
        wifi_tips = (TextView) findViewById(R.id.wifi_tips);
        connect_device = (TextView) findViewById(R.id.connect_device);
        connect_device.setOnClickListener(this);

        // Location state only chooses the tip: same_wifi is shown when location is on, and
        // open_gps asks for it otherwise.
        boolean isOpen = isLocServiceEnable(this); //定位服务是否开启。判断是否连接的设备， 要求同一个网段，同一个wifi
        if (isOpen) {
            wifi_tips.setText(com.solreren.base.R.string.same_wifi);
        } else {
            wifi_tips.setText(com.solreren.base.R.string.open_gps);
        }
    }


    /**
     * Returns true when either the GPS or the network location provider is enabled, and false only
     * when both are off. For example, GPS off with network on still gives true.
     */
    public static boolean isLocServiceEnable(Context ctx) {
        LocationManager locationManager
                = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only connect_device is handled, so clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.connect_device://连接电视
                IntentUtils.getInstence().intent(ConnectDeviceActivity.class);
                break;
        }
    }


}

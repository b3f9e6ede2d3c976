/*
 * Card for one saved device that shows its IP, name, icon and connection state. Child views are
 * looked up in onFinishInflate, so the card must be inflated from XML before setData is called.
 * setData compares the incoming info with a private copy of what it last drew. It updates the
 * address group or the connection group only when that value differs, so rebinding an unchanged
 * device skips the text and colour changes.
 */
package com.solreren.funcontrol.fragment.carview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.bean.MyDeviceInfo;
import com.solreren.intlfuncontrol.R;

public class MyDeviceCardView extends LinearLayout {

    ImageView conn_iv;
    ImageView mDeviceIv;
    TextView status_tv;
    TextView deviceName;
    TextView mDeviceIp;
    /**
     * Last values drawn by setData; it starts as a new MyDeviceInfo, so the first bind redraws
     * every field that differs from that object's defaults.
     */
    private MyDeviceInfo myDeviceInfo = new MyDeviceInfo();

    public MyDeviceCardView(Context context) {
        super(context);
    }

    public MyDeviceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDeviceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView();
    }

    public void initView() {
        conn_iv = findViewById(R.id.status_img);
        mDeviceIv = findViewById(R.id.device_img);
        status_tv = findViewById(R.id.status_tv);
        deviceName = findViewById(R.id.device_name);
        mDeviceIp = findViewById(R.id.device_ip);
    }

    public void setData(MyDeviceInfo infoBean) {
        // Name and icon are refreshed only inside this branch, together with the address.
        if (infoBean.getAddress() != myDeviceInfo.getAddress()) {
            myDeviceInfo.setAddress(infoBean.getAddress());
            mDeviceIp.setText("IP: " + infoBean.getAddress());

            // An empty device name falls back to the default-name string resource.
            deviceName.setText(TextUtils.isEmpty(infoBean.getDeviceName()) ? getResources().getString(com.solreren.base.R.string.device_default_name) :
                    infoBean.getDeviceName());
            mDeviceIv.setImageResource(R.drawable.device_connect_icon);
        }
        if (infoBean.isConnect() != myDeviceInfo.isConnect()) {
            myDeviceInfo.setConnect(infoBean.isConnect());
            // A connected device shows the connect string in blue with a black name; otherwise the
            // status text and the name both use the black_60 colour.
            if (myDeviceInfo.isConnect()) {
                status_tv.setText(getResources().getString(com.solreren.base.R.string.state_connect));
                status_tv.setTextColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
                deviceName.setTextColor(getResources().getColor(com.solreren.base.R.color.black));
            } else {
                status_tv.setText(getResources().getString(com.solreren.base.R.string.no_conect_wifi));
                status_tv.setTextColor(getResources().getColor(com.solreren.base.R.color.black_60));
                deviceName.setTextColor(getResources().getColor(com.solreren.base.R.color.black_60));
            }
        }
    }
}

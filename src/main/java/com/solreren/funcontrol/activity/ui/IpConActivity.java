/*
 * Lets the user type a device IP address into four boxes and connect to it. On create, the first
 * two boxes are prefilled from the phone's own address, and the last two are left for the user.
 * The confirm button joins the boxes and checks them with isCorrectIp. A valid address is added to
 * JGManager's history, sent to DeviceManager to connect, and the device's simple name is posted on
 * EventBus. An invalid address shows an error toast and closes the screen. The keyboard is closed
 * on both paths and again in onDestroy.
 */
package com.solreren.funcontrol.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.base.Utils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Pattern;

/**
 * 手动输入ip连接设备
 */
public class IpConActivity extends BaseActivity {
    private static final String DEVICE = "JmGo";
    private EditText ip_one;
    private EditText ip_two;
    private EditText ip_three;
    private EditText ip_four;
    private JGTextBoldView comfirm_btn;
    private LinearLayout back_layout;
    private TextView title_tv;
    /**
     * Holds the phone's own address from Utils.getIP, used only to prefill the boxes.
     */
    private String ipAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_device);
        initView();
    }

    private void initView() {
        initImmersionBar();
        setTitleBarViewTitle(getString(com.solreren.base.R.string.ip_connect));
        ipAddress = Utils.getIP();
        String[] ips = ipAddress.split("\\.");

        ip_one = (EditText) findViewById(R.id.ip_one);
        ip_one.setText(ips[0]);
        ip_two = (EditText) findViewById(R.id.ip_two);
        ip_two.setText(ips[1]);
        ip_three = (EditText) findViewById(R.id.ip_three);
        ip_four = (EditText) findViewById(R.id.ip_four);
        comfirm_btn = (JGTextBoldView) findViewById(R.id.comfirm_btn);
        TextView tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.getInstence().intent(HelperActivity.class);
            }
        });
        comfirm_btn.requestFocus();
        comfirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box still adds its dot. For example, leaving box three empty gives
                // "192.168..5", which fails the pattern.
                String ip = ip_one.getText().toString() + "." + ip_two.getText().toString() + "." + ip_three.getText().toString() + "." + ip_four.getText().toString();
                // On an invalid address the screen closes right away, so the user must reopen it
                // to try again.
                if (!isCorrectIp(ip)) {
                    ToastUtils.showShort(IpConActivity.this.getString(com.solreren.base.R.string.ipaddress_error));
                    JGManager.getInstance().shutKeyBoard(IpConActivity.this);
                    finish();
                } else {
                    try {
                        JGManager.getInstance().getDataBaseIp();//原有数据
                        JGManager.getInstance().addNewHistoryIp(ip);
                        if (getBaseContext() != null) {
                            ToastUtils.showShort(getBaseContext().getString(com.solreren.base.R.string.msg_click_connect));
                        }
                        // Inside the listener, this refers to the anonymous OnClickListener, so
                        // the label passed is that listener's class name plus " initView()". The
                        // third argument is empty.
                        DeviceManager.getInstance().userClickDeviceConnect(ip, this.getClass() + " initView()", "");//设备连接
                        String[] strings = ip.split("\\.");
                        // The address has already passed isCorrectIp, so splitting it always gives
                        // four parts here.
                        if (strings.length == 4) {
                            JGKongData simpleNameInfo = new JGKongData(JGStringConfig.MSG_DEVICE_SIMPLE_NAME, JGManager.getInstance().getProductModel());
                            EventBus.getDefault().post(simpleNameInfo);//设置设备的简单名称。
                        }
                        //初始化
                        JGManager.getInstance().setConnectFailToast(true);
                        JGManager.getInstance().setConnectFirst(true);
                        JGManager.getInstance().shutKeyBoard(IpConActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /*
     * 判断是否为一个合法的IP地址
     *
     * @return true 合法 false 非法
     */
    public boolean isCorrectIp(String ipStr) {
        // matches() needs the whole string to be four groups of one to three digits, so spaces,
        // signs and extra dots are rejected.
        Pattern p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (p.matcher(ipStr).matches()) { // 一些校验
            String[] ips = ipStr.split("\\.");
            for (int i = 0; i < ips.length; i++) {
                int part = Integer.parseInt(ips[i]);
                if (part < 0 || part > 255) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // The keyboard is closed before super.onDestroy, while the activity and its window still
        // exist.
        JGManager.getInstance().shutKeyBoard(this);
        super.onDestroy();
    }

}

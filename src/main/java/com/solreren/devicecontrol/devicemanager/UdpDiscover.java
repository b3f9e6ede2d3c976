/*
 * Finds devices on the local network by broadcasting a discover request every 3 seconds through a
 * UdpBroadcast it owns and passing each reply to its own delegate. scanDevices reopens the socket
 * and restarts the timer, and stopScan cancels both. getInstance lazily creates one shared
 * instance.
 */
package com.solreren.devicecontrol.devicemanager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 局域网自动搜索
 *
 */
public class UdpDiscover implements UdpBroadcast.UdpBroadcastDelegate {
    private static final String TAG = "UdpDiscover";

    private static UdpDiscover _instance;

    public static final int BROADCAST_SERVER_PORT = 9101;
    public static final String DESIRED_SERVICE = "_anymote._tcp";
    public static final String COMMAND_DISCOVER = "discover";

    private UdpBroadcast udpBroadcast = null;
    private Timer timer = null;

    private UdpDiscoverDelegate delegate = null;

    public UdpDiscover() {
        // Registering itself as delegate routes every reply back through onUdpReceiveData.
        udpBroadcast = new UdpBroadcast();
        udpBroadcast.setDelegate(this);
    }

    public static UdpDiscover getInstance() {
        if (_instance == null) {
            _instance = new UdpDiscover();
        }
        return _instance;
    }

    public void setDelegate(UdpDiscoverDelegate newDelegate) {
        delegate = newDelegate;
    }

    public UdpDiscoverDelegate getDelegate() {
        return delegate;
    }

    // 扫描设备
    public void scanDevices() {
        stopScan();

        // 创建发送的Task
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() { // 创建发送的任务
                try {
                    // Payload is "discover _anymote._tcp 9101" plus a newline, encoded with the
                    // default charset.
                    String s = COMMAND_DISCOVER + " " + DESIRED_SERVICE + " "
                            + BROADCAST_SERVER_PORT + "\n";
                    udpBroadcast.send(s.getBytes());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // The socket is opened before the timer starts because the first run fires at once with
        // delay 0; broadcasts go to port 9101, while replies reach the socket's system-chosen
        // local port.
        udpBroadcast.initSocket(BROADCAST_SERVER_PORT);
        timer = new Timer();
        // Fixed-rate scheduling: if a run is delayed, the following runs fire sooner to keep the
        // average interval.
        timer.scheduleAtFixedRate(timerTask, 0, 3000); // 每3秒广播一次
    }

    public void stopScan() {
        // Cancelling the timer stops further broadcasts; a send thread already started may still
        // finish.
        if (timer != null) {
            timer.cancel();
            udpBroadcast.close(); // 关闭
        }
        timer = null;
    }


    @Override
    public void onUdpReceiveData(String data) {
        if (delegate != null)
            delegate.onUdpFindDevice(data);
    }

    ///////////////////////////////////////////////////////////////////////////
    public static interface UdpDiscoverDelegate {

        void onUdpFindDevice(String data);
    }
}

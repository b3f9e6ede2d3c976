/*
 * Keeps one TCP connection to a device and the state around it. Discovery replies come in through
 * UdpDiscover and are parsed into RemoteDevice objects for the DateCallback. A connect request
 * stores the target IP in SPUtils preferences and drives a single TcpClient through IpConnect;
 * TcpClient then reports back through the delegate methods, which update connectState and post
 * JGKongData events on EventBus. On connect the heartbeat (HeartPingManager) starts and
 * ConnectTimeWatch is started or stopped by the auto-connect and user-disconnect paths.
 */
package com.solreren.devicecontrol.devicemanager;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.solreren.bean.RemoteDevice;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.anymote.Key;
import com.solreren.manager.JGManager;
import com.solreren.receiver.WifiStateReceiver;

import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceManager implements TcpClient.TcpClientDelegate, UdpDiscover.UdpDiscoverDelegate {
    private static final String TAG = "DeviceManager";
    private static final int MSG_TIMER = 1;
    private static final int MSG_TIMER_TIME = 10;

    /**
     * Text of the last onConnectError; it is not cleared when the state later changes.
     */
    public String connectErrorMsg = "";
    private static DeviceManager _instance = null;
    private DateCallback callback;
    private ArrayList<RemoteDevice> wifiList;
    private ConnectState connectState = ConnectState.IDLE;
    /**
     * Set by scanDevices and cleared by stopScanDevices.
     */
    private boolean isWaitScanDevice = false; //是否开启过udp扫描
    private boolean bUserDisconnect = false;
    private boolean bUserConnect = false;
    private UdpDiscover udpDiscover;
    /**
     * At most one client exists; IpConnect creates it and disConnect drops it.
     */
    private TcpClient tcpClient;
    private String curSn = "";
    private WifiStateReceiver mReceiver;
    private IntentFilter mFilter = null;

    public static DeviceManager getInstance() {
        if (_instance == null) {
            _instance = new DeviceManager();
        }
        return _instance;
    }

    /**
     * Each construction registers a new WifiStateReceiver through setContext.
     */
    public DeviceManager() {
        udpDiscover = UdpDiscover.getInstance();
        udpDiscover.setDelegate(this);
        wifiList = new ArrayList<>();
        setContext();
    }

    public void setWaitScanDevice(boolean waitScanDevice) {
        isWaitScanDevice = waitScanDevice;
    }

    public void setCallback(DateCallback mCallback) {
        this.callback = mCallback;
    }
    public enum ConnectState {
        IDLE,
        CONNECTED,
        DISCONNECTED,
        RETRY_CONNECT,
        CONNECT_ERROR
    }

    /**
     * Posts MSG_DEVICESTATE_UPDATE only when the state really changes, so setting the same state
     * twice posts one event; the new state is logged either way.
     */
    public void setConnectState(ConnectState connectState) {
        boolean bNeedUpadate = false;
        if (this.connectState != connectState) {
            bNeedUpadate = true;
        }
        this.connectState = connectState;
        if (bNeedUpadate) {
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_DEVICESTATE_UPDATE));
        }
        JGDebugManager.getInstance().debugConnect("DeviceManager setConnectState()=" + connectState);
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public String getStrConnectState() {
        // IDLE and any state not listed map to "idle"; RETRY_CONNECT maps to "try_connecting".
        return connectState == ConnectState.CONNECTED ? "connected" : (connectState == ConnectState.DISCONNECTED ? "disconnected"
                : (connectState == ConnectState.CONNECT_ERROR ? "connect_error" : (connectState == ConnectState.RETRY_CONNECT ? "try_connecting"
                : "idle")));
    }


    public boolean isbUserConnect() {
        return bUserConnect;
    }

    public void setbUserConnect(boolean bUserConnect) {
        this.bUserConnect = bUserConnect;
    }

    public boolean isConnect() {
        return getConnectState() == ConnectState.CONNECTED;
    }

    public boolean isWaitScanDevice() {
        return isWaitScanDevice;
    }

    public boolean isLocalConnect() {
        return getConnectState() == ConnectState.CONNECTED;
    }

    public boolean isReConnect() {
        return (getConnectState() == ConnectState.RETRY_CONNECT || getConnectState() == ConnectState.CONNECT_ERROR);
    }

    /**
     * IDLE counts as disconnected, so before any connect attempt this returns true.
     */
    public boolean isDisConnect() {
        return (getConnectState() == ConnectState.DISCONNECTED || getConnectState() == ConnectState.IDLE);
    }

    /**
     * Listens for Wi-Fi state and network state changes on the application context.
     */
    public void setContext() {
        mReceiver = new WifiStateReceiver();
        mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        JGNetGlobal.getApplicationContext().registerReceiver(mReceiver, mFilter);
    }

    //雷达搜索
    public void scanDevices() {
        // Stops any running scan and empties wifiList before a new scan starts.
        udpDiscover.stopScan();
        wifiList.clear();
        UdpDiscover.getInstance().scanDevices();
        isWaitScanDevice = true;
    }

    //停止搜索
    public void stopScanDevices() {
        isWaitScanDevice = false;
        udpDiscover.stopScan();
    }

    //新版本connect, 连接手动调用方法
    public void userClickDeviceConnect(String ip, String reason, String passSn) {
        JGDebugManager.getInstance().debugFlutterMsg("userClickDeviceConnect resetArwenSupport ip=" + ip + ",reson=" + reason + ",passSn=" + passSn + "，curSn=" + curSn);
        // The serial passed in replaces curSn before anything else, even when the IP stays the
        // same.
        curSn = passSn;
        // Compares with the stored IP before setCurConnectIp overwrites it; only a client for a
        // different IP is torn down, and disConnect(false) does so without changing connectState.
        if (tcpClient != null && !ip.equals(getCurConnectIp())) {
            disConnect(false);
        }
        JGArwenManager.getInstance().userConnectEvent();
        JGDebugManager.getInstance().debugConnect(" setDeviceConnect " + ip + " " + reason);
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ACTIVE_CONNECTION));
        setbUserConnect(true);
        // The new IP is saved to preferences and then handed to JGManager and the history before
        // IpConnect runs.
        setCurConnectIp(ip);
        JGManager.getInstance().setDataBaseIp(getCurConnectIp());
        JGManager.getInstance().addNewHistoryIp(ip);
        IpConnect();
    }

    //StartApp连接方法
    public void autoDeviceConnect(String ip, String reason, int connectType, boolean isBackhomeConnect) {
        // Returns unless isBackhomeConnect is true; reason is only logged.
        if (!isBackhomeConnect) {
            return;
        }
        if (tcpClient != null && !ip.equals(getCurConnectIp())) {
            disConnect(false);
        }
        setCurConnectIp(ip);
        JGDebugManager.getInstance().debugConnect(" setDeviceConnect " + ip + " " + reason);
        setbUserConnect(false);
        JGManager.getInstance().addNewHistoryIp(ip);
        IpConnect();
        // The watch starts after the connect is requested; connectType 0 makes the watch stop on
        // its first tick.
        ConnectTimeWatch.getInstance().startConnectWatch(connectType);
    }

    public void retryReconnect() {
        JGDebugManager.getInstance().debugConnect(" " + this.getClass() + " retryReconnect()");
        // RETRY_CONNECT is set before the attempt, so a quick onConnected or onConnectError then
        // moves the state on.
        setConnectState(ConnectState.RETRY_CONNECT);
        IpConnect();
    }

    public void resetConnect() {
        if (tcpClient != null) {
            // With a client this hands the reset to TcpClient; with none it starts a fresh attempt
            // through retryReconnect.
            tcpClient.resetConnect();

        } else {
            retryReconnect();
        }
    }

    public String getCurSn() {
        return curSn;
    }

    public void userDisconnect(String reason) {
        curSn = "";
        // For WATCH_NET_DIS the state goes to DISCONNECTED here, so disConnect(true) below finds
        // no change and does not post a second state update.
        if (JGStringConfig.WATCH_NET_DIS.equals(reason)) {
            setConnectState(ConnectState.DISCONNECTED);
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_DEVICESTATE_UPDATE));
        }
        // Clears the stored IP so isNoneConnectIp returns true afterward.
        setCurConnectIp("");
        HeartPingManager.getInstance().stopHeartPing();
        ConnectTimeWatch.getInstance().stopConnectWatch();
        JGArwenManager.getInstance().userDisConnectEvent();
        JGDebugManager.getInstance().debugConnect(reason + " userDisconnect()");
        setbUserDisconnect(true);
        disConnect(true);
    }

    /**
     * Read from preferences on every call, with "" as the default when nothing is saved.
     */
    public String getCurConnectIp() {
        return (String) SPUtils.get(JGStringConfig.MSG_CONNECT_IP, "");
    }

    public boolean isNoneConnectIp() {
        if (TextUtils.isEmpty(getCurConnectIp())) {
            return true;
        }
        return false;
    }
    public void setCurConnectIp(String ip) {
        SPUtils.put(JGStringConfig.MSG_CONNECT_IP, ip);
    }
    /**
     * Reuses the current client for a retry; with none, disConnect(false) runs first, then a new
     * client gets this manager as delegate before tcpRetryConnect so its callbacks reach this
     * class.
     */
    public void IpConnect() {
        if (tcpClient != null) {
            tcpClient.tcpRetryConnect();
        } else {
            disConnect(false);
            tcpClient = new TcpClient();
            tcpClient.setDelegate(this);
            tcpClient.tcpRetryConnect();
        }
    }

    public boolean isbUserDisconnect() {
        return bUserDisconnect;
    }

    public void setbUserDisconnect(boolean bUserDisconnect) {
        this.bUserDisconnect = bUserDisconnect;
    }

    public void disConnect(boolean bDisStat) {
        try {
            // Only a true argument changes the state and posts MSG_TYPE_DISCONFIG; false tears
            // down silently.
            if (bDisStat) {
                setConnectState(ConnectState.DISCONNECTED);
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_DISCONFIG));
            }
            if (tcpClient != null) {
                // The delegate is cleared before disRealConnect, so the closing client has no
                // delegate left to call back into this manager.
                tcpClient.setDelegate(null);
                tcpClient.disRealConnect();
                tcpClient = null;
            }

        } catch (Exception e) {
            // If disRealConnect throws, tcpClient is not set to null and the old client stays in
            // place.
            e.printStackTrace();
        }
    }

    public void send(byte[] dataArray) {
        if (tcpClient != null) {
            tcpClient.send(dataArray);
        }
    }

    //当local子线程Udp接收到数据回调
    @Override
    public void onUdpFindDevice(String answer) {
        JGDebugManager.getInstance().debugFlutterMsg("findnxf=" + answer);
        String sn = "";
        // Expects space-separated fields: 0 address, 2 name, 3 port, then optional 4 mac and 5 to
        // 10 serial; field 1 is never read.
        String[] temp = answer.split(" ");
        // Fewer than four fields is reported as a failed result and nothing is added.
        if (temp.length < 4) {
            this.onSendMessageResult(false);
            return;
        }
        try {
            String address = temp[0];
            String name = temp[2];
            int port;
            String sPort = temp[3].replace("\n", "");
            try {
                // A port that is not a number becomes 0; "8000\n" gives 8000 once the newline is
                // removed.
                port = Integer.valueOf(sPort);
            } catch (Exception e) {
                e.printStackTrace();
                port = 0;
            }
            String mac = address;
            if (temp.length > 4) {
                mac = temp[4].replace("\n", "");
            }
            // Fields 5 to 10 are joined by spaces, so "a b Box 8000 m S1 S2" gives mac "m" and sn
            // "S1 S2"; only field 5 has newlines removed.
            if (temp.length > 5) {
                sn = temp[5].replace("\n", "");
            }
            if (temp.length > 6) {
                sn = sn + " " + temp[6];
            }
            if (temp.length > 7) {
                sn = sn + " " + temp[7];
            }
            if (temp.length > 8) {
                sn = sn + " " + temp[8];
            }
            if (temp.length > 9) {
                sn = sn + " " + temp[9];
            }
            if (temp.length > 10) {
                sn = sn + " " + temp[10];
            }
            // A literal "null" serial is turned into an empty string.
            if (sn == null || sn.equals("null")) {
                sn = "";
            }

            // Returns without a callback if an entry in wifiList has both the same address and the
            // same name.
            for (int i = 0; i < wifiList.size(); i++) {
                RemoteDevice mRemoteDevice = wifiList.get(i);
                if (address.equals(mRemoteDevice.address)) {
                    if (name.equals(mRemoteDevice.name))
                        return;
                }
            }

            RemoteDevice remoteDevice = new RemoteDevice();
            remoteDevice.address = address;
            remoteDevice.name = name;
            remoteDevice.productName = name;
            remoteDevice.mac = mac;
            remoteDevice.sn = sn;
            remoteDevice.port = port;
            remoteDevice.volume = 0;
            remoteDevice.connectType = RemoteDevice.ConnectType.wifi;

            // Without a callback the parsed device is dropped.
            if (callback != null) {
                callback.freshWifiData(remoteDevice);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    public void sendVerCode() {
        try {
            //verCode
            JSONObject params = new JSONObject();
            int verCode = 420007;
            int dewarpingVer = 2;
            params.put("verCode", verCode);
            params.put("dewarpingVer", dewarpingVer);
            // Sends the two fixed values as one JSON string through PluginBridging, with null as
            // the first argument.
            PluginBridging.getInstance().sendKongCfgToDevice(null,params.toString());

            JGArwenManager.getInstance().delayDevicesInfor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //当local子线程Tcp连接监测回调
    @Override
    public void onConnected() {
        // The heartbeat starts before the state becomes CONNECTED, and the version info is sent
        // before DEVICE_MSG_CONNECT is posted.
        HeartPingManager.getInstance().startHeartPing();
        setConnectState(ConnectState.CONNECTED);
        sendVerCode();
        EventBus.getDefault().post(new JGKongData(JGStringConfig.DEVICE_MSG_CONNECT));

    }

    //当local子线程Tcp连接监测回调
    @Override
    public void onConnectError(String error) {
        // The message is stored before the state change and the events are posted.
        connectErrorMsg = error;
        setConnectState(ConnectState.CONNECT_ERROR);
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_CONNECTERROR));

    }

    //当local子线程Tcp断开连接监测回调
    @Override
    public void onDisconnected() {
        setConnectState(ConnectState.DISCONNECTED);
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_DISCONFIG));
    }

    @Override
    public void onReceiveMsg(byte[] data) {
        try {
            // Exceptions from parsing are caught here, so they never reach TcpClient.
            RemoteMessageManager.getInstance().interpretData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveMsg(InputStream in) {
        try {
            RemoteMessageManager.getInstance().interpretData(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送遥控器按键
    public void sendMsg(int keyCode, int action) {
        // Runs on the ThreadUtils single pool, so the caller's thread does not block while the key
        // event is built and sent.
        ThreadUtils.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                Key.Code code = Key.Code.forNumber(keyCode);
                Key.Action action1 = Key.Action.forNumber(action);
                RemoteMessageManager.getInstance().sendKeyEvent(code, action1);
            }
        });
    }
    @Override
    public void onSendMessageResult(Boolean success) {
        // Passes the result to PluginBridging; onUdpFindDevice also calls this with false for a
        // short reply.
        PluginBridging.getInstance().notifyWriteDataResult(success);
    }

    /**
     * Receives each device parsed from a discovery reply.
     */
    public interface DateCallback {
        void freshWifiData(RemoteDevice remoteDevice);
    }

}

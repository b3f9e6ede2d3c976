/*
 * Tracks how long a connection attempt has been watched, using a main-looper Handler that ticks
 * every 2000 ms and adds 2000 to timeCount on each tick. startConnectWatch records the connect
 * type, zeroes the count and posts an immediate tick; stopConnectWatch resets the type to 0 and
 * cancels pending ticks. The loop ends by itself on type 0, or once the count reaches the 24-hour
 * limit for type 1 or 2. At that point it only logs and zeroes the count, so 86400000 / 2000 =
 * 43200 ticks end a watch with nothing else done.
 */
package com.solreren.devicecontrol.devicemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solreren.config.debug.JGDebugManager;

public class ConnectTimeWatch {
    private static final String TAG = "ConnectTimeWatch";
    private static final int MSG_TIMER = 1;
    private static final int MSG_TIMER_TIME = 2000;
    private static final int Connect_TIME = MSG_TIMER_TIME;
    private static final int Connect_MAX_TIME_STARTAPP = 86400000;           //超时时间，单位毫秒，24小时
    private static final int Connect_MAX_TIME_RECONNECT = 86400000;          //连接成功后重连的超时，24小时


    private static ConnectTimeWatch _instance = null;
    /**
     * All ticks run on the main thread, so timeCount and curConnectType are only changed there by
     * the loop. The tick removes any queued MSG_TIMER first, so one chain of ticks runs at a time.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER: {
                    mHandler.removeMessages(MSG_TIMER);
                    JGDebugManager.getInstance().debugWatchMsg("ConnectWatchManager...handleMessage....timeCount=" + timeCount + ", curConnectType=" + curConnectType + ", curIp=" + DeviceManager.getInstance().getCurConnectIp());
                    // 连接类型：0 默认，1 启动应用，2 重连
                    if (timeCount >= Connect_MAX_TIME_STARTAPP && curConnectType == 1) {
                        timeCount = 0;
                        JGDebugManager.getInstance().debugWatchMsg("ConnectWatchManager...Connect_MAX_TIME_STARTAPP....timeCount=" + timeCount);
                        return;
                    } else if (timeCount >= Connect_MAX_TIME_RECONNECT && curConnectType == 2) {
                        timeCount = 0;
                        JGDebugManager.getInstance().debugConnect("ConnectWatchManager...Connect_MAX_TIME_RECONNECT....timeCount=" + timeCount);
                        return;
                    } else if (curConnectType == 0) {
                        timeCount = 0;
                        JGDebugManager.getInstance().debugConnect("ConnectWatchManager...NET_CONNECT_TYPE_DEFAULT....");
                        return;
                    }
                    timeCount = timeCount + MSG_TIMER_TIME;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_TIME);
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Milliseconds counted since the watch started, in steps of MSG_TIMER_TIME.
     */
    private float timeCount = 0;
    private int curConnectType = 0;

    /**
     * Created lazily on first call; every caller shares this one instance and its Handler.
     */
    public static ConnectTimeWatch getInstance() {
        if (_instance == null) {
            _instance = new ConnectTimeWatch();
        }
        return _instance;
    }

    public void startConnectWatch(int connectType) {
        setCurConnectType(connectType);
        JGDebugManager.getInstance().debugWatchMsg("startConnectWatch...");
        timeCount = 0;
        mHandler.removeMessages(MSG_TIMER);
        // A delay of 0 makes the first tick run on the next main-loop pass and not inside this
        // call.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), 0);
    }

    public void stopConnectWatch() {
        resetConnectType();
        JGDebugManager.getInstance().debugWatchMsg("stopConnectWatch...");
        timeCount = 0;
        mHandler.removeMessages(MSG_TIMER);
    }

    public int getCurConnectType() {
        return curConnectType;
    }

    public void setCurConnectType(int curConnectType) {
        this.curConnectType = curConnectType;
    }

    public void resetConnectType() {
        curConnectType = 0;
    }

    /**
     * Restarts the watch as type 2 only when it is not already type 2, so repeated reconnect calls
     * do not zero a running reconnect count.
     */
    public void reconnectWatch() {
        if (getCurConnectType() != 2) {
            setCurConnectType(2);
            JGDebugManager.getInstance().debugWatchMsg("reconnectWatch...");
            timeCount = 0;
            mHandler.removeMessages(MSG_TIMER);
            ConnectTimeWatch.getInstance().startConnectWatch(2);
        }
    }
}

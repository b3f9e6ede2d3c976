/*
 * Runs a connection heartbeat on a main-looper Handler, with timeCount as the milliseconds since
 * the loop started or was last cleared. From 0 to 6000 a ping goes out every 3000 ms. From 6000 to
 * 10000 the interval drops to 1000 ms. From 10000 to 15000 each tick also calls
 * DeviceManager.resetConnect. At 15000 the loop stops after asking DeviceManager to reconnect and
 * switching ConnectTimeWatch to reconnect mode. cleartTimeCount sets the count back to 0, which
 * returns a running loop to the 3000 ms phase.
 */
package com.solreren.devicecontrol.devicemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solreren.config.debug.JGDebugManager;

public class HeartPingManager {
    private static final String TAG = "HeartPingManager";
    private static final int MSG_TIMER = 1;
    private static final int MSG_TIMER_SENDMSG = 2;
    private static final int MSG_TIMER_TIME = 3000;
    private static final int MSG_TIMER_SENDMSG_TIME = 1000;
    private static final int HEART_TIME = MSG_TIMER_TIME;
    private static final int HEART_MAX_TIME_FIRST = 6000;
    private static final int HEART_MAX_TIME_WAIT = 10000;
    private static final int HEART_MAX_TIME_END = 15000;

    private static HeartPingManager _instance = null;
    /**
     * Shared by the tick handler and cleartTimeCount, all on the main thread for the loop itself.
     */
    private float timeCount = 0;

    public static HeartPingManager getInstance() {
        if (_instance == null) {
            _instance = new HeartPingManager();
        }
        return _instance;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER: {
                    JGDebugManager.getInstance().debugPingMsg("MSG_TIMER...+timeCount=" + timeCount);
                    mHandler.removeMessages(MSG_TIMER);
                    // With ticks at counts 0 and 3000, the count reaches 6000 on the third tick,
                    // then 7000, 8000 and 9000 fall in this band.
                    if (timeCount >= HEART_MAX_TIME_FIRST && timeCount < HEART_MAX_TIME_WAIT) {
                        JGDebugManager.getInstance().debugTcp("HeartPingManager...FIRST....");
                        mHandler.removeMessages(MSG_TIMER_SENDMSG);
                        // The ping is sent here and only this 1000 ms tick is scheduled.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_SENDMSG_TIME);
                        sendPingData();
                        timeCount = timeCount + MSG_TIMER_SENDMSG_TIME;
                        break;
                    } else if (timeCount >= HEART_MAX_TIME_WAIT && timeCount < HEART_MAX_TIME_END) {
                        JGDebugManager.getInstance().debugTcp("HeartPingManager...SECOND....");
                        DeviceManager.getInstance().resetConnect();
                        mHandler.removeMessages(MSG_TIMER_SENDMSG);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_SENDMSG_TIME);
                        sendPingData();
                        timeCount = timeCount + MSG_TIMER_SENDMSG_TIME;
                        break;
                    } else if (timeCount >= HEART_MAX_TIME_END) {
                        JGDebugManager.getInstance().debugTcp("HeartPingManager...END retryReconnect....");
                        // No further tick is posted, so the heartbeat stays stopped until
                        // startHeartPing runs again.
                        timeCount = 0;
                        DeviceManager.getInstance().retryReconnect();
                        ConnectTimeWatch.getInstance().reconnectWatch();
                        return;
                    }
                    sendPingData();
                    timeCount = timeCount + MSG_TIMER_TIME;
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), MSG_TIMER_TIME);
                    break;
                }
                // Calls JGArwenManager.requestDevicesInfor through sendMsg when a
                // MSG_TIMER_SENDMSG arrives.
                case MSG_TIMER_SENDMSG: {
                    sendMsg();
                }
                break;
                default:
                    break;
            }
        }
    };

    private void sendMsg() {
        JGDebugManager.getInstance().debugTcp("sendMsg test ping....");
        JGArwenManager.getInstance().requestDevicesInfor();
    }


    /**
     * Zeroes the count and clears both message types before posting an immediate tick, so a
     * restart never leaves two chains of ticks running.
     */
    public void startHeartPing() {
        JGDebugManager.getInstance().debugPingMsg("startHeartPing...");
        timeCount = 0;
        mHandler.removeMessages(MSG_TIMER);
        mHandler.removeMessages(MSG_TIMER_SENDMSG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TIMER), 0);
    }

    public void stopHeartPing() {
        JGDebugManager.getInstance().debugPingMsg("stopHeartPing...");
        timeCount = 0;
        mHandler.removeMessages(MSG_TIMER);
        mHandler.removeMessages(MSG_TIMER_SENDMSG);
    }

    public void sendPingData() {
        JGDebugManager.getInstance().debugPingMsg("sendPingData...");
        RemoteMessageManager.getInstance().sendFlippingResult();
    }

    /**
     * Resets only the count; pending ticks stay queued, and the next one sees 0 and goes back to
     * 3000 ms spacing.
     */
    public void cleartTimeCount() {
        JGDebugManager.getInstance().debugPingMsg("cleartTimeCount...");
        timeCount = 0;
    }

}

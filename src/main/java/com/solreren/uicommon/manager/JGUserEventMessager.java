/*
 * Sends user event data to the JGMessengerService component named in bindService. bindService
 * starts the bind and creates the local reply Messenger. The service-side Messenger arrives later
 * in onServiceConnected, and send returns false until then and after a disconnect. Each event is
 * written into a Bundle and sent as message type 1, with the local Messenger as replyTo.
 */
package com.solreren.uicommon.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.solreren.bean.JGUserEventData;

public class JGUserEventMessager {
    private static String TAG = JGUserEventMessager.class.getSimpleName();

    private Messenger mMessenger = null;
    private Messenger mServiceMessenger = null;
    private Intent serviceIntent;

    public static JGUserEventMessager getInstance() {
        return JGUserEventMessager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final JGUserEventMessager instance = new JGUserEventMessager();
    }

    private JGUserEventMessager() {

    }

    public void bindService(Context context) {
        serviceIntent = new Intent();
        ComponentName componentName = new ComponentName("com.solreren.funcontrol",
                "com.solreren.funcontrol.service.JGMessengerService");
        serviceIntent.setComponent(componentName);

        // BIND_AUTO_CREATE creates the service if it is not running; the connection result comes
        // back asynchronously through mConnection.
        context.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);

        mMessenger = new Messenger(mHandler);
    }

    public void unbindService(Context context) {
        try {
            // unbindService throws when the connection was never bound, for example if bindService
            // was not called; the exception is caught and printed.
            context.unbindService(mConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first calls
     * getInstance; replies sent to mMessenger arrive here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:{

                    break;
                }
            }
        }
    };
    /** 连接情况监听 */
    private ServiceConnection mConnection = new ServiceConnection() {
        // 这个方法是在使用bindService时调用
        @Override
        public void onServiceConnected(ComponentName iname, IBinder ibinder) {
            if (ibinder == null) {
                mServiceMessenger = null;
            } else {
                mServiceMessenger = new Messenger(ibinder);
            }
        }

        // 当Activity与Service异常断开连接时，系统会回调这个方法
        @Override
        public void onServiceDisconnected(ComponentName iname) {
            mServiceMessenger = null;
        }
    };

    public boolean send(JGUserEventData data) {
        // With null data or no connected service, nothing is sent and false is returned.
        if(mServiceMessenger == null  || data == null) {
            return false;
        }
        Message message = new Message();
        message.what = 1;
        Bundle bundle = new Bundle();
        data.writeToBundle(bundle);
        message.setData(bundle);
        try {
            message.replyTo = mMessenger;
            mServiceMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException, such as when the service process has died, also makes send return
            // false.
            return false;
        }
        return true;
    }
}

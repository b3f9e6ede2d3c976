/*
 * Turns Wi-Fi and connectivity broadcasts into JGKongData events on the EventBus. Adapter on and
 * off, link connected and disconnected, and any connectivity change each map to their own event
 * name; intermediate states such as enabling or connecting post nothing.
 */
package com.solreren.funcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.manager.JGManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the screens of the Wi-Fi's state through MSG_WIFI_* events.
 */
public class WifiBroadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // An intent without the state extra reads as WIFI_STATE_UNKNOWN and posts nothing.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                post(JGStringConfig.MSG_WIFI_ENABLE);
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                post(JGStringConfig.MSG_WIFI_DISENABLE);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A network-state broadcast without network info posts nothing.
            if (info == null) {
                return;
            }
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                // On a new connection JGManager is asked for the Wi-Fi name before the connect
                // event goes out.
                JGManager.getInstance().getWifiSpecName();
                post(JGStringConfig.MSG_WIFI_CONNECT);
            } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                post(JGStringConfig.MSG_WIFI_DISCONNECT);
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Posted for every connectivity broadcast, whatever the network type or state.
            post(JGStringConfig.MSG_WIFI_CONNECTIVITY_ACTION);
        }
    }

    private static void post(String eventName) {
        EventBus.getDefault().post(new JGKongData(eventName));
    }
}

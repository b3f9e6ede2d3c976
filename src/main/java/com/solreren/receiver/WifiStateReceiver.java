/*
 * Reacts to Wi-Fi broadcasts. When Wi-Fi turns on, it runs a device scan that was waiting for it,
 * and when Wi-Fi turns off, it drops that pending scan. When the Wi-Fi network reaches CONNECTED,
 * it asks DeviceManager to reconnect to the host stored in JGManager.
 */
package com.solreren.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.manager.JGManager;

public class WifiStateReceiver extends BroadcastReceiver {

    @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as WIFI_STATE_UNKNOWN, which matches neither branch and is
                // ignored, as are the enabling and disabling transition states.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if(wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    //已打开wifi
                    if(DeviceManager.getInstance().isWaitScanDevice()) {
                        // The scan starts before the waiting flag is cleared; states other than
                        // enabled and disabled leave a pending scan in place.
                        DeviceManager.getInstance().scanDevices();
                        DeviceManager.getInstance().setWaitScanDevice(false);
                    }
                } else if(wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    if(DeviceManager.getInstance().isWaitScanDevice()) {
                        DeviceManager.getInstance().setWaitScanDevice(false);
                    }
                }
            } else if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Either null check ends handling; only CONNECTED triggers a reconnect, so
                // connecting and disconnected broadcasts do nothing.
                if (info == null) { return; }
                if (info.getState() == null) { return; }
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String host = JGManager.getInstance().getDataBaseIp();
                    // An empty stored host skips the reconnect; the receiver's class text plus a
                    // suffix is passed as a label of who asked.
                    if(!"".equals(host)) {
                        DeviceManager.getInstance().autoDeviceConnect(host, this.getClass()+ " BroadcastReceiver ", 1, false);
                    }
                }
            }
        }

}

package com.solreren.testhost;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone's side of the Wi-Fi under Robolectric: a Wi-Fi network with an SSID whose address is
 * 127.0.0.1 with netmask 255.255.255.255, so the app's discovery broadcast goes to 127.0.0.1 (the
 * stand-in projector) and never to a LAN.
 */
public final class WifiHost {
    public static final String SSID = "StubWifi";
    /** 127.0.0.1 as DhcpInfo and WifiInfo hold it (first octet in the lowest byte). */
    private static final int LOOPBACK = 0x0100007F;

    private WifiHost() {
    }

    /** Wi-Fi on and connected to {@link #SSID}, and the broadcasts the system sends for it. */
    public static void wifiOn() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each shadow is set before the broadcasts below, so receivers that query the managers see
        // the new state.
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // 0x0100007F read from the lowest byte up is 7F 00 00 01, that is 127.0.0.1.
        dhcp.ipAddress = LOOPBACK;
        // With every mask bit set, the broadcast address ip | ~netmask is the ip itself:
        // 127.0.0.1.
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(net);
        broadcast(app, WifiManager.WIFI_STATE_ENABLED, net);
    }

    /** Wi-Fi off: no active network, no SSID, and the broadcasts the system sends for it. */
    public static void wifiOff() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_DISABLED);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi).setDhcpInfo(null);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        // A null active network is how the system reports no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app, WifiManager.WIFI_STATE_DISABLED, net);
    }

    private static void broadcast(Context app, int wifiState, NetworkInfo net) {
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, wifiState));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, net));
        // Sent broadcasts are delivered on the main looper; idling runs the receivers before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits up to ten seconds for work on other threads (sockets, pools), letting the main looper's
     * clock run on by 10 ms per poll; fails with the message if the condition never holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs main-thread tasks due within the next 10 ms, so posts from other threads and
            // short delays get handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            // Tested after the condition, so a condition that holds at the last poll still passes.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Real time for socket and pool threads to make progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

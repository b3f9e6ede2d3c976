/*
 * Collects the app and device facts the request headers carry: a manifest meta-data value, the
 * phone's MAC address by three routes, and the app's version name and code. Each lookup catches
 * its own failure and returns an empty string or 0 instead of throwing. The two interface scans
 * share format, which renders a hardware address as colon-separated hex.
 */
package com.solreren.config.contants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the request headers tell of this app and phone: channel, MAC address and version.
 */
public final class PackageInfor {
    private static final String NO_MAC = "02:00:00:00:00:00";

    private PackageInfor() {
    }

    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data block the result is ""; a missing key gives String.valueOf(null),
            // the text "null", and a number like 5 comes back as "5".
            return info.metaData == null ? "" : String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String tryGetWifiMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A null address, or one equal to NO_MAC, comes back as "".
        return mac == null || NO_MAC.equals(mac) ? "" : mac;
    }

    /** The hardware address of the interface that holds a non-loopback address. */
    public static String getLocalMacAddressFromIp() {
        try {
            // Interfaces are taken in the order the system lists them, and the first with any
            // non-loopback address and a hardware address wins. A null interface list makes
            // Collections.list throw, which the catch turns into "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && nif.getHardwareAddress() != null) {
                        return format(nif.getHardwareAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The hardware address of wlan0, which Android 6+ hides from WifiInfo. */
    public static String getNewMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name is matched ignoring case, so WLAN0 counts too.
                if ("wlan0".equalsIgnoreCase(nif.getName()) && nif.getHardwareAddress() != null) {
                    return format(nif.getHardwareAddress());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String format(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            // %02X prints a byte unsigned in two upper-case digits, so the bytes {10, -1} become
            // "0A:FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 and "" stand for a package the manager cannot find.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

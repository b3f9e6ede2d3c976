/*
 * Routes debug messages to logcat under per-topic tags through one eagerly created instance. Each
 * debug method prefixes its topic with "JG" to form the tag, so debugHttpMsg writes under JGHttp.
 * The two flag methods report the build's debug flag and whether logcat is set to show the JGDebug
 * tag at debug level; the log methods themselves do not consult them.
 */
package com.solreren.config.debug;

import android.util.Log;

import com.solreren.intlfuncontrol.BuildConfig;

/**
 * The app's debug log sinks, one log tag each.
 */
public final class JGDebugManager {
    private static final JGDebugManager INSTANCE = new JGDebugManager();

    private JGDebugManager() {
    }

    public static JGDebugManager getInstance() {
        return INSTANCE;
    }

    public boolean isAppDebug() {
        return BuildConfig.DEBUG;
    }

    public boolean isDebug() {
        // Log.isLoggable starts from INFO for a tag, so this is false unless the log.tag.JGDebug
        // system property lowers the level to DEBUG or below.
        return Log.isLoggable("JGDebug", Log.DEBUG);
    }

    private void log(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.d("JG" + tag, String.valueOf(msg));
    }

    public void debugAESMsg(String msg) { log("AES", msg); }
    public void debugAlldMsg(String msg) { log("All", msg); }
    public void debugConnect(String msg) { log("Connect", msg); }
    public void debugDewarPingMsg(String msg) { log("Dewarping", msg); }
    public void debugEventMsg(String msg) { log("Event", msg); }
    public void debugFlutterMsg(String msg) { log("Flutter", msg); }
    public void debugH5(String msg) { log("H5", msg); }
    public void debugHeartMsg(String msg) { log("Heart", msg); }
    public void debugHttpMsg(String msg) { log("Http", msg); }
    public void debugLog(String msg) { log("Log", msg); }
    public void debugPingMsg(String msg) { log("Ping", msg); }
    public void debugReceiveMsg(String msg) { log("Receive", msg); }
    public void debugSendMsg(String msg) { log("Send", msg); }
    public void debugTabMsg(String msg) { log("Tab", msg); }
    public void debugTcp(String msg) { log("Tcp", msg); }
    public void debugWatchMsg(String msg) { log("Watch", msg); }
    public void debugWifiNameMsg(String msg) { log("WifiName", msg); }
}

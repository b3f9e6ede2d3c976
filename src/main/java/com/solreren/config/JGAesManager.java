/*
 * Produces a device signature for request headers: MAC (empty if null), IMEI and current
 * milliseconds are joined with '#' (MAC null, IMEI 123 and time 1000 give "#123#1000"), encrypted
 * through ManaAESUtil and logged; any exception yields "", and getInstance shares one lazily
 * created instance.
 */
package com.solreren.config;

import com.solreren.config.debug.JGDebugManager;

public class JGAesManager {
    private static class SingletonHolder {
        private static final JGAesManager instance = new JGAesManager();
    }

    public static JGAesManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getAesStr() {
        String origin = (JGNetGlobal.getMac() == null ? "" : JGNetGlobal.getMac())
                + "#" + JGNetGlobal.getImei()
                + "#" + System.currentTimeMillis();
        JGDebugManager.getInstance().debugAESMsg("Aes begin=" + origin);
        String actual = "";
        try {
            actual = ManaAESUtil.encrypt(origin);
            JGDebugManager.getInstance().debugAESMsg("Aes end=" + actual);

            return actual;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

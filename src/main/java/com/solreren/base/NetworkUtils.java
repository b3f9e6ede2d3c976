package com.solreren.base;

import java.net.InetAddress;

public final class NetworkUtils {
    private static final int TIMEOUT_MS = 1000;

    private NetworkUtils() {
    }

    /** The round-trip time to the address in milliseconds, or "bad" when it can't be reached. */
    public static String parseRTT(String ip) {
        try {
            long start = System.currentTimeMillis();
            if (InetAddress.getByName(ip).isReachable(TIMEOUT_MS)) {
                return String.valueOf(System.currentTimeMillis() - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "bad";
    }
}

package com.dalsaria.castscreen;

import java.io.Closeable;

public final class IoUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }
}

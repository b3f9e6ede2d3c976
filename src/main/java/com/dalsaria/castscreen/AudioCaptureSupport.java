package com.dalsaria.castscreen;

import android.os.Build;

/**
 * Whether the system can capture other apps' playback (Android 10 and later).
 */
public final class AudioCaptureSupport {
    public static final boolean isSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
}

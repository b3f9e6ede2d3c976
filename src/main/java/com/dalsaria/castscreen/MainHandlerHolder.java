/*
 * Holds one process-wide Handler bound to the main looper, used for posting.
 */
package com.dalsaria.castscreen;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerHolder {
    public final static Handler mainHandler = new Handler(Looper.getMainLooper());
}

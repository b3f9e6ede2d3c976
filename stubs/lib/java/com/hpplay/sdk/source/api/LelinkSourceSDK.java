/* Stand-in for the LeLink (hpplay) source SDK, which no registry serves: only the members this app calls. */
package com.hpplay.sdk.source.api;

import android.content.Context;

/**
 * Casting through LeLink needs an app id and secret issued by its maker, which this project does
 * not have: binding always fails, and nothing else happens.
 */
public class LelinkSourceSDK {
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Reports failure to the listener straight away.
     */
    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        if (listener != null) {
            listener.onBindCallback(false);
        }
    }

    public void bindSdk() {
    }

    public void unBindSdk() {
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
    }
}

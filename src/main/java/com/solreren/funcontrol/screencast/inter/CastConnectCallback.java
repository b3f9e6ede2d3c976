/*
 * Listener that is given the cast connection state as one boolean.
 */
package com.solreren.funcontrol.screencast.inter;

public interface CastConnectCallback {
    void onConnectChange(boolean isConnected);
}

/*
 * Callback run by the packet sender when a stream write fails.
 */
package com.dalsaria.castscreen;

public interface SendErrorListener {
    void onError();
}

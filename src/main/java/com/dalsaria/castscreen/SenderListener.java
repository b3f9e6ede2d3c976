package com.dalsaria.castscreen;

/**
 * Callbacks reporting when a sender connects or disconnects.
 */
public interface SenderListener {


    void onConnected();

    void onDisconnected();

}

package com.dalsaria.castscreen;

/**
 * The link's state callbacks. stop() is the lost link under its older name.
 */
public interface UsbReadyCallback {
    default void start() {
    }

    default void setBitrate(int bitrate) {
    }


    default void stop() {
        onSocketDisconnect();
    }

    default void pause() {
    }

    default void release() {
    }

    void onSocketDisconnect();

    void onSocketConnectFail();

    void onTcpConnectFail();

    void onSocketConnectSuccess();

    void onTcpConnectSuccess(int socketPort);
}

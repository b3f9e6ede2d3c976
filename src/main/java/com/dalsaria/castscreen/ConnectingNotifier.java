/*
 * When run, tells the sender's current listener that a connection to the sender's device is
 * starting.
 */
package com.dalsaria.castscreen;

/**
 * <p>
 *     等待连接回调
 * </p>
 */
public final class ConnectingNotifier implements Runnable {

    public final SocketSender sender;

    public ConnectingNotifier(SocketSender mSender) {
        this.sender = mSender;
    }

    @Override
    public final void run() {
        this.sender.listener.onConnecting(this.sender.deviceInfo);
    }
}

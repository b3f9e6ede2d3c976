/*
 * When run, tells the sender's current listener that the sender's device has disconnected; the
 * listener is read at run time.
 */
package com.dalsaria.castscreen;

/**
 * <p>
 *  TCP断开连接回调
 * </p>
 */
public final class DisconnectNotifier implements Runnable {

    public final SocketSender sender;

    public DisconnectNotifier(SocketSender mSender) {
        this.sender = mSender;
    }

    @Override
    public final void run() {
        this.sender.listener.onDisConnected(this.sender.deviceInfo);
    }
}

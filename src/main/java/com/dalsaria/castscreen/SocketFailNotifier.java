/*
 * When run, tells the sender's current listener that the socket connection to its device failed.
 */
package com.dalsaria.castscreen;

/**
 * <p>
 * 连接失败回调
 * </p>
 */
public final class SocketFailNotifier implements Runnable {

    public final SocketSender sender;

    public SocketFailNotifier(SocketSender mSender) {
        this.sender = mSender;
    }

    @Override
    public final void run() {
        this.sender.listener.onSocketConnectFail(this.sender.deviceInfo);
    }
}

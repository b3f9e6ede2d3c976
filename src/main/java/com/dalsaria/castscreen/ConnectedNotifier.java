/*
 * When run, tells the sender's current listener that the sender's device has connected.
 */
package com.dalsaria.castscreen;

/**
 *  TCP连接成功回调
 */
public final class ConnectedNotifier implements Runnable {

    public final SocketSender sender;


    public ConnectedNotifier(SocketSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        this.sender.listener.onConnected(this.sender.deviceInfo);
    }
}

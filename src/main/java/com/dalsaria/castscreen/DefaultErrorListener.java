/*
 * Holds the socket link: socket, streams, reader, sender, packet queue and the link callback. It
 * turns reader and sender events into callbacks. A lost link and a failed write both reach
 * onSocketDisconnect when linkCallback is set, and onReceiverStart starts the sender thread.
 * ShutdownThread clears linkCallback first, so disconnects after shutdown are not reported.
 */
package com.dalsaria.castscreen;

import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class DefaultErrorListener implements SenderListener, SendErrorListener {

    public SocketReader reader;

    /**
     * The reader has ended (stop command or lost socket): reports the lost socket when a callback
     * is set.
     */
    @Override
    public final void onLinkLost() {
        // Read into a local once, so a concurrent clear by ShutdownThread between the check and
        // the call cannot cause a NullPointerException.
        UsbReadyCallback linkCallback = this.linkCallback;
        if (linkCallback != null) {
            linkCallback.onSocketDisconnect();
        }
    }

    /**
     * A write failed: the socket is lost.
     */
    @Override
    public final void onError() {
        onLinkLost();
    }

    @Override
    public final void onReceiverStart() {
        LogUtils.e("n0", "connect success");
        // sender must be assigned before the receiver starts, or this throws NullPointerException.
        sender.start();
    }

    public enum State {
        INIT,
        CONNECTING,
        LIVING;

        private State() {
        }
    }

    public DefaultErrorListener() {
        // 状态定义
        State state = State.INIT;
    }

    public UsbReadyCallback linkCallback;
    public Socket socket;
    public TcpConnection connection;
    /**
     * Created with the listener, so the queue exists before the sender or reader is attached.
     */
    public PacketQueue receiver = new BlockingPacketQueue();
    public PacketSender sender;
    public BufferedInputStream input;
    public OutputStream output;
    public DeviceInfo deviceInfo;
}

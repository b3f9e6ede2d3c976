/*
 * Opens the TCP link for a SocketSender on the background thread that SocketSender.connect starts.
 * It holds the sender's monitor for the whole attempt, so the sender's synchronized write blocks
 * until connecting finishes, which can take up to the 10-second connect timeout. Results go to the
 * sender's socketListener as a socket failure, a stream setup failure, or success with the local
 * port. After success a SocketReader thread listens for commands and an empty payload is sent
 * first.
 */
package com.dalsaria.castscreen;

import com.dalsaria.castscreen.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask implements Runnable {

    public final SocketSender sender;

    public SocketConnectTask(SocketSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        LogUtils.d("s0", "connectNotInUi: ");
        SocketSender s = this.sender;
        synchronized (s) {
            // Posted, not called, so the listener hears about it on the sender's executor.
            s.uiExecutor.post(new ConnectingNotifier(sender));
            DefaultErrorListener client = s.socketClient;
            client.linkCallback = s.socketListener;
            client.deviceInfo = s.deviceInfo;
            String host = s.host;
            int port = s.port;

            // 连接方法
            try {
                client.socket = new Socket();
                // The send buffer is 512 KiB during connect and lowered to 256 KiB once connected;
                // reads time out after 10 s and Nagle batching stays on.
                client.socket.setSendBufferSize(524288);
                InetSocketAddress remoteAddr = new InetSocketAddress(host, port);
                client.socket.connect(remoteAddr, 10000);
                client.socket.setSoTimeout(10000);
                client.socket.setSendBufferSize(262144);
                client.socket.setTcpNoDelay(false);
            } catch (IOException exception) {
                exception.printStackTrace();
                LogUtils.d("n0", "connect: " + exception.toString());
                // Returns only when linkCallback is set. Otherwise it falls through to the
                // isConnected check, which also fails.
                if (client.linkCallback != null) {
                    client.linkCallback.onSocketConnectFail();
                    return;
                }
            }
            LogUtils.d("n0", "connect: " + (client.socket == null || !client.socket.isConnected()));
            if (client.socket != null && client.socket.isConnected()) {
                if (client.linkCallback != null) {
                    client.linkCallback.onSocketConnectSuccess();
                    LogUtils.d("n0", "onSocketConnectSuccess: ");
                }
                try {
                    client.input = new BufferedInputStream(client.socket.getInputStream());
                    client.output = client.socket.getOutputStream();
                    // Streams, PacketSender and SocketReader are built only after the socket is
                    // connected, so the reader starts on a live input stream.
                    client.sender = new PacketSender(client.deviceInfo, client.output, client.receiver, client);

                    client.reader = new SocketReader(client.input, client);
                    client.reader.start();
                    if (client.linkCallback != null) {
                        int socketPort;
                        try {
                            client.socket.getLocalAddress().getHostAddress(); //客户端IP地址
                            client.socket.getInetAddress().getHostAddress(); //连接设备的ip地址
                            client.socket.getPort(); //连接设备的端口号
                            // Only the local port is used. SocketSender opens its time server on
                            // this port plus one, and the 0 used on failure makes it skip that.
                            socketPort = client.socket.getLocalPort();//客户端端口
                        } catch (Exception e) {
                            e.printStackTrace();
                            socketPort = 0;
                        }
                        client.linkCallback.onTcpConnectSuccess(socketPort);
                        LogUtils.d("n0", "onTcpConnectSuccess: ");
                    }
                    // The first send on the new link is an empty payload, made after the listener
                    // has been told of success.
                    client.sender.sendData(new byte[0]);
                } catch (IOException exception) {
                    exception.printStackTrace();
                    LogUtils.d("n0", "connect: error " + exception.toString());
                    if (client.linkCallback != null) {
                        client.linkCallback.onTcpConnectFail();
                    }
                }
            } else {
                if (client.linkCallback != null) {
                    client.linkCallback.onSocketConnectFail();
                }
            }
        }

    }
}

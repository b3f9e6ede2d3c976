/*
 * Sends UDP broadcast datagrams to the local subnet and relays each reply to a delegate.
 * initSocket opens a broadcast-enabled datagram socket on a system-chosen local port and starts a
 * receive thread. send broadcasts from that same socket on a fresh thread to the subnet broadcast
 * address and the port given to initSocket, so initSocket must run first. Each reply becomes
 * "sender-ip payload" and reaches the delegate on the main looper; close releases the socket,
 * which lets the receive loop end.
 */
package com.solreren.devicecontrol.devicemanager;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solreren.config.JGNetGlobal;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class UdpBroadcast {
    private static final String TAG = "UdpBroadcast";
    private static final int MSG_DEVICES = 1;

    private InetAddress address = null;
    /**
     * Destination port for broadcasts, not the local one; the local socket is bound to port 0.
     */
    private int port;
    private DatagramSocket socket = null;
    private UdpBroadcastDelegate delegate = null;
    private Thread receiveThread = null;
    private volatile Thread sendThead = null;
    private String broadcastAdress;

    // handler
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DEVICES) {
                String devicePort = (String) msg.obj;
                if (delegate != null)
                    delegate.onUdpReceiveData(devicePort);
            }
        }
    };


    public UdpBroadcast() {

    }

    // 初始化socket
    public void initSocket(int port) {
        // Calling close first means a repeated call replaces the socket and receiver instead of
        // adding a second pair; if opening fails, socket stays null and later sends fail inside
        // their own thread, only printing the error.
        this.port = port;
        close();
        try {
            // 创建socket，借用系统分配的端口号
            socket = new DatagramSocket(0);
            socket.setBroadcast(true);
            startReceive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动接收线程
    private void startReceive() {
        destroyThread(receiveThread);
        Runnable task = new ReceiveThread();
        receiveThread = new Thread(task, "TcpClient...startReceive...");
        receiveThread.start();
    }

    /**
     * Same rule as in TcpClient: only a thread in the RUNNABLE state is interrupted.
     */
    private void destroyThread(Thread thread) {
        try {
            if (thread != null) {
                if (Thread.State.RUNNABLE == thread.getState()) {
                    thread.interrupt();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ReceiveThread implements Runnable {

        @Override
        public void run() {
            try {
                // The shared socket is re-checked each round, so once close() nulls or closes it,
                // the thread exits after its pending receive fails.
                while (socket != null && !socket.isClosed()) {
                    // 创建新的数据报
                    byte[] buff = new byte[1024];
                    DatagramPacket packet = new DatagramPacket(buff, 0,
                            buff.length);
                    try {
                        // 接收数据报
                        socket.receive(packet);
                        // 把数据报的内容转换为字符串
                        String backMsg = new String(packet.getData(), 0,
                                packet.getLength());
                        String tempIp = packet.getAddress().getHostAddress();
                        String receiveMsg = tempIp +" "+ backMsg;
                        Message msg = new Message();
                        msg.obj = receiveMsg;
                        msg.what = MSG_DEVICES;
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        // A failure on one datagram is printed and the loop tries again.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setDelegate(UdpBroadcastDelegate delegate) {
        this.delegate = delegate;
    }

    // 根据手机的ip和子网掩码，计算广播地址
    public String getBroadcastAddress(Context context)
            throws UnknownHostException {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            return "255.255.255.255";
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        // Reads the int low byte first: k=0 takes bits 0-7 as the first octet, k=3 takes bits
        // 24-31 as the last.
        for (int k = 0; k < 4; k++){
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads).getHostAddress();
    }

    // 发送广播数据报
    public void send(byte buff[]) {
        // Each call resolves the broadcast address again on a new thread, so a network change
        // between calls is picked up; a send thread still recorded is interrupted first.
        if (sendThead != null) {
            sendThead.interrupt();
        }
        sendThead = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    broadcastAdress = getBroadcastAddress(JGNetGlobal.getApplicationContext());
                    address = InetAddress.getByName(broadcastAdress);
                    DatagramPacket data = new DatagramPacket(buff, buff.length,
                            address, port);
                    socket.send(data);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared when finished so the next call finds nothing to interrupt.
                sendThead = null;
            }
        });
        sendThead.start();
    }

    // 关闭socket
    public void close() {
        // 关闭udp广播连接
        try {
            // Works when nothing is open, since each step is null-checked, and the finally block
            // leaves socket and receiveThread null even if closing throws.
            if (socket != null)
                socket.close();
            if (receiveThread != null)
                destroyThread(receiveThread);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
            receiveThread = null;
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    public static interface UdpBroadcastDelegate {
        void onUdpReceiveData(String data);
    }
}

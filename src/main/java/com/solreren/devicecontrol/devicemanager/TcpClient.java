/*
 * Keeps one TCP connection to the address DeviceManager currently reports, on port PORT_DEFINE.
 * connect() runs on the main looper through mHandler, closes any old socket and calls
 * resetConnect. resetConnect starts a ConnectThread; on success that thread caches the streams,
 * tells the delegate through the main-looper handler, posts a connect-result event and starts a
 * ReceiveThread that hands the raw InputStream to the delegate. Each caught connect failure posts
 * a failed result and queues another connect() 10 ms later unless hostCur is empty, which is why
 * disRealConnect clears hostCur first. socket, the streams and hostCur are shared between the main
 * thread and the worker threads.
 */
package com.solreren.devicecontrol.devicemanager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solreren.config.JGStringConfig;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.manager.JGManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

public class TcpClient {
    private static final String TAG = "TcpClient";
    private static final String SOCKET_CONNECT_FAIL = "SOCKET_CONNECT_FAIL";//Tcp连接失败
    private static final String SOCKET_CONNECT_TIME_OUT = "SOCKET_CONNECT_TIME_OUT";//Tcp连接超时
    private static final String SOCKET_DISCONNECTED_UNKNOWN = "SOCKET_DISCONNECTED_UNKNOWN";//Tcp未知原因断开

    private static final int     MSG_CONNECT = 1;//收到链接系统Msg类型
    /**
     * Public and mutable; ConnectThread reads it each time it builds the endpoint, so a setPort
     * call takes effect from the next connect attempt.
     */
    public int PORT_DEFINE = 9005;


    /**
     * Volatile because ConnectThread assigns these while other threads, including callers of send,
     * read them.
     */
    private volatile Socket				    socket    	= null;
    private InetSocketAddress 				endpoint	= null;
    private volatile OutputStream 			outputStream	= null;
    private volatile InputStream 			inputStream		= null;
    private TcpClientDelegate delegate = null;
    private Thread receiveThread=null;
    private Thread connectThread=null;

    public void setPort(int port){
        PORT_DEFINE = port;
    }
    /**
     * Empty means no target: startReceive, ConnectThread and onSocketDisconnectedRetry all stop
     * early on an empty value, and disRealConnect empties it to halt the retry loop.
     */
    private String hostCur = "";

    /**
     * Delay before the MSG_CONNECT queued by delayConnect runs connect().
     */
    private static final int MSG_CONNECT_TIME = 10;//重连延迟(ms)


    private static final int	CONNECT_MSG_TYPE			= 1;
    private static final int	MSG_TYPE_RECEIVEMSG			= 2;
    private static final int	MSG_TYPE_DISCONNECT			= 3;
    private static final int	MSG_TYPE_SENDRESULT			= 4;
    private static final int	MSG_TYPE_CONNECTERROR			= 5;

    /**
     * Probes the socket by sending one byte of TCP urgent data; any exception, including the
     * NullPointerException from a null socket, is read as the peer being closed.
     */
    public Boolean isServerClose(Socket socket) {
        try {
            socket.sendUrgentData(0xFF);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Only MSG_CONNECT is handled here, and it is the only route into connect(), so every
     * reconnect starts from the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CONNECT:
                    connect();
                    break;
                default:
                    break;

            }
        }

        ;
    };

    /**
     * Moves results from worker threads onto the main looper before calling the delegate; the
     * delegate is read at dispatch, so a null delegate drops the event, and an exception thrown by
     * a callback is printed instead of reaching the looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case CONNECT_MSG_TYPE:
                        if (delegate != null)
                            delegate.onConnected();
                        break;
                    case MSG_TYPE_RECEIVEMSG:
                        byte[] data = (byte[])msg.obj;
                        if (delegate != null)
                            delegate.onReceiveMsg(data);
                        break;
                    case MSG_TYPE_DISCONNECT:
                        if (delegate != null)
                            delegate.onDisconnected();
                        break;
                    case MSG_TYPE_SENDRESULT:
                        Boolean yesno= (Boolean)msg.obj;
                        if (delegate != null)
                            delegate.onSendMessageResult(yesno);
                        break;
                    case MSG_TYPE_CONNECTERROR:
                        String filed= (String)msg.obj;
                        if (delegate != null)
                            delegate.onConnectError(filed);
                        break;
                    default:
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        ;
    };
    public TcpClient() {
    }

    public void setDelegate(TcpClientDelegate newDelegate) {
        delegate = newDelegate;
    }

    // 启动接收线程
    private void startReceive() {
        // Interrupts any earlier receive thread before a new one is created; no receiver starts
        // once the target has been cleared.
        destroyThread(receiveThread);
        if("".equals(hostCur)){
            return;
        }
        Runnable recieveTask = new ReceiveThread();
        receiveThread = new Thread(recieveTask, "TcpClient...startReceive...");
        receiveThread.start();
    }

    private void connect(){
        // The target is read again on every attempt, so a change in DeviceManager's current IP is
        // picked up at the next retry.
        hostCur = DeviceManager.getInstance().getCurConnectIp();
        if (hostCur.equals("")) {
            {
                JGDebugManager.getInstance().debugTcp("connect()...hostCur=' '....");
                return;
            }
        }
        // Without Wi-Fi, as with an empty IP above, the attempt just ends and nothing is
        // rescheduled; another attempt needs a call such as tcpRetryConnect.
        if (!JGManager.getInstance().isWifiConnected()) {
            return;
        }
        // Clearing the streams first makes send() report failure instead of writing to the old
        // socket while the new one is being built.
        outputStream = null;
        inputStream = null;
        // Each shutdown and close step is guarded by its state check; any exception is only
        // printed, so teardown trouble never stops the resetConnect call below.
        if(socket != null){
            try {
                if(!socket.isOutputShutdown()){
                    socket.shutdownOutput();
                }
                if(!socket.isInputShutdown()){
                    socket.shutdownInput();
                }
                if(!socket.isClosed()){
                    socket.close();
                }
                if(socket.isConnected() || !socket.isClosed()){
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JGDebugManager.getInstance().debugTcp("connect()...hostCur="+hostCur);
        resetConnect();
    }
    /**
     * Interrupts the current receive and connect threads and starts a fresh ConnectThread; unlike
     * connect() it neither re-reads the target IP nor closes the old socket.
     */
    public void resetConnect(){

        destroyThread(receiveThread);
        destroyThread(connectThread);
        Runnable connectTask = new ConnectThread();
        connectThread = new Thread(connectTask,"TcpClient...connect...");
        connectThread.start();

    }

    /**
     * Only a thread whose state is RUNNABLE is interrupted; a null thread or one in another state
     * is left as it is.
     */
    private void destroyThread(Thread thread){
        JGDebugManager.getInstance().debugTcp("destroyThread()...");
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

    /**
     * One connection attempt on its own thread; the new Socket replaces the shared field before
     * connecting.
     */
    private class ConnectThread implements Runnable {
        @Override
        public void run() {
            // Level posted as MSG_ERROR_RESULT: 1 for NoRouteToHostException, 2 for
            // ConnectException, 0 for timeouts and anything else; only non-zero values are posted,
            // and only while DeviceManager.isbUserConnect() is true.
            int msg = 2;
            try {
                // 创建连接
                if("".equals(hostCur))
                    return;
                socket    	= new Socket();
                endpoint = new InetSocketAddress(hostCur, PORT_DEFINE);
                // Relative weights for connection time, latency and bandwidth: latency ranks
                // highest and bandwidth gets no weight.
                socket.setPerformancePreferences(1, 2, 0);
                // Blocks for up to 3000 ms; running out of time throws SocketTimeoutException,
                // handled below with SOCKET_CONNECT_TIME_OUT.
                socket.connect(endpoint, 1000 * 3);
                JGDebugManager.getInstance().debugTcp("ConnectThread() start..." + hostCur);

                // Order on success: stop the connect watch, cache both streams for send(), queue
                // onConnected, post success, then start the receiver.
                if (socket.isConnected()) {
                    ConnectTimeWatch.getInstance().stopConnectWatch();
                    // 获得输出，输入流
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();

                    Message connectMsg = new Message();
                    connectMsg.what = 1;//CONNECT_MSG_TYPE
                    connectMsg.obj = "connected";
                    handler.sendMessage(connectMsg);

                    // Value 1 marks success in MSG_CONNECT_RESULT; every failure path below posts
                    // 0.
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,1));
                    // 启动接收线程
                    startReceive();

                } else {
                    // Reached only if connect returned without throwing yet the socket reports
                    // unconnected; handled like a failed connect and retried.
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,0));
                    onSocketDisconnectedRetry(SOCKET_CONNECT_FAIL);
                }
            }catch (Exception he) {
                he.printStackTrace();  // 错误信息

                if(he instanceof NoRouteToHostException){
                    msg = 1;
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,0));
                    onSocketDisconnectedRetry(SOCKET_CONNECT_FAIL);
                }else if(he instanceof ConnectException){
                    msg = 2;
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,0));
                    onSocketDisconnectedRetry(SOCKET_CONNECT_FAIL);

                }
                else if (he instanceof SocketTimeoutException) {
                    // Example: a host that does not answer within 3 s lands here with msg 0, so a
                    // retry is queued and the delegate gets the error text, but no
                    // MSG_ERROR_RESULT is posted.
                    msg = 0;
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,0));
                    onSocketDisconnectedRetry(SOCKET_CONNECT_TIME_OUT);
                }else{
                    msg = 0;
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CONNECT_RESULT,0));
                    onSocketDisconnectedRetry(SOCKET_DISCONNECTED_UNKNOWN);
                }

                JGDebugManager.getInstance().debugTcp("HostException...msg="+msg);
                // The delegate receives the exception text on the main looper for each caught
                // failure, after the retry has already been queued.
                sendConnectErrorMessage(he.toString());

                if (msg > 0 ) {
                    if(DeviceManager.getInstance().isbUserConnect()){
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ERROR_RESULT,msg));
                    }
                }

            }

        }
    }
    /**
     * Removing a pending MSG_CONNECT first collapses a burst of failures or retry requests into a
     * single connect() 10 ms after the latest call.
     */
    private void delayConnect() {
        mHandler.removeMessages(MSG_CONNECT);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_CONNECT),MSG_CONNECT_TIME);
    }
    /**
     * Clearing hostCur first makes a failure from an in-flight ConnectThread skip its retry, and
     * removeMessages drops a retry already queued; onDisconnected runs on the caller's thread, and
     * only when closeSocket reports that it closed a connected socket.
     */
    public void disRealConnect() {
        hostCur = "";

        mHandler.removeMessages(MSG_CONNECT);
        try {
            destroyThread(receiveThread);
            destroyThread(connectThread);
            if (closeSocket()) {
                if (delegate != null) {
                    delegate.onDisconnected();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true only when the socket was connected and is closed afterwards; a null or
     * unconnected socket, or any exception, yields false. Closing a socket's output stream also
     * closes the socket itself.
     */
    private Boolean closeSocket(){
        try {
            if (socket != null && socket.isConnected()) {
                try {
                    outputStream = socket.getOutputStream();
                    if(outputStream != null){
                        outputStream.close();
                        outputStream = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                socket.close();// 关闭socket
                if(socket.isClosed()){

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  false;
    }

    /**
     * Runs on the caller's thread and blocks until the bytes are written and flushed; the delegate
     * hears the result at once, with false for no socket, no cached stream, an unconnected socket
     * or a write error. The stream is fetched from the socket again before writing, so the cached
     * field only gates whether a write is tried.
     */
    public void send(byte[] msg) {
        if (socket == null || outputStream == null) {
            if (delegate != null)
                delegate.onSendMessageResult(false);
            return;
        }
        if (!socket.isConnected()) {
            if (delegate != null)
                delegate.onSendMessageResult(false);
            return;
        }
        try {
            long t1 = System.currentTimeMillis();

            outputStream = socket.getOutputStream();
            if(outputStream != null){
                outputStream.write(msg);
                outputStream.flush();
            }
            long t2 = System.currentTimeMillis();
            if (delegate != null)
                delegate.onSendMessageResult(true);

        } catch (Exception e) {
            e.printStackTrace();

            if (delegate != null)
                delegate.onSendMessageResult(false);
        }
    }
    /**
     * Polls available() in a loop while the socket reports connected and, when bytes are waiting,
     * passes the InputStream itself to the delegate on this background thread rather than through
     * handler; the delegate is expected to read what is buffered, otherwise the next round calls
     * it again for the same bytes. An exception ends the thread.
     */
    private class ReceiveThread implements Runnable {
        @Override
        public void run() {
            JGDebugManager.getInstance().debugTcp("ReceiveThread() start...");
            try {
                while(socket.isConnected()){
                    inputStream = socket.getInputStream();
                    // Skips the round when nothing is buffered or there is no delegate to hand the
                    // stream to.
                    if ((inputStream!=null&&inputStream.available() == 0) || delegate == null || inputStream == null) {
                        continue;
                    }
                    delegate.onReceiveMsg(inputStream);
                }
            } catch (Exception he) {
                he.printStackTrace();
            }
        }
    }

    /**
     * An empty hostCur, as after disRealConnect, stops the retry loop here: the failure is only
     * logged.
     */
    private void onSocketDisconnectedRetry(String arg) {
        if (TextUtils.isEmpty(hostCur)) {
            JGDebugManager.getInstance().debugConnect("ConnectWatchManager onSocketDisconnectedRetry..."+"error="+arg+",hostcur="+hostCur);
            return;
        }
        JGDebugManager.getInstance().debugConnect("ConnectWatchManager onSocketDisconnectedRetry..."+"error="+arg+",hostcur="+hostCur);
        // Otherwise the state becomes RETRY_CONNECT and connect() is queued. Retries go on until
        // one succeeds, hostCur is emptied, or connect() returns early; with repeated timeouts
        // that is one attempt roughly every 3.01 s.
        DeviceManager.getInstance().setConnectState(DeviceManager.ConnectState.RETRY_CONNECT);
        delayConnect();

    }

    /**
     * Manual retry: announces MSG_TYPE_RETRY over EventBus, then queues connect() through the same
     * 10 ms debounce.
     */
    public void tcpRetryConnect() {
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TYPE_RETRY));
        delayConnect();
    }
    private void sendDisconnectMessage(String arg) {
        Message msg = new Message();
        msg.what = MSG_TYPE_DISCONNECT;
        msg.obj = arg;
        handler.sendMessage(msg);
    }
    private void sendConnectErrorMessage(String arg) {
        Message msg = new Message();
        msg.what = MSG_TYPE_CONNECTERROR;
        msg.obj = arg;
        handler.sendMessage(msg);
    }
    ///////////////////////////////////////////////////////////////////////////
    public static interface TcpClientDelegate {
        /**
         * onSendMessageResult runs on the thread that called send, onDisconnected from
         * disRealConnect runs on its caller's thread, and onReceiveMsg(InputStream) runs on the
         * receive thread; onConnected and onConnectError come through the main-looper handler.
         */
        void onConnected();
        void onDisconnected();
        void onConnectError(String filed);
        void onSendMessageResult(Boolean success);
        void onReceiveMsg(byte[] msg);
        void onReceiveMsg(InputStream msg);
    }

}

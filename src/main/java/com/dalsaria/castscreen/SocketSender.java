/*
 * Queues encoded packets for one device and manages the link around them. write maps each packet
 * type to a queue code and enqueues it on the SendQueue, whose SendThread is started by start. A
 * NoNewFrameMonitor thread writes an empty frame when nothing has been written for 2 seconds.
 * Connection events from SocketConnectTask arrive at socketListener, which starts a time server on
 * connect and posts notifiers to uiExecutor so the OnSenderListener is called there. stop starts a
 * ShutdownThread for the client and clears the queue, monitor and time server.
 */
package com.dalsaria.castscreen;

import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.stream.sender.OnSenderListener;
import com.dalsaria.castscreen.utils.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p>
 *     发送数据
 * </p>
 */
public final class SocketSender implements SenderHandle, SenderControl {

    public static final int UNSET = 0;
    public final String host;
    public final int port;
    public final SendQueue pipeline;
    public final DeviceInfo deviceInfo;
    public final RunnableQueue uiExecutor;
    public NoNewFrameMonitor monitor;
    /**
     * Time of the last accepted write in milliseconds. It is written by both write and the monitor
     * thread, hence volatile.
     */
    public volatile long lastFrameTime;
    public OnSenderListener listener;
    public TimeServer timeServer;

    // Tcp 通道状态机
    public final UsbReadyCallback socketListener = new UsbReadyCallback() {

        @Override
        public void onSocketDisconnect() {
            LogUtils.d("s0", "onSocketDisconnect");
            uiExecutor.post(new DisconnectNotifier(SocketSender.this));
        }

        @Override
        public void onSocketConnectFail() {
            LogUtils.d("s0", "onSocketConnectFail");
            // Fail is posted before disconnect, so the listener sees both, in this order.
            uiExecutor.post(new SocketFailNotifier(SocketSender.this));
            uiExecutor.post(new DisconnectNotifier(SocketSender.this));
        }

        @Override
        public void onTcpConnectFail() {
            LogUtils.d("s0", "onTcpConnectFail");
            uiExecutor.post(new DisconnectNotifier(SocketSender.this));
        }

        @Override
        public void onSocketConnectSuccess() {
            LogUtils.d("s0", "onSocketConnectSuccess");
        }

        @Override
        public void onTcpConnectSuccess(int socketPort) {
            LogUtils.d("s0", "onTcpConnectSuccess");
            // A port of 0 means the local port was unknown, and no time server is started.
            if (socketPort > 0) {
                // The time server listens one above the local port, so local 50000 gives 50001;
                // any earlier server and its session are closed first.
                int timePort = socketPort + 1;
                TimeServer oldServer = timeServer;
                if (oldServer != null) {
                    LogUtils.d("TimeServer", "stop: ");
                    oldServer.running = false;
                    TimeSyncThread worker = oldServer.clientSession;
                    if (worker != null) {
                        LogUtils.d(worker.tag, "stopTime: ");
                        worker.running = false;
                        IoUtils.closeQuietly(worker.socket);
                        IoUtils.closeQuietly(worker.inputStream);
                        IoUtils.closeQuietly(worker.outputStream);
                    }
                    IoUtils.closeQuietly(oldServer.serverSocket);
                    timeServer = null;
                }
                // 时间服务器
                timeServer = new TimeServer(timePort);
                timeServer.running = true;
                new Thread(timeServer).start();
            }
            // Posted even when no time server was started.
            uiExecutor.post(new ConnectedNotifier(SocketSender.this));
        }
    };
    public final DefaultErrorListener socketClient;

    public SocketSender(DeviceInfo deviceInfo) {
        this.pipeline = new SendQueue();
        this.uiExecutor = new RunnableQueue();
        this.socketClient = new DefaultErrorListener();
        this.lastFrameTime = 0;
        this.host = deviceInfo.getIp();
        this.port = deviceInfo.getPort();
        this.deviceInfo = deviceInfo;
        this.monitor = new NoNewFrameMonitor();
    }


    @Override
    public synchronized void write(byte[] data, int type, int presentationTimeUs, int frameNum) {
        SendQueue pipeline = this.pipeline;
        FrameData frame = new FrameData();
        frame.data = data;
        frame.frameNum = frameNum;
        frame.presentationTimeUs = presentationTimeUs;
        QueueItem<FrameData> item;
        // Type codes map to queue codes: 2 to 4, 5 to 2, 6 to 3, 7 to 5 and 4 to 1. Audio from
        // EncoderConfig (type 4) enqueues with 1, and video (type 2) enqueues with 4.
        if (type == 2) {
            item = new QueueItem<>(frame, 4);
        } else if (type == 5) {
            item = new QueueItem<>(frame, 2);
        } else if (type == 6) {
            item = new QueueItem<>(frame, 3);
        } else if (type == 7) {
            item = new QueueItem<>(frame, 5);
        } else if (type == 4) {
            item = new QueueItem<>(frame, 1);
        } else {
            item = null;
        }
        // Unknown types are dropped without touching lastFrameTime, so they do not hold off the
        // monitor's empty frames.
        if (item == null) {
            return;
        }
        this.lastFrameTime = System.currentTimeMillis();
        pipeline.enqueue(item);
    }

    public void connect() {
        // Runs SocketConnectTask on a new thread; results arrive through socketListener.
        new Thread(new SocketConnectTask(this)).start();
    }

    @Override
    public void startSending() {
        start();
    }

    /**
     * Queues the end marker (type 7): PacketSender sends it and ends.
     */
    @Override
    public void sendEndOfStream() {
        write(new byte[0], 7, 0, 0);
    }

    @Override
    public void close() {
        stop();
    }

    @Override
    public void start() {
        LogUtils.d("s0", "start: ");
        pipeline.sender = this;
        pipeline.running = true;
        // Starts the send thread before replacing the monitor; any old monitor is woken and
        // flagged to end before the new one starts.
        pipeline.new SendThread().start();
        if (monitor != null) {
            monitor.lock.lock();
            monitor.wakeCondition.signal();
            monitor.lock.unlock();
            monitor.running = false;
        }
        monitor = new NoNewFrameMonitor();
        monitor.start();
    }

    @Override
    public void onCaptureFailed() {
        LogUtils.e("s0", "error: createVirtualDisplay fail");
        // Reported as a socket connect failure, so the listener gets both the fail and the
        // disconnect notices.
        if (socketListener != null) {
            socketListener.onSocketConnectFail();
        }
    }

    @Override
    public void stop() {
        LogUtils.d("s0", "stop: ");
        // Socket shutdown runs on its own thread, so stop does not wait for it. The queue is then
        // halted, its counters zeroed and pending items cleared.
        new ShutdownThread(socketClient).start();

        SendQueue pipeline = this.pipeline;
        pipeline.running = false;
        pipeline.sentFrames.set(0);
        pipeline.droppedFrames.set(0);
        pipeline.sentBytes.set(0);
        pipeline.droppedBytes.set(0);
        pipeline.queue.clear();

        if (monitor != null) {
            monitor.lock.lock();
            monitor.wakeCondition.signal();
            monitor.lock.unlock();
            monitor.running = false;
            // Cleared so that a later start does not wake a monitor that has already stopped.
            monitor = null;

        }
        if (timeServer != null) {
            LogUtils.d("TimeServer", "stop: ");
            timeServer.running = false;
            TimeSyncThread worker = timeServer.clientSession;
            if (worker != null) {
                LogUtils.d(worker.tag, "stopTime: ");
                worker.running = false;
                IoUtils.closeQuietly(worker.socket);
                IoUtils.closeQuietly(worker.inputStream);
                IoUtils.closeQuietly(worker.outputStream);
            }
            IoUtils.closeQuietly(timeServer.serverSocket);
            timeServer = null;
        }
    }

    public final class NoNewFrameMonitor extends Thread {
        public final int timeoutMs;
        public volatile boolean running;
        public final ReentrantLock lock;
        public final Condition wakeCondition;

        @Override
        public final void run() {
            while (running) {
                long now = System.currentTimeMillis();
                // Fires when more than timeoutMs has passed since the last write. Because
                // lastFrameTime starts at 0, the first check sends an empty frame at once unless a
                // write came first; the empty frame goes through write as type 5.
                if (now - lastFrameTime > timeoutMs) {
                    write(new byte[0], 5, 0, 0);
                    lastFrameTime = now;
                    LogUtils.d("s0", "NoNewFrameMonitor : send empty frame");
                }
                long delay = timeoutMs;
                TimeUnit unit = TimeUnit.MILLISECONDS;

                lock.lock();
                try {
                    // Waits up to timeoutMs, or less when start or stop signals the monitor to
                    // end.
                    wakeCondition.await(delay, unit);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                lock.unlock();
            }
        }

        public NoNewFrameMonitor() {
            timeoutMs = 2000;
            running = true;
            lock = new ReentrantLock();
            wakeCondition = lock.newCondition();
        }
    }


    @Override
    public void notifyNetBad() {
        uiExecutor.post(new Runnable() {
            @Override
            public void run() {
                // listener is read when the runnable runs on uiExecutor, not when it is posted.
                listener.onNetBad();
            }
        });
    }

    @Override
    public void notifyNetGood() {
        uiExecutor.post(new Runnable() {
            @Override
            public void run() {
                listener.onNetGood();
            }
        });
    }

}

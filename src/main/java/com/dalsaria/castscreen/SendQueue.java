package com.dalsaria.castscreen;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Moves written packets into the connection's BlockingPacketQueue. When that queue is full the
 * packet is dropped and the sender is told the network is bad; once it has drained, good again.
 */
public final class SendQueue {
    public volatile SocketSender sender;
    public volatile boolean running;
    public final LinkedBlockingQueue<QueueItem> queue = new LinkedBlockingQueue<>();
    public final AtomicInteger sentFrames = new AtomicInteger();
    public final AtomicInteger droppedFrames = new AtomicInteger();
    public final AtomicLong sentBytes = new AtomicLong();
    public final AtomicLong droppedBytes = new AtomicLong();
    private boolean netBad;

    public void enqueue(QueueItem item) {
        queue.offer(item);
    }

    public final class SendThread extends Thread {
        @Override
        public void run() {
            while (running) {
                QueueItem item;
                try {
                    item = queue.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    break;
                }
                SocketSender owner = sender;
                if (item == null || owner == null || !running) {
                    continue;
                }
                BlockingPacketQueue receiver = (BlockingPacketQueue) owner.socketClient.receiver;
                byte[] data = ((FrameData) item.value).data;
                int size = data == null ? 0 : data.length;
                if (item.tag == 2) {
                    receiver.typeTwoCount.getAndIncrement();
                }
                receiver.pendingCount.getAndIncrement();
                if (receiver.queue.offer(item)) {
                    sentFrames.getAndIncrement();
                    sentBytes.addAndGet(size);
                } else {
                    if (item.tag == 2) {
                        receiver.typeTwoCount.getAndDecrement();
                    }
                    receiver.pendingCount.getAndDecrement();
                    droppedFrames.getAndIncrement();
                    droppedBytes.addAndGet(size);
                    if (!netBad) {
                        netBad = true;
                        owner.notifyNetBad();
                    }
                }
                if (netBad && receiver.queue.isEmpty()) {
                    netBad = false;
                    owner.notifyNetGood();
                }
            }
        }
    }
}

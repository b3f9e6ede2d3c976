/*
 * Runs a thread that drains a shared blocking queue and writes each frame item to an output stream
 * as a 17-byte header plus payload. run() takes one item at a time, updates the queue's counters
 * and hands frames to the private sendData. A tag-5 frame item instead writes an empty packet and
 * ends the thread. A write failure clears running and notifies the error listener.
 */
package com.dalsaria.castscreen;

import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.utils.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;

public final class PacketSender extends Thread {

    public final DeviceInfo deviceInfo;
    public final OutputStream outputStream;
    /**
     * Checked once per pass; take() blocks, so clearing it stops the loop only after the next item
     * arrives or the take is interrupted.
     */
    public volatile boolean running;
    public final SendErrorListener errorListener;
    public final PacketQueue queue;


    public PacketSender(DeviceInfo deviceInfo, OutputStream outputStream, PacketQueue queue, DefaultErrorListener errorListener) {
        this.outputStream = outputStream;
        this.deviceInfo = deviceInfo;
        running = true;
        this.queue = queue;
        this.errorListener = errorListener;
    }

    @Override
    public final void run() {
        super.run();
        while (running) {
            BlockingPacketQueue packetQueue = (BlockingPacketQueue) queue;
            ArrayBlockingQueue<QueueItem> pending = packetQueue.queue;
            QueueItem item = null;
            if (pending != null) {
                try {
                    item = pending.take();
                    if (item.tag == 2) {
                        packetQueue.typeTwoCount.getAndDecrement();
                    }
                    packetQueue.takenCount.getAndIncrement();
                    packetQueue.pendingCount.getAndDecrement();
                } catch (InterruptedException e) {
                    e.toString();
                }
            }
            // An interrupted take leaves item null, so the pass is skipped and the loop retries.
            if (item == null) {
                continue;
            }
            Object object = item.value;
            if (object instanceof FrameData) {
                // type 5 marks the end of the stream
                if (item.tag == 5) {
                    // Uses the flushing overload, so earlier unflushed frame bytes go out before
                    // the thread ends.
                    sendData(new byte[0]);
                    return;
                }
                sendData((FrameData) item.value);
            }
        }
    }

    private void sendData(FrameData v) {
        try {
            byte[] buff = v.data;
            int totalLen = buff == null ? 0 : buff.length;
            // Block counts of 16 pixels, one byte each: 1920 x 1080 gives ceil(120.0)=120 and
            // ceil(67.5)=68; only the low eight bits of each count are kept.
            byte[] picSize = new byte[4];
            int width = v.width;
            int height = v.height;
            // width
            picSize[1] = (byte) Math.ceil((float)width / 16);
            // height
            picSize[2] = (byte) Math.ceil((float)height / 16);

            if(deviceInfo.isH265Support()){
                // flags
                picSize[3] = 1;
            }

            // Byte 0 is zero, picSize fills offsets 9 to 12, and the payload length written at
            // offset 13 takes the last four bytes.
            byte[] head = new byte[17];
            if (buff == null || buff.length == 0) {
                totalLen = 0;
            }
            head[0] = 0;
            BitWriter.writeIntLE(head, 1, 1);
            BitWriter.writeIntLE(head, 11, 5);
            System.arraycopy(picSize, 0, head, 1 + 8, 4);
            BitWriter.writeIntLE(head, totalLen, 13);

            // No flush here; frame bytes can stay buffered until the byte[] overload flushes.
            outputStream.write(head);
            if (totalLen != 0) {
                outputStream.write(buff);
            }
        } catch (IOException e) {
            // Ends the run loop once this item is done.
            running = false;
            LogUtils.e("w0","sendData Exception =" + e.toString());
            if (null != errorListener) {
                errorListener.onError();
            }
        }
    }

    /**
     * Same header, but offset 9 holds 0 instead of block counts, and the stream is flushed.
     */
    public final void sendData(byte[] data) {
        try {
            byte[] buff = data;
            int totalLen = buff.length;
            byte[] head = new byte[17];
            if (buff == null || buff.length == 0) {
                totalLen = 0;
            }
            LogUtils.d("w0","buff.length:" + totalLen);
            head[0] = 0;
            BitWriter.writeIntLE(head, 1, 1);
            BitWriter.writeIntLE(head, 11, 5);
            BitWriter.writeIntLE(head, 0, 9);
            BitWriter.writeIntLE(head, totalLen, 13);

            outputStream.write(head);
            if (totalLen != 0) {
                outputStream.write(buff);
            }
            outputStream.flush();
        } catch (IOException e) {
            running = false;
            LogUtils.e("w0","sendData Exception =" + e.toString());
            if (null != errorListener) {
                errorListener.onError();
            }
        }
    }
}

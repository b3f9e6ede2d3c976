package com.dalsaria.castscreen;

import android.os.SystemClock;

import com.dalsaria.castscreen.utils.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * <p>
 *     读取
 * </p>
 */
public final class SocketReader extends Thread {

    public final InputStream input;
    public volatile boolean running;
    public final SenderListener listener;

    /**
     * The listener is kept only through its SenderListener type.
     */
    public SocketReader(InputStream input, DefaultErrorListener listener) {
        this.input = input;
        this.listener = listener;
        this.running = true;
        System.currentTimeMillis();
    }

    /**
     * Reads commands until running is false or an IOException other than a read timeout occurs.
     * However the loop ends, listener.onLinkLost is called once afterwards.
     */
    @Override
    public final void run() {
        super.run();

        while (this.running) {
            try {
                this.readCommand();
                SystemClock.sleep(50L);
            } catch (SocketTimeoutException idle) {
                // No command within the socket's read timeout: the link is idle, not lost.
            } catch (IOException exception) {
                exception.printStackTrace();
                LogUtils.d("p0", "run:e:" + exception);
                this.running = false;
            }
        }

        if (this.listener != null) {
            LogUtils.d("p0", "run: socketDisconnect");
            this.listener.onLinkLost();
        }
    }

    /**
     * Blocks until exactly 4 bytes are read, since available() cannot tell an idle stream from
     * one that has ended. End of stream throws EOFException.
     */
    public final void readCommand() throws IOException {
        if (this.listener == null) {
            return;
        }
        int remaining = 4;

        int readLen;
        byte[] header;
        // Keeps reading until all 4 header bytes arrive. A read that returns 0 sleeps 50 ms before
        // retrying.
        for (header = new byte[4]; remaining != 0; remaining -= readLen) {
            int offset = 4 - remaining;
            readLen = this.input.read(header, offset, remaining);
            // At end of stream the reader stops and the loop in run ends.
            if (readLen == -1) {
                throw new EOFException("end of stream");
            }
            LogUtils.d("p0", "acceptMsg:readLen:" + readLen);
            if (readLen == 0) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                    LogUtils.d("p0", "acceptMsg: error " + exception);
                }
            }
        }

        // 小端序命令字
        int cmd = (0xFF & header[3]) << 24 | (0xFF & header[2]) << 16 | (0xFF & header[1]) << 8 | (header[0] & 0xFF);
        LogUtils.d("p0", "acceptMsg: " + Integer.toHexString(cmd));
        // Example: bytes 70 56 34 12 give 0x12345670, which triggers onReceiverStart. 0x12345672
        // ends the loop, and any other value is ignored.
        if (cmd == 0x12345670) {
            this.listener.onReceiverStart();
        } else if (cmd == 0x12345671) {
            System.currentTimeMillis();
        } else if (cmd == 0x12345672) {
            this.running = false;
        }

    }
}

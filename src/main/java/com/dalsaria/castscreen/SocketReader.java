package com.dalsaria.castscreen;

import android.os.SystemClock;

import com.dalsaria.castscreen.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 *     读取
 * </p>
 */
public final class SocketReader extends Thread {

    public final InputStream input;
    public volatile boolean running;
    public final SenderListener listener;
    public boolean isDebugMode = false;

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
     * Polls every 50 ms until running is false or an IOException occurs. However the loop ends,
     * listener.onConnected is called once afterwards.
     */
    @Override
    public final void run() {
        super.run();

        while (this.running) {
            try {
                this.readCommand();
                SystemClock.sleep(50L);
            } catch (IOException exception) {
                exception.printStackTrace();
                LogUtils.d("p0", "run:e:" + exception);
                this.running = false;
            }
        }

        if (this.listener != null) {
            LogUtils.d("p0", "run: socketDisconnect");
            this.listener.onConnected();
        }
    }

    /**
     * Returns at once when no bytes are available, unless isDebugMode is set. Otherwise it blocks
     * until exactly 4 bytes are read.
     */
    public final void readCommand() throws IOException {
        if (this.listener == null) {
            return;
        }
        int avail = this.input.available();
        if (!isDebugMode && avail <= 0) {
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
            // At end of stream, any header bytes not yet read stay zero and are still decoded
            // below.
            if (readLen == -1) {
                break;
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
        // Example: bytes 70 56 34 12 give 0x12345670, which triggers onDisconnected. 0x12345672
        // ends the loop, and any other value is ignored.
        if (cmd == 0x12345670) {
            this.listener.onDisconnected();
        } else if (cmd == 0x12345671) {
            System.currentTimeMillis();
        } else if (cmd == 0x12345672) {
            this.running = false;
        }

    }
}

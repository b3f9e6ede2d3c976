package com.dalsaria.castscreen;

import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.stream.sender.OnSenderListener;

/**
 * The USB accessory link. This app has no USB transport, so a connect fails at once.
 */
public final class UsbSender implements SenderHandle {
    public final DeviceInfo deviceInfo;
    public OnSenderListener listener;

    public UsbSender(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void connect() {
        if (listener != null) {
            listener.onSocketConnectFail(deviceInfo);
            listener.onDisConnected(deviceInfo);
        }
    }

    @Override
    public void sendEndOfStream() {
    }

    @Override
    public void startSending() {
    }

    @Override
    public void onCaptureFailed() {
    }

    @Override
    public void write(byte[] data, int type, int presentationTimeUs, int frameNum) {
    }

    @Override
    public void close() {
    }
}

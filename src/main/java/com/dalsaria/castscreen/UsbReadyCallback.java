package com.dalsaria.castscreen;

public interface UsbReadyCallback {
    void start();

    void setBitrate(int bitrate);


    void stop();

    void pause();

    void release();
}

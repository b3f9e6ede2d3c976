package com.dalsaria.castscreen;

public interface SenderControl {
    void start();

    void stop();

    void release();

    void notifyNetBad();

    void notifyNetGood();
}

package com.dalsaria.castscreen;

public interface SenderControl {
    void start();

    void stop();

    void onCaptureFailed();

    void notifyNetBad();

    void notifyNetGood();
}

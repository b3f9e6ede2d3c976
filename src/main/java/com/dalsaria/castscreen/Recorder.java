package com.dalsaria.castscreen;

/**
 * Contract for a recorder that is bound to a StreamController and reports through a VideoConfig.
 */
public interface Recorder {

    void setCallback(VideoConfig callback);

    boolean isActive();

    void stop();

    void setTarget(StreamController controller);
}

package com.dalsaria.castscreen;

/**
 * Contract for a recorder that is bound to a StreamController and takes a new VideoConfig.
 */
public interface Recorder {

    void setConfig(VideoConfig config);

    boolean isActive();

    void stop();

    void setTarget(StreamController controller);
}

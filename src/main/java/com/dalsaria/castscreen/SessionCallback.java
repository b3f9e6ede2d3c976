package com.dalsaria.castscreen;

/**
 * StreamStarter calls bind(controller) then start. StreamStopper calls bind(null) then stop.
 */
public interface SessionCallback {
    void bind(StreamController controller);

    void start();

    void stop();
}

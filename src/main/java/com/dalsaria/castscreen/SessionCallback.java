package com.dalsaria.castscreen;

/**
 * StreamStarter calls bind(controller) then finish. StreamStopper calls bind(null) then close.
 */
public interface SessionCallback {
    void bind(StreamController controller);

    void finish();

    void close();
}

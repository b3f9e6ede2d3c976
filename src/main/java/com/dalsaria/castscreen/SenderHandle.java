/*
 * Sending side of a stream: packetizers write frames to it, and the stream actions start it and
 * signal failure or end.
 */
package com.dalsaria.castscreen;

public interface SenderHandle {
    void sendEndOfStream();

    void startSending();

    void onCaptureFailed();

    void close();

    void write(byte[] data, int type, int presentationTimeUs, int frameNum);
}

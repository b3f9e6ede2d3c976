package com.dalsaria.castscreen;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Takes the encoders' output: video buffers (packVideo) and AAC buffers.
 */
public interface PacketSink {
    void packVideo(ByteBuffer buffer, MediaCodec.BufferInfo info, int presentationTimeUs, int frameNum);

    void onStart();

    void sendAudioPacket(ByteBuffer out, MediaCodec.BufferInfo info);

    void onStop();

    /**
     * The side that packets go back to (the StreamController).
     */
    interface PacketCallback {
    }
}

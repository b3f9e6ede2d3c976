package com.dalsaria.castscreen;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Takes the encoders' output: video buffers (packAudio, the video entry) and AAC buffers.
 */
public interface PacketSink {
    void packAudio(ByteBuffer buffer, MediaCodec.BufferInfo info, int offset, int length);

    void onStart();

    void sendAudioPacket(ByteBuffer out, MediaCodec.BufferInfo info);

    void onStop();

    /**
     * The side that packets go back to (the StreamController).
     */
    interface PacketCallback {
    }
}

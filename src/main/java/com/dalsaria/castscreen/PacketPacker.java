package com.dalsaria.castscreen;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Splits encoder output into NAL units and sends them to its output.
 */
public interface PacketPacker {
    void setOutput(PacketOutput output);

    void reset();

    void packetize(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo, int presentationTimeUs, int frameNum);
}

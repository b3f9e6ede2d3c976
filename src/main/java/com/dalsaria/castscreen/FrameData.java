package com.dalsaria.castscreen;

/**
 * One packet to send: its bytes, presentation time and frame number.
 */
public final class FrameData extends Frame {
    public byte[] data;
    public int frameNum;
    public int presentationTimeUs;
    public int width;
    public int height;
}

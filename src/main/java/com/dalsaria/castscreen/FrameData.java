package com.dalsaria.castscreen;

/**
 * One packet to send: its bytes, and the presentation time and frame number in offset and length.
 */
public final class FrameData extends Frame {
    public byte[] data;
    public int length;
    public int offset;
    public int width;
    public int height;
}

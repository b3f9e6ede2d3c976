/*
 * Converts between a long and eight big-endian bytes at an array offset; readLongBE and
 * writeLongBE undo each other.
 */
package com.dalsaria.castscreen;

public final class ByteUtils {
    public static long readLongBE(byte[] bytes, int offset) {
        long l = 0;
        // Masking with 255 stops sign extension; without it, byte 0xFF would set every higher bit
        // of the result.
        l = l | ((long) (255 & bytes[offset + 7]) << 0);
        l = l | ((long) (255 & bytes[offset + 6]) << 8);
        l = l | ((long) (255 & bytes[offset + 5]) << 16);
        l = l | ((long) (255 & bytes[offset + 4]) << 24);
        l = l | ((long) (255 & bytes[offset + 3]) << 32);
        l = l | ((long) (255 & bytes[offset + 2]) << 40);
        l = l | ((long) (255 & bytes[offset + 1]) << 48);
        return l | ((long) (255 & bytes[offset]) << 56);
    }

    public static void writeLongBE(long num, byte[] arr, int pos) {
        // The most significant byte goes to pos, so 0x0102030405060708 is stored as 01 02 03 04 05
        // 06 07 08.
        arr[pos] = (byte)((int)(num >> 56));
        arr[pos + 1] = (byte)((int)(num >> 48));
        arr[pos + 2] = (byte)((int)(num >> 40));
        arr[pos + 3] = (byte)((int)(num >> 32));
        arr[pos + 4] = (byte)((int)(num >> 24));
        arr[pos + 5] = (byte)((int)(num >> 16));
        arr[pos + 6] = (byte)((int)(num >> 8));
        arr[pos + 7] = (byte)((int)num);
    }

}

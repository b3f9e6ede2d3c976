/*
 * Writes an int into four array bytes, least significant first.
 */
package com.dalsaria.castscreen;

public final class BitWriter {
    public static void writeIntLE(byte[] arr, int num, int pos) {
        arr[pos] = (byte)num;
        arr[pos + 1] = (byte)(num >> 8);
        arr[pos + 2] = (byte)(num >> 16);
        arr[pos + 3] = (byte)(num >> 24);
    }

}

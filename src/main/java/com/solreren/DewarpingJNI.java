/*
 * Bridges Java to the native library "Dewarping", which is loaded once when the class initializes;
 * process takes packed int pixels with the image width, height and an option and returns an int
 * array, and ResultCode holds the negative codes named as native errors.
 */
package com.solreren;

public class DewarpingJNI {
    static {
        System.loadLibrary("Dewarping");
    }
    private static final String TAG = "DewarpingJNI";

    public static native String getVersion();

    public static native int[] process(int[] pixels, int imageWidth, int imageHeight, int option);

    public interface ResultCode {
        int NATIVE_ERROR_INPUT_EMPTY = -4001;
        int NATIVE_ERROR_INPUT_IMAGE_ABNORMAL = -4003;
        int NATIVE_ERROR_MARK_NOWHERE = -4011;
        int NATIVE_ERROR_EFFECT_ABNORMAL = -4040;
        int NATIVE_ERROR_PATTERN_TOO_SMALL = -4101;
        int NATIVE_ERROR_PATTERN_LIGHT_UNEVEN = -4102;
        int NATIVE_ERROR_SHOT_ANGLE_TOO_LARGE = -4103;
    }
}

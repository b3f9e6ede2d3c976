/*
 * Stand-in for the vendor's keystone library libDewarping (loaded by com.solreren.DewarpingJNI).
 * It is not the vendor's algorithm: process() looks for the bright projected pattern in the photo and
 * answers 0 followed by the pattern's four corners (x,y of top-left, top-right, bottom-right,
 * bottom-left), -4001 for an empty input, or -4003 when no bright pixel is seen.
 */
#include <jni.h>

#define VERSION "dewarping-stand-in-1.0"
#define ERROR_INPUT_EMPTY (-4001)
#define ERROR_INPUT_IMAGE_ABNORMAL (-4003)
#define BRIGHT_LUMA 128

JNIEXPORT jstring JNICALL Java_com_solreren_DewarpingJNI_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, VERSION);
}

static jintArray result(JNIEnv *env, const jint *values, jsize n) {
    jintArray out = (*env)->NewIntArray(env, n);
    if (out != NULL) {
        (*env)->SetIntArrayRegion(env, out, 0, n, values);
    }
    return out;
}

JNIEXPORT jintArray JNICALL Java_com_solreren_DewarpingJNI_process(JNIEnv *env, jclass cls, jintArray pixels,
                                                                  jint width, jint height, jint option) {
    jint code;
    if (pixels == NULL || width <= 0 || height <= 0
            || (*env)->GetArrayLength(env, pixels) < (jlong) width * height) {
        code = ERROR_INPUT_EMPTY;
        return result(env, &code, 1);
    }
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    /* corners: extremes of x+y (top-left min, bottom-right max) and x-y (top-right max, bottom-left min) */
    long minSum = 0, maxSum = 0, maxDiff = 0, minDiff = 0;
    jint tl[2] = {0, 0}, tr[2] = {0, 0}, br[2] = {0, 0}, bl[2] = {0, 0};
    long found = 0;
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            unsigned int argb = (unsigned int) px[(long) y * width + x];
            int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
            if ((299 * r + 587 * g + 114 * b) / 1000 < BRIGHT_LUMA) {
                continue;
            }
            long sum = (long) x + y, diff = (long) x - y;
            if (found == 0 || sum < minSum) { minSum = sum; tl[0] = x; tl[1] = y; }
            if (found == 0 || sum > maxSum) { maxSum = sum; br[0] = x; br[1] = y; }
            if (found == 0 || diff > maxDiff) { maxDiff = diff; tr[0] = x; tr[1] = y; }
            if (found == 0 || diff < minDiff) { minDiff = diff; bl[0] = x; bl[1] = y; }
            found++;
        }
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    if (found == 0) {
        code = ERROR_INPUT_IMAGE_ABNORMAL;
        return result(env, &code, 1);
    }
    jint values[9] = {0, tl[0], tl[1], tr[0], tr[1], br[0], br[1], bl[0], bl[1]};
    return result(env, values, 9);
}

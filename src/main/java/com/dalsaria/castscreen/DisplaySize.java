/*
 * Finds the largest frame size that the device's HEVC encoder reports. It walks the codec list in
 * order and stops at the first encoder whose name contains hevc in any case, reading the upper
 * bounds of its supported widths and heights for video/hevc.
 */
package com.dalsaria.castscreen;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

import com.dalsaria.castscreen.utils.LogUtils;

/**
 * <p>
 *     查询 HEVC 编码器支持的最大宽高
 * </p>
 */
public final class DisplaySize {

    public static final int DEFAULT = 0;


    /**
     * Returns {width, height}. It stays {0, 0} when no HEVC encoder is found, and an exception
     * from any codec ends the scan, so later codecs are not checked.
     */
    public static int[] getHevcEncoderMaxSize() {
        int[] maxSize = new int[2];
        for (int i = 0, count = MediaCodecList.getCodecCount(); i < count; ++i) {
            try {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                String codecNameLower = info.getName();
                if (codecNameLower != null) {
                    codecNameLower = codecNameLower.toLowerCase();
                    if (info.isEncoder() && codecNameLower.contains("hevc")) {
                        final MediaCodecInfo.VideoCapabilities videoCap = info.getCapabilitiesForType("video/hevc").getVideoCapabilities();
                        final Range<Integer> supportedHeights = videoCap.getSupportedHeights();
                        final Range<Integer> supportedWidths = videoCap.getSupportedWidths();
                        maxSize[0] = supportedWidths.getUpper();
                        maxSize[1] = supportedHeights.getUpper();

                        LogUtils.d("t", "isH265EncoderSupportSize:supportedHeights:" + supportedHeights );
                        LogUtils.d("t", "isH265EncoderSupportSize:supportedWidths:" +  supportedWidths);
                        break;
                    }
                }
            } catch (Exception e) {
                break;
            }
        }
        return maxSize;
    }
}

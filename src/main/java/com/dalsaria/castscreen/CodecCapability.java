/*
 * Chooses an encoder and prepares its MediaFormat for surface input. Both methods read the
 * ro.soc.model system property through reflection. When that value or Build.MODEL is in the
 * DeviceCompat lists, they prefer the encoder named "OMX.google.h264.encoder". getCodecSize
 * reports the chosen encoder's largest supported size, rounded down to multiples of 16.
 * createVideoCodec returns a CodecHolder with the configured codec, or null, and the requested
 * size.
 */
package com.dalsaria.castscreen;

import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.dalsaria.castscreen.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class CodecCapability {
    public static Point getCodecSize(String mimeType) {
        String socModel = "";

        try {
            // android.os.SystemProperties is a hidden class, so it is reached by reflection. Any
            // failure is printed and the empty default is kept.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            socModel = (String) get.invoke(null, "ro.soc.model", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isSocDevice = DeviceCompat.chipsetList.contains(socModel);
        boolean isModelDevice = DeviceCompat.modelList.contains(Build.MODEL);

        // MediaCodecList(int) and getCodecInfos need API 21. Older devices get the fixed 720x1280
        // fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
            int length = codecInfos.length;

            // The first encoder that passes the checks decides the result.
            for (int i = 0; i < length; ++i) {
                MediaCodecInfo codec = codecInfos[i];
                if (codec.isEncoder()) {
                    String codecName = null;
                    // On listed devices the MIME check is skipped, and only the name match below
                    // decides.
                    if (isSocDevice || isModelDevice) {
                        codecName = "OMX.google.h264.encoder";
                    } else if (!Arrays.asList(codec.getSupportedTypes()).contains(mimeType)) {
                        continue;
                    }

                    if (!(codecName == null) && !codec.getName().equals(codecName)) {
                        continue;
                    }

                    MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType(mimeType);
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    Integer upperWidth = videoCapabilities.getSupportedWidths().getUpper();
                    Integer upperHeight = videoCapabilities.getSupportedHeights().getUpper();
                    int width = (int) (upperWidth);
                    int height = (int) (upperHeight);
                    // Example: an upper width of 1080 becomes 1080 / 16 * 16 = 1072, while 1920
                    // stays 1920.
                    width = width / 16 * 16;
                    height = height / 16 * 16;
                    return new Point(width, height);
                }
            }
        }

        // Used when no encoder matched or the API level is too low.
        return new Point(720, 1280);
    }

    public static CodecCapability.CodecHolder createVideoCodec(VideoConfig config) {
        CodecCapability.CodecHolder holder = new CodecCapability.CodecHolder();
        int width = config.width;
        int height = config.height;
        String mime = config.mime;
        MediaCodec codec = null;
        String socModel = "";

        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class, String.class);
            socModel = (String) get.invoke(null, "ro.soc.model", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The chipset list is tried first. The model list is tried only if that gave no codec,
            // because a failed createByCodecName leaves codec null.
            if ("video/avc".equals(mime) && DeviceCompat.chipsetList.contains(socModel)) {
                try {
                    codec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.e("h1", "soc getVideoMediaCodec:use OMX.google.h264.encoder");
            }

            if (codec == null && "video/avc".equals(mime) && DeviceCompat.modelList.contains(Build.MODEL)) {
                try {
                    codec = MediaCodec.createByCodecName("OMX.google.h264.encoder");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.e("h1", "getVideoMediaCodec:use OMX.google.h264.encoder");
            }

            if (codec == null) {
                // A failure here is caught by the outer catch and leaves codec null.
                codec = MediaCodec.createEncoderByType(mime);
                LogUtils.e("h1", "soc getVideoMediaCodec:createEncoderByType ");
            }

            if (codec != null) {
                LogUtils.e("h1", "soc getVideoMediaCodec:" + codec.getName());
            } else {
                LogUtils.e("h1", "soc getVideoMediaCodec: failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The holder gets the requested size even when no codec could be created.
        holder.width = width;
        holder.height = height;
        LogUtils.d("h1", "getVideoMediaCodec: size real mediacodec [" + width + "," + height + ']');
        MediaFormat videoFormat = MediaFormat.createVideoFormat(config.mime, width, height);
        // Frames come from an input surface, not from filled input buffers.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bitrate is twice the pixel count: 1080x1920 gives 4,147,200 bits per second.
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, config.fps);
        videoFormat.setInteger(MediaFormat.KEY_MAX_FPS_TO_ENCODER, config.fps);
        // One key frame per second.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // At 24 fps this is 1000000 / 24 = 41666 microseconds before the encoder repeats the last
        // frame when no new one arrives.
        videoFormat.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, (long) (1000000 / config.fps));
        if (codec != null) {
            try {
                // On failure the codec is stopped, released and set to null, so a null
                // holder.codec is how callers learn of the failure.
                codec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("h1", "getVideoMediaCodec:error:" + e);
                codec.stop();
                codec.release();
                codec = null;
            }
        }

        holder.codec = codec;
        if (holder.codec != null) {
            synchronized (CodecLock.class) {
            }
        }

        return holder;
    }

    /**
     * Result of createVideoCodec: the codec, or null on failure, plus the size it was configured
     * with.
     */
    public static final class CodecHolder {
        public MediaCodec codec;
        public int width;
        public int height;
    }
}

package com.dalsaria.castscreen;

import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.dalsaria.castscreen.utils.LogUtils;

/**
 * The screen: mirrors the MediaProjection into a virtual display drawn on the video encoder's
 * input surface, and hands every encoded buffer to the target's EncoderConfig.
 */
public final class ProjectionSource implements Recorder {
    public final MediaProjection projection;
    public VideoConfig config = VideoConfig.create();
    public volatile StreamController target;
    public volatile MediaCodec codec;
    public VirtualDisplay display;

    public ProjectionSource(MediaProjection projection) {
        this.projection = projection;
        if (projection != null) {
            // Android 14 requires a callback before the first virtual display.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    LogUtils.d("ProjectionSource", "projection stopped");
                }
            }, MainHandlerHolder.mainHandler);
        }
    }

    /**
     * A new size (after a rotation): the encoder is rebuilt and the display moved onto it.
     */
    @Override
    public synchronized void setConfig(VideoConfig config) {
        this.config = config;
        if (display == null) {
            return;
        }
        releaseCodec();
        Surface surface = startCodec();
        display.resize(config.width, config.height, Resources.getSystem().getDisplayMetrics().densityDpi);
        display.setSurface(surface);
    }

    @Override
    public boolean isActive() {
        return display != null;
    }

    @Override
    public synchronized void stop() {
        releaseCodec();
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.stop();
        }
    }

    @Override
    public synchronized void setTarget(StreamController controller) {
        target = controller;
        if (controller == null || display != null || projection == null) {
            return;
        }
        Surface surface = startCodec();
        if (codec == null) {
            return;
        }
        try {
            display = projection.createVirtualDisplay("cast-screen", config.width, config.height,
                    Resources.getSystem().getDisplayMetrics().densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        } catch (Exception e) {
            LogUtils.e("ProjectionSource", "createVirtualDisplay: " + e);
        }
        if (display == null) {
            releaseCodec();
        }
    }

    private Surface startCodec() {
        MediaCodec created = CodecCapability.createVideoCodec(config).codec;
        if (created == null) {
            return null;
        }
        Surface surface = created.createInputSurface();
        created.start();
        codec = created;
        new DrainThread(created).start();
        return surface;
    }

    private void releaseCodec() {
        MediaCodec old = codec;
        codec = null;
        if (old != null) {
            try {
                old.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            old.release();
        }
    }

    /**
     * Takes the encoder's output until the codec is replaced or released.
     */
    private final class DrainThread extends Thread {
        private final MediaCodec encoder;

        DrainThread(MediaCodec encoder) {
            this.encoder = encoder;
        }

        @Override
        public void run() {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int frameNum = 0;
            while (codec == encoder) {
                try {
                    int index = encoder.dequeueOutputBuffer(info, 10000);
                    if (index < 0) {
                        continue;
                    }
                    StreamController current = target;
                    if (current != null && current.stream != null && info.size > 0) {
                        current.stream.packVideo(encoder.getOutputBuffer(index), info, (int) info.presentationTimeUs, frameNum++);
                    }
                    encoder.releaseOutputBuffer(index, false);
                } catch (IllegalStateException e) {
                    break;
                }
            }
        }
    }
}

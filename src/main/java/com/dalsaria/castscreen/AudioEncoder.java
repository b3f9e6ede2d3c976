package com.dalsaria.castscreen;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dalsaria.castscreen.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * AAC-LC encoder; each encoded frame goes to the sink's EncoderConfig, which wraps it in ADTS.
 */
public final class AudioEncoder {
    public volatile AudioSink sink;
    private final AudioConfig config;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private long samples;

    public AudioEncoder(AudioConfig config) {
        this.config = config;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate, config.channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioUtils.getMinBufferSize(config));
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            LogUtils.e("u", "AudioEncoder: " + e);
            codec = null;
        }
    }

    public synchronized void encode(byte[] pcm, int length) {
        if (codec == null) {
            return;
        }
        try {
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                ByteBuffer input = codec.getInputBuffer(in);
                input.clear();
                int size = Math.min(length, input.remaining());
                input.put(pcm, 0, size);
                long ptsUs = samples * 1000000L / config.sampleRate;
                samples += size / (2L * config.channelCount);
                codec.queueInputBuffer(in, 0, size, ptsUs, 0);
            }
            int out;
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                AudioSink current = sink;
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0
                        && current instanceof StreamController && ((StreamController) current).stream != null) {
                    ((StreamController) current).stream.sendAudioPacket(codec.getOutputBuffer(out), info);
                }
                codec.releaseOutputBuffer(out, false);
            }
        } catch (IllegalStateException e) {
            LogUtils.e("u", "encode: " + e);
        }
    }

    public synchronized void stop() {
        if (codec == null) {
            return;
        }
        try {
            codec.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        codec.release();
        codec = null;
    }
}

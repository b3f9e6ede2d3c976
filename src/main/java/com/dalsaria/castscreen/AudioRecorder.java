/*
 * Captures audio into an AudioRecord and hands it to an AudioReader thread whose encoder writes to
 * the sink set by bind. The source is fixed by the constructor: with useProjection the record
 * comes from AudioUtils.createAudioRecord with the MediaProjection, otherwise from the microphone.
 * bind must run before start, because start copies sink into the reader's encoder at that moment.
 * stop shuts the reader and encoder down before stopping and releasing the record.
 */
package com.dalsaria.castscreen;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;

import com.dalsaria.castscreen.utils.LogUtils;

/**
 * <p>
 * 录制声音
 * </p>
 */
public final class AudioRecorder implements SessionCallback {

    public AudioRecord audioRecord;
    public final AudioConfig audioConfig = AudioConfig.create();
    public AudioReader recordThread;
    public final boolean useProjection;
    public AudioSink sink;
    public final MediaProjection projection;

    public AudioRecorder(MediaProjection projection, boolean useProjection) {
        this.projection = projection;
        this.useProjection = useProjection;
    }

    @Override
    public final void bind(StreamController controller) {
        this.sink = controller;
    }

    @Override
    public final void stop() {
        LogUtils.d("u", "Audio Recording stop");
        // Stop order: flag the reader, stop and drop its encoder, then stop and release the
        // recorder, so the reader is told to stop before the record it reads from is released.
        AudioReader reader = this.recordThread;
        if (reader != null) {
            reader.stopped = true;
            AudioEncoder encoder = reader.encoder;
            if (encoder != null) {
                encoder.stop();
                reader.encoder = null;
            }
        }
        AudioRecord record = this.audioRecord;
        if (record != null) {
            try {
                record.stop();
                this.audioRecord.release();
                this.audioRecord = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    @Override
    public final void start() {
        final AudioRecord record;
        LogUtils.d("u", "Audio Recording start");
        if (this.useProjection) {
            record = AudioUtils.createAudioRecord(this.audioConfig, this.projection);
        } else {
            // VOICE_COMMUNICATION or MIC is chosen by config; channelCount 2 selects stereo and
            // any other count selects mono.
            record = new AudioRecord(this.audioConfig.voiceCommunication ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC, this.audioConfig.sampleRate, this.audioConfig.channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, this.audioConfig.audioFormat, AudioUtils.getMinBufferSize(this.audioConfig));
        }

        this.audioRecord = record;
        if (record == null) {
            LogUtils.e("u", "AudioRecord == null");
        } else {
            try {
                // A failed startRecording is only logged; the reader is still created and started.
                record.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.recordThread = new AudioReader(this.audioRecord, this.audioConfig);
            AudioReader reader = this.recordThread;
            reader.encoder.sink = this.sink;
            reader.start();
            this.recordThread.paused = false;
        }
    }
}

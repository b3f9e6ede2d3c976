package com.dalsaria.castscreen;

import android.media.AudioRecord;

/**
 * Reads PCM from the recorder and hands it to the AAC encoder until stopped.
 */
public final class AudioReader extends Thread {
    public final AudioRecord audioRecord;
    public final AudioConfig config;
    public volatile boolean stopped;
    public volatile boolean paused = true;
    public volatile AudioEncoder encoder;

    public AudioReader(AudioRecord audioRecord, AudioConfig config) {
        this.audioRecord = audioRecord;
        this.config = config;
        this.encoder = new AudioEncoder(config);
    }

    @Override
    public void run() {
        byte[] pcm = new byte[AudioUtils.getMinBufferSize(config)];
        while (!stopped) {
            int read;
            try {
                read = audioRecord.read(pcm, 0, pcm.length);
            } catch (Exception e) {
                break;
            }
            AudioEncoder current = encoder;
            if (read > 0 && !paused && current != null) {
                current.encode(pcm, read);
            } else if (read <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}

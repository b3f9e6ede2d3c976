package com.dalsaria.castscreen;

import android.media.AudioFormat;

/**
 * PCM capture settings; the AAC stream the receiver gets (ADTS header) is LC, 44.1 kHz, stereo.
 */
public final class AudioConfig {
    public boolean voiceCommunication = false;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int bitrate = 128000;

    public static AudioConfig create() {
        return new AudioConfig();
    }
}

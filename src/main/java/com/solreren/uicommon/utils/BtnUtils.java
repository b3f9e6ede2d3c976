/*
 * Gives button feedback: a 50 ms vibration and a short click sound, each turned on or off by its
 * own stored preference. The sound plays through one static MediaPlayer that playMusic creates on
 * first use and stopMusic releases, so the next play builds a new one.
 */
package com.solreren.uicommon.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.uicommon.R;

public class BtnUtils {

    private static MediaPlayer music;

    public static void getVibrator(Context context) {
        // Both preferences default to true, so feedback is on until a value is saved.
        boolean isShock = (boolean) SPUtils.get(JGStringConfig.MSG_ME_ISVIB, true);
        boolean isVideo = (boolean) SPUtils.get(JGStringConfig.MSG_ME_ISVIDEO, true);

        //震动
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // 震动50毫秒，一次
        if (isShock) {
            vibrator.vibrate(50);
        }
        if (isVideo) {
            try {

                playMusic();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private static void createMusic() {
        stopMusic();

        music = MediaPlayer.create(JGNetGlobal.getApplicationContext(), R.raw.button1);
    }


    public static void playMusic() {
        if (music == null) {
            createMusic();
        }

        music.start();
    }

    public static void stopMusic() {
        if (music != null) {
            music.stop();
            music.release();
            music = null;
        }
    }
}

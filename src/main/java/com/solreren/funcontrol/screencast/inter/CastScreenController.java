/*
 * Declares what a screen-cast backend exposes, including hooks for the host activity's permission
 * and activity results.
 */
package com.solreren.funcontrol.screencast.inter;

import android.content.Context;
import android.content.Intent;

import com.solreren.funcontrol.screencast.bean.ScreenDevice;

import java.util.List;

/**
 * One way of casting the screen: find receivers, connect, stop.
 */
public interface CastScreenController {
    void prepareCast(Context context);

    void startScan();

    /**
     * The host activity passes its own permission and activity-result callbacks through these two
     * methods, so the backend sees the user's answers.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void stopCast();

    void connectDevice(ScreenDevice device);

    void disconnectDevice(ScreenDevice device);

    boolean isCasting();

    List<ScreenDevice> scanDevices();

    boolean isHaveDevice(ScreenDevice device);
}

/*
 * Holds the cast screen's receiver list as LiveData and owns a DalsaRiaCastController created in
 * readyForCasting. readyForCasting must run before startScan, connectDevice, stopCast,
 * onActivityResult or onRequestPermissionsResult, which call the controller without a null check;
 * isCasting alone tolerates a missing controller. A main-thread Handler bounds the connecting
 * loading: connectDevice shows it with a delayed dismiss, and onActivityResult dismisses it early.
 */
package com.solreren.funcontrol.screencast.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.funcontrol.screencast.bean.ScreenDevice;
import com.solreren.funcontrol.screencast.controller.DalsaRiaCastController;

import java.util.List;

/**
 * The cast screen's state: the receivers found and the cast controller.
 */
public class ScreenCastViewModel extends ViewModel {
    /** How long the "connecting" loading stays up at most. */
    private static final long CONNECT_LOADING_TIME = 10000;

    /**
     * Filled through setValue, which LiveData requires on the main thread; the controller's scan
     * results go straight into it.
     */
    private final MutableLiveData<List<ScreenDevice>> deviceList = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DalsaRiaCastController controller;
    /**
     * Kept for the loading dialog that connectDevice shows.
     */
    private Context context;

    public LiveData<List<ScreenDevice>> getDeviceList() {
        return deviceList;
    }

    public void readyForCasting(Context context) {
        this.context = context;
        controller = new DalsaRiaCastController();
        controller.setScanResultCallback(deviceList::setValue);
        controller.prepareCast(context);
        controller.startScan();
    }

    public void startScan() {
        controller.startScan();
    }

    public void connectDevice(String loadingMsg, ScreenDevice device) {
        // A pending time-out from an earlier connect is dropped so it can't end this connect's
        // loading early. Example: a connect at 0 s then another at 8 s keeps the loading until 18
        // s, not 10 s.
        handler.removeCallbacksAndMessages(null);
        // The loading ends when the capture consent is answered, or after the time-out.
        JGInforTips.getInstance().showLoading(context, loadingMsg, true);
        handler.postDelayed(() -> JGInforTips.getInstance().dismissLoading(), CONNECT_LOADING_TIME);
        controller.connectDevice(device);
    }

    public boolean isCasting() {
        return controller != null && controller.isCasting();
    }

    public void stopCast() {
        controller.stopCast();
    }

    /**
     * Cancels any pending time-out; a loading already on screen stays up.
     */
    public void removeHandle() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The consent answer ends the wait, so the time-out is cancelled and the loading dismissed
        // before the controller handles the result.
        handler.removeCallbacksAndMessages(null);
        JGInforTips.getInstance().dismissLoading();
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

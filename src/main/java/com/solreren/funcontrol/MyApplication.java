package com.solreren.funcontrol;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.ThreadUtils;
import com.solreren.manager.JGUserEventManager;

/**
 * Sets up the shared config and event upload once per process, and tracks the front activity.
 */
public class MyApplication extends Application {
    /** The events saved by the last run go up once the saved file has been read back. */
    private static final long BOOT_UPLOAD_DELAY = 5000;
    /** The activity in front, for messages shown from code that has no screen of its own. */
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the event manager calls below.
        JGNetGlobal.init(this);
        JGUserEventManager.getInstance().initUploadStrAsync();
        JGUserEventManager.getInstance().requestConfigDatas();
        // The delay gives the read started by initUploadStrAsync time to finish before the upload
        // runs.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Off the UI thread, as the upload pauses between requests.
                new Thread(() -> JGUserEventManager.getInstance().uploadToServerAtBootCompleted()).start();
            }
        }, BOOT_UPLOAD_DELAY);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on every resume, so this holds the last resumed activity; a paused one stays
                // stored.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the stored one, so a newer
                // resumed activity is kept.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}

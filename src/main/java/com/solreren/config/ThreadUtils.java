/*
 * Gives the app two ways to reach the main thread and two lazily created background pools.
 * executeByIo ties them together: work runs on the cached io pool and its outcome, value or thrown
 * error, is handed back through runOnUiThread. The pools live in static fields for the whole
 * process.
 */
package com.solreren.config;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and the app's background pools.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService singlePool;
    private static ExecutorService ioPool;

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        // Already on the main thread, the runnable runs at once, before this call returns; from
        // any other thread it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posts, even from the main thread, so the runnable never runs before this call
        // returns.
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * synchronized so two first callers cannot each create a pool; this single-thread pool runs
     * its tasks one at a time in submission order.
     */
    public static synchronized ExecutorService getSinglePool() {
        if (singlePool == null) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        return singlePool;
    }

    public static synchronized ExecutorService getIoPool() {
        if (ioPool == null) {
            // A cached pool makes a new thread when none is idle and reuses idle ones.
            ioPool = Executors.newCachedThreadPool();
        }
        return ioPool;
    }

    /** Runs the task's work on the io pool and hands its outcome to the main thread. */
    public static <T> void executeByIo(final Task<T> task) {
        getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from doInBackground, Errors included, goes to onFail rather than
                // ending the pool thread; either onSuccess or onFail then runs on the main thread,
                // not both.
                try {
                    final T result = task.doInBackground();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onSuccess(result);
                        }
                    });
                } catch (final Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onFail(t);
                        }
                    });
                }
            }
        });
    }

    public abstract static class Task<T> {
        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);
    }
}

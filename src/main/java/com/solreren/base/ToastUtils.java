package com.solreren.base;

import android.widget.Toast;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.ThreadUtils;

/**
 * Short toasts on the application context, callable from any thread.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(JGNetGlobal.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.solreren.uicommon.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Image loading through Glide. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Whether the activity is gone or going, when Glide must not be asked to load for it. */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void loadSrc(ImageView view, int resId) {
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the load stops
        // when that host is destroyed.
        Glide.with(view).load(resId).into(view);
    }

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /** Plays a GIF from the raw resources over and over. */
    public static void loadAsGifsrcLoop(ImageView view, int rawResId) {
        Glide.with(view).asGif().load(rawResId).into(view);
    }
}

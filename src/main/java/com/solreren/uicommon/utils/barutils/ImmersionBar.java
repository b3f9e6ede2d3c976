/*
 * A builder that collects status-bar settings and applies them to the activity's window only when
 * init runs. init lays the content out beneath the status bar and chooses dark icons, or a dark
 * tint where the platform lacks them. Where asked, it also clears the navigation bar and makes the
 * window resize for the keyboard. setTitleBar then pushes a chosen view down by the status bar's
 * height so it is not covered. Each with call makes a fresh builder, so settings never carry over
 * between screens.
 */
package com.solreren.uicommon.utils.barutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Draws the screens under a see-through status bar: dark or light status-bar icons, the title bar
 * pushed down by the status bar's height, and the window resized for the keyboard when asked.
 */
public final class ImmersionBar {
    /**
     * The defaults (false, 0, NO_ID) mean that an option never set leaves the window's matching
     * setting untouched in init.
     */
    private final Activity activity;
    private boolean darkFont;
    private float statusAlpha;
    private boolean transparent;
    private boolean keyboardEnable;
    private int titleBarId = View.NO_ID;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * requireActivity throws when the fragment is not attached, so this must be called while it
     * is.
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.requireActivity());
    }

    /**
     * Light-status-bar icons exist from Android M (API 23).
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Pushes the view down by the status bar's height, once. */
    public static void setTitleBar(Activity activity, View view) {
        // The tag marks a view that has already been fitted; without it, a second init would add
        // the height again.
        if (view == null || Boolean.TRUE.equals(view.getTag(com.solreren.intlfuncontrol.R.id.title_bar_fitted))) {
            return;
        }
        view.setTag(com.solreren.intlfuncontrol.R.id.title_bar_fitted, Boolean.TRUE);
        int height = statusBarHeight(activity);
        // Only a fixed positive height grows; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
        // and keep their mode. For example, a 144 px bar under a 72 px status bar becomes 216 px
        // with 72 px more top padding.
        if (view.getLayoutParams() != null && view.getLayoutParams().height > 0) {
            view.getLayoutParams().height += height;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int statusBarHeight(Activity activity) {
        // The system dimension is looked up by name, and a device without it gives 0, so nothing
        // moves.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    /** Where the system has no dark status-bar icons, the bar is darkened by statusAlpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        // The alpha is stored before delegating, so the one-argument overload keeps any earlier
        // alpha.
        this.statusAlpha = statusAlpha;
        return statusBarDarkFont(isDarkFont);
    }

    public ImmersionBar titleBar(int viewId) {
        titleBarId = viewId;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // darkFont on a system below M falls back to a black bar at statusAlpha; for example, 0.2
        // gives alpha 51. In every other case the bar is transparent.
        boolean darkIcons = darkFont && isSupportStatusBarDarkFont();
        window.setStatusBarColor(darkFont && !darkIcons ? Color.argb((int) (statusAlpha * 255), 0, 0, 0) : Color.TRANSPARENT);
        if (transparent) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, which is why a title bar
        // must be pushed down; LAYOUT_STABLE keeps the insets steady.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This replaces the decor view's earlier flags instead of adding to them.
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (titleBarId != View.NO_ID) {
            // findViewById works only after setContentView, so init must follow the layout; an
            // unfound id gives null, which setTitleBar ignores.
            setTitleBar(activity, activity.findViewById(titleBarId));
        }
    }
}

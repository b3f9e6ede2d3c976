/*
 * A JzvdStd video player that hides its own controls and swallows touches. Each visibility update
 * forces every control GONE except the loading spinner and poster. init swaps the spinner drawable
 * and registers a one-shot layout listener that shrinks the spinner to dp_25.
 */
package com.solreren.uicommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.jzvd.JzvdStd;

import com.solreren.uicommon.R;

public class AlbumVideo extends JzvdStd implements ViewTreeObserver.OnGlobalLayoutListener {
    public AlbumVideo(Context context) {
        super(context);
    }

    public AlbumVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingProgressBar, int posterImageView, int bottomProgress, int retryLayout) {
        // Only the spinner and poster keep the visibility the base class asked for; the five other
        // controls are always passed as GONE.
        super.setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, loadingProgressBar, posterImageView, View.GONE, View.GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Runs after the base playing state so the poster stays hidden once playback starts.
        posterImageView.setVisibility(View.GONE);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        if (loadingProgressBar != null) {
            loadingProgressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.jz_album_loading));
            loadingProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams layoutParams = loadingProgressBar.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dp_25);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dp_25);
        loadingProgressBar.setLayoutParams(layoutParams);
        // Removing the listener here makes the resize happen once, on the first layout pass after
        // init.
        loadingProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches from reaching child views, so the player has no
        // touch controls.
        return true;
    }
}

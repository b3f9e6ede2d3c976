/*
 * A grid layout manager whose vertical scrolling can be switched off with a flag, on top of the
 * normal orientation check.
 */
package com.solreren.funcontrol.activity.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {

    /**
     * Scrolling starts enabled, so the manager acts as a plain GridLayoutManager until
     * setScrollEnable(false) is called.
     */
    private boolean isScrollEnable = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Both conditions must hold. A horizontal grid stays unscrollable vertically even when the
     * flag is true.
     */
    @Override
    public boolean canScrollVertically() {
        //仅在允许时才可上下滚动
        return isScrollEnable && super.canScrollVertically();
    }

    /**
     * 设置是否允许垂直滚动
     * @param isScroll true表示允许 、false表示禁止
     */
    public void setScrollEnable(boolean isScroll) {
        // The flag is read on the next scroll check; no relayout is requested.
        this.isScrollEnable = isScroll;
    }
}

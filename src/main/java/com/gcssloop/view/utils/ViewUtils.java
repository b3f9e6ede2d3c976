package com.gcssloop.view.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {


    /**
     * 测量view
     *
     * @param view      目标view
     * @param maxWidth  view没有LayoutParams时使用的宽度
     * @param maxHeight view没有LayoutParams时使用的高度
     *                  使用此方法应该在更改view的LayoutParams之后调用
     */
    public static void measureView(View view, int maxWidth, int maxHeight) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The fallback params are used only for this measurement and are never set on the view.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(maxWidth, maxHeight);
        }
        // A padding and size of 0 means MATCH_PARENT and WRAP_CONTENT widths both turn into a
        // 0-size spec. Only an explicit positive width is measured EXACTLY.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int heightSpec;
        int lpHeight = layoutParams.height;
        // Only a positive height is fixed exactly. MATCH_PARENT, WRAP_CONTENT and 0 are all
        // measured UNSPECIFIED, so the view takes its natural height.
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    /**
     * 更改marginLeft
     *
     * @param view 目标view
     * @param left 更改后的值
     */
    public static void setMarginLeft(View view, int left) {
        // The other three margins are reset to 0 rather than kept, and the same holds for the
        // three sibling setters below.
        setMargins(view, left, 0, 0, 0);
    }

    /**
     * 更改marginTop
     *
     * @param view 目标view
     * @param top  更改后的值
     */
    public static void setMarginTop(View view, int top) {
        setMargins(view, 0, top, 0, 0);
    }

    /**
     * 更改marginRight
     *
     * @param view  目标view
     * @param right 更改后的值
     */
    public static void setMarginRight(View view, int right) {
        setMargins(view, 0, 0, right, 0);
    }

    /**
     * 更改marginBottom
     *
     * @param view   目标view
     * @param bottom 更改后的值
     */
    public static void setMarginBottom(View view, int bottom) {
        setMargins(view, 0, 0, 0, bottom);
    }


    /**
     * 更改margin，仅在LayoutParams为MarginLayoutParams时生效
     *
     * @param view   目标view
     * @param left   更改后的值
     * @param top    更改后的值
     * @param right  更改后的值
     * @param bottom 更改后的值
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params are not MarginLayoutParams, or are null, are left unchanged without
        // any error.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


}

/*
 * Spaces grid items evenly by converting a dp gap to pixels once and splitting it between
 * neighbouring columns, with a top gap on every row except the first.
 */
package com.solreren.funcontrol.activity.ambientlight.item;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ColorItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public ColorItemDecoration(int space, int spanCount, Context context) {
        this.space = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, //输入的单位是DIP
                space,  // 要转换成像素的dp值
                context.getResources().getDisplayMetrics() //DisplayMetrics是关于屏幕的一个类，这里指的是默认情况
        );
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // With space 12 px and 3 columns, column 0 gets left 12 and right 4, column 1 gets 8 and
        // 8, and column 2 gets 4 and 12, so the outer edges and every inner gap come to 12 px.
        int column = itemPosition % spanCount;
        outRect.left = space * (spanCount - column) / spanCount;
        outRect.right = space * (column + 1) / spanCount;
        if (itemPosition >= spanCount) {
            outRect.top = space;
        }
    }
}

/*
 * Sets item gaps for a two-column grid from the item's adapter position alone.
 */
package com.solreren.uicommon.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Even gaps in a two-column grid: hSpace between the columns, vSpace below each row. */
public class JGSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;

    public JGSpaceItemDecoration(int hSpace, int vSpace) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION (-1) gives -1 % 2 = -1 in Java, so such an item is treated as a right-column
        // item.
        int position = parent.getChildAdapterPosition(view);
        // Even positions (0, 2, 4…) are taken to be the left column, which holds only while items
        // fill the two spans in order.
        boolean left = position % 2 == 0;
        // Each side of the gap takes half, so with hSpace 20 the left item gets right 10 and the
        // right item left 10, a gap of 20 with no outer margins; an odd hSpace loses 1 to integer
        // division.
        outRect.left = left ? 0 : hSpace / 2;
        outRect.right = left ? hSpace / 2 : 0;
        outRect.bottom = vSpace;
    }
}

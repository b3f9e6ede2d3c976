/*
 * Gives every tile the same margin on all four sides.
 */
package com.solreren.funcontrol.activity.homecontrol.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The same gap around every tile of a grid. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Each side gets half the spacing, so neighbours total the full gap and outer edges get
        // half; integer division makes spacing 9 give 4 per side, 8 between tiles.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}

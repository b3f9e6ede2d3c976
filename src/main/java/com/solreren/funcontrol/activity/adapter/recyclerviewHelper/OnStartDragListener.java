package com.solreren.funcontrol.activity.adapter.recyclerviewHelper;

import androidx.recyclerview.widget.RecyclerView;

/** Starts a drag from an item's handle. */
public interface OnStartDragListener {
    /**
     * Needed because long-press dragging is off in MyItemTouchHelperCallback.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

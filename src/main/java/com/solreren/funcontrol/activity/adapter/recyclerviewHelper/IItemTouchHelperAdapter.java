package com.solreren.funcontrol.activity.adapter.recyclerviewHelper;

/** An adapter whose items can be dragged to another place or swiped away. */
public interface IItemTouchHelperAdapter {
    /**
     * Both are adapter positions: the dragged item's and the one it passes over.
     */
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

package com.solreren.funcontrol.activity.adapter.recyclerviewHelper;

/** A view holder told when its item is picked up for a drag and when it is let go. */
public interface IItemTouchHelperViewHolder {
    void onItemSelected();

    /**
     * Called when the drag ends, after the helper has reset the view.
     */
    void onItemClear();
}

package com.solreren.funcontrol.fragment.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The page-type pager of the desktop screens: the same view pager as JianguokongPagerAdapter. */
public class TitlePagerAdapter extends JianguokongPagerAdapter {
    /**
     * Both arguments are passed straight through; all paging behaviour is inherited.
     */
    public TitlePagerAdapter(Context context, List<View> views) {
        super(context, views);
    }
}

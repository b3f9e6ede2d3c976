/*
 * Feeds a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view at a position
 * to the pager and destroyItem removes it, with the view itself serving as the page key that
 * isViewFromObject compares.
 */
package com.solreren.funcontrol.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages over a list of ready-made views; a data change redraws every page. */
public class JianguokongPagerAdapter extends PagerAdapter {
    private final List<View> views;

    /**
     * context is not kept. The list is held by reference, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public JianguokongPagerAdapter(Context context, List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // A view still attached to another parent is detached first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate them
        // all.
        return POSITION_NONE;
    }
}

/*
 * Binds a list of ScreenDevice objects to rows of item_projection_screen_dev through
 * BaseQuickAdapter.
 */
package com.solreren.funcontrol.screencast.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.funcontrol.screencast.bean.ScreenDevice;
import com.solreren.intlfuncontrol.R;

import java.util.List;

/**
 * The receivers found: name and address, one row each.
 */
public class ProjectionScreenAdapter extends BaseQuickAdapter<ScreenDevice, BaseViewHolder> {

    public ProjectionScreenAdapter(List<ScreenDevice> data) {
        // The given list becomes the adapter's data.
        super(R.layout.item_projection_screen_dev, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScreenDevice item) {
        helper.setText(R.id.item_dev_name, item.getName());
        helper.setText(R.id.item_dev_ip, item.getIp());
    }
}

/*
 * Binds each ManaInfo into a list row showing its name and small video image.
 */
package com.solreren.funcontrol.activity.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.bean.ManaInfo;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;

import java.util.List;

public class ArwenOptiAdapter extends BaseQuickAdapter<ManaInfo, BaseViewHolder> {
    public ArwenOptiAdapter(List<ManaInfo> data) {
        super(R.layout.arwen_mana_opti_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManaInfo item) {
        String title = item.getName();
        // An empty name leaves the text untouched, so a recycled row keeps the previous item's
        // title.
        if (!TextUtils.isEmpty(title)) {
            helper.setText(R.id.title_name, item.getName());
        }
        // The image is loaded without any check on the URL.
        ImageUtil.load((ImageView) helper.getView(R.id.image_title), item.getVideoSmallImage());


    }
}

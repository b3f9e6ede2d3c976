/*
 * Binds each recommended item's title and poster image into a grid cell.
 */
package com.solreren.funcontrol.activity.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.bean.ManaRecommendItemList;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;

import java.util.List;

public class ArwenScenAdapter extends BaseQuickAdapter<ManaRecommendItemList, BaseViewHolder> {
    public ArwenScenAdapter(List<ManaRecommendItemList> data) {
        super(R.layout.arwen_mana_recom_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManaRecommendItemList item) {
        // Appending an empty string means a null title shows as the text "null".
        helper.setText(R.id.title_tv, item.getTitle()+"");
        String cover = item.getPosterImageUrl();
        // A null or empty cover skips the load, so a recycled cell can keep the previous item's
        // picture.
        if (!TextUtils.isEmpty(cover)){
            ImageUtil.load((ImageView) helper.getView(com.solreren.base.R.id.image), "" + cover);
        }
    }
}

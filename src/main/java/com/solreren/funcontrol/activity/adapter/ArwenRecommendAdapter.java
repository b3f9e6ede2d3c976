/*
 * Shows each recommendation name as a tab-like row, marking the selected one with an underline,
 * bold text and full black colour.
 */
package com.solreren.funcontrol.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.bean.ArwenReComBean;
import com.solreren.intlfuncontrol.R;

import java.util.List;

public class ArwenRecommendAdapter extends BaseQuickAdapter<ArwenReComBean, BaseViewHolder> {
    public ArwenRecommendAdapter(List<ArwenReComBean> data) {
        super(R.layout.arwen_mana_recommend_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArwenReComBean item) {
        TextView desc_one = helper.getView(R.id.desc_one);
        ImageView sel_line = helper.getView(R.id.sel_line);
        desc_one.setText(item.getName());
        // Both branches set all three properties, so a recycled row never keeps the previous
        // item's styling.
        if (item.isSel()) {
            sel_line.setVisibility(View.VISIBLE);
            desc_one.getPaint().setFakeBoldText(true);
            desc_one.setTextColor(desc_one.getContext().getResources().getColor(com.solreren.base.R.color.black));
        } else {
            // INVISIBLE rather than GONE keeps the underline's space, so the text does not shift
            // when selection changes.
            sel_line.setVisibility(View.INVISIBLE);
            desc_one.getPaint().setFakeBoldText(false);
            desc_one.setTextColor(desc_one.getContext().getResources().getColor(com.solreren.base.R.color.black_60));
        }
    }
}

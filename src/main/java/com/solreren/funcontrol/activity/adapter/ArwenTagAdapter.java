/*
 * Puts each tag string into the desc_one text of a tag row.
 */
package com.solreren.funcontrol.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.intlfuncontrol.R;

import java.util.List;

public class ArwenTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ArwenTagAdapter(List<String> data){
        super(R.layout.arwen_mana_tag_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.desc_one,item);
    }
}

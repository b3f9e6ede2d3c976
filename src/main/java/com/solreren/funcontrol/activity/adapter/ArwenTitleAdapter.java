/*
 * Shows title cards built from ArwenTitleBean copies. setNewData copies each bean's title, image
 * and selection flag into the adapter's own list, then calls the layout callback. Each card's
 * click reports its position to the click callback. Either callback can be left unset.
 */
package com.solreren.funcontrol.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.bean.ArwenTitleBean;
import com.solreren.funcontrol.activity.cardView.ArwenTitleInfoCardView;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.List;

public class ArwenTitleAdapter extends RecyclerView.Adapter<ArwenTitleAdapter.ViewHolder> {
    private List<ArwenTitleBean> titleImages = new ArrayList<>();
    /**
     * setNewData calls no notify method itself, so this callback is its only signal that the list
     * has changed.
     */
    private layoutFreshCallBack freshDataCallBack = null;
    private onClickCallBack clickCallBack = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arwen_title_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void setNewData(List<ArwenTitleBean> list) {
        // A null list is ignored and the current titles stay as they are.
        if (list == null) {
            return;
        }
        titleImages.clear();
        for (int i = 0; i < list.size(); i++) {
            // Copying means later changes to the caller's beans do not show up here until
            // setNewData is called again.
            ArwenTitleBean info = new ArwenTitleBean();
            info.setTitle(list.get(i).getTitle());
            info.setImage(list.get(i).getImage());
            info.setSel(list.get(i).isSel());
            titleImages.add(info);
        }
        if (freshDataCallBack != null) {
            freshDataCallBack.onLayoutFresh();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getView() != null) {
            holder.getView().setData(titleImages.get(position));
            // The listener is reattached on every bind and reports the position as it was at bind
            // time.
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack!=null){
                        clickCallBack.onClick(position);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return titleImages.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ArwenTitleInfoCardView itemview;

        public ViewHolder(View itemView) {
            super(itemView);
            itemview = (ArwenTitleInfoCardView) itemView.findViewById(R.id.itemview);
        }

        public ArwenTitleInfoCardView getView() {
            return itemview;
        }
    }

    public void setLayouFresh(layoutFreshCallBack freshDataCallBack) {
        this.freshDataCallBack = freshDataCallBack;
    }

    public void setOnClick(onClickCallBack clickCallBack){
        this.clickCallBack = clickCallBack;
    }

    public interface layoutFreshCallBack {
        public void onLayoutFresh();
    }

    public interface onClickCallBack {
        public void onClick(int position);
    }

}

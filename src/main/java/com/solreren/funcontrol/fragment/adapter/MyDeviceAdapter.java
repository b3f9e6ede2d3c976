/*
 * Backs a RecyclerView of the user's saved devices, each drawn by a MyDeviceCardView inside the
 * inflated container layout. setNewData copies the given list into the adapter's own list and then
 * fires the layoutFreshCallBack. No notify method of RecyclerView.Adapter is called here, so the
 * callback is the only way the owner learns of new data. Row taps are passed on as a position to
 * the onClickCallBack set through setOnClick.
 */
package com.solreren.funcontrol.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.bean.MyDeviceInfo;
import com.solreren.funcontrol.fragment.carview.MyDeviceCardView;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.ViewHolder> {

    private List<MyDeviceInfo> listBean = new ArrayList<>();
    private layoutFreshCallBack freshDataCallBack = null;
    private onClickCallBack clickCallBack = null;

    @NonNull
    @Override
    public MyDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.device_list_item_continer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // getView returns null when the inflated layout has no view with id itemview, and binding
        // is then skipped.
        if (holder.getView() != null) {
            holder.getView().setData(listBean.get(position));
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallBack != null) {
                        // The position reported is the value captured when this row was bound.
                        clickCallBack.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listBean.size();
    }

    public void setNewData(List<MyDeviceInfo> data) {
        // Null input leaves the current list untouched; an empty list clears it.
        if (data == null) {
            return;
        }
        listBean.clear();
        listBean.addAll(data);
        if (freshDataCallBack != null) {
            freshDataCallBack.onLayoutFresh();
        }
    }

    public void setLayouFresh(layoutFreshCallBack freshData) {
        this.freshDataCallBack = freshData;
    }

    public void setOnClick(onClickCallBack click) {
        this.clickCallBack = click;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private MyDeviceCardView itemview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder, so each bind avoids a new findViewById.
            itemview = itemView.findViewById(R.id.itemview);
        }

        public MyDeviceCardView getView() {
            return itemview;
        }

    }

    public interface layoutFreshCallBack{
        void onLayoutFresh();
    }
    public interface onClickCallBack{
        void onClick(int position);
    }

}

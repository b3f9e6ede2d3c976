/*
 * Holds its own copy of the tile list, replaced as a whole by updateData. Each bound tile shows
 * its item's icon and title. A tap hands the item and its current position to the one click
 * listener.
 */
package com.solreren.funcontrol.activity.homecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.funcontrol.activity.homecontrol.bean.ControlItem;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.List;

/** The tiles of the device home page; each tile's view is tagged with its item's id. */
public class ControlPageAdapter extends RecyclerView.Adapter<ControlPageAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(ControlItem item, int position);
    }

    private final Context context;
    /**
     * An internal list, so changes to the caller's list after updateData do not show.
     */
    private final List<ControlItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public ControlPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the new items and redraws every tile.
     */
    public void updateData(List<ControlItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_control_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ControlItem item = items.get(position);
        // The tag carries the item id, so a tile's view can be matched back to its item.
        holder.itemView.setTag(item.getId());
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        // A new listener each bind captures this item; the click listener is read at tap time, so
        // one set later still works.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is taken at tap time and may differ from the bound one after
                    // changes, or be NO_POSITION.
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.control_icon);
            title = itemView.findViewById(R.id.control_title);
        }
    }
}

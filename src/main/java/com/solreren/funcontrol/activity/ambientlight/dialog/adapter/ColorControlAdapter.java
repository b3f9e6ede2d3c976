/*
 * Backs a RecyclerView of text rows with single selection, driven by each ColorItemData's select
 * flag. The constructor records the first flagged item. A tap moves the flag from the recorded row
 * to the tapped one and reports the index to OnItemClickListener. updateSelection sets the
 * selection from outside without reporting it. Because the adapter keeps the caller's list, flag
 * changes are visible to whoever passed the list in.
 */
package com.solreren.funcontrol.activity.ambientlight.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.funcontrol.activity.ambientlight.dialog.bean.ColorItemData;
import com.solreren.intlfuncontrol.R;

import java.util.List;

public class ColorControlAdapter extends RecyclerView.Adapter<ColorControlAdapter.ViewHolder> {
    private List<ColorItemData> dataList;
    /**
     * -1 means no row is selected, and the constructor leaves it there when no item is flagged.
     * Otherwise the constructor records only the first flagged index.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public ColorControlAdapter(List<ColorItemData> dataList) {
        this.dataList = dataList;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isSelect()) {
                selectedPosition = i;
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_control_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorItemData colorItemData = dataList.get(position);
        holder.name.setText(colorItemData.getTitle());
        // The check icon and bottom divider follow only the item's flags, so rebinding a row after
        // a flag change is enough to update it.
        holder.selectIcon.setVisibility(colorItemData.isSelect() ? View.VISIBLE : View.GONE);
        holder.bottomLine.setVisibility(colorItemData.isHideLine() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Tapping the already selected row does nothing and fires no callback. Otherwise, with
            // row 2 selected and row 5 tapped, item 2 is unflagged and rebound, item 5 is flagged
            // and rebound, selectedPosition becomes 5, and the listener receives 5. The range
            // check skips the unflag step when nothing was selected (-1).
            if (selectedPosition != position) {
                if (selectedPosition >= 0 && selectedPosition < dataList.size()) {
                    dataList.get(selectedPosition).setSelect(false);
                    notifyItemChanged(selectedPosition);
                }
                colorItemData.setSelect(true);
                notifyItemChanged(position);

                selectedPosition = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    // 更新选中项
    public void updateSelection(int newSelectedPosition) {
        // selectedPosition is updated here, so a later tap clears the newly selected index.
        // An out-of-range value clears every flag.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(i == newSelectedPosition);
        }
        selectedPosition = newSelectedPosition;
        // Every row is rebound because any number of flags may have changed. Unlike a tap, this
        // does not call onItemClickListener.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView selectIcon;
        View bottomLine;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            name = itemView.findViewById(R.id.dev_name);
            selectIcon = itemView.findViewById(R.id.select_img);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

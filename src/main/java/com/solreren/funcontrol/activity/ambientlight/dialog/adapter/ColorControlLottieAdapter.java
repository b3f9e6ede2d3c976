/*
 * Provides the same single-selection list as the text adapter, but each row also shows a Lottie
 * animation chosen by its position. The constructor records the first flagged item. A tap moves
 * the select flag and reports the index through OnItemClickListener. updateSelection sets the
 * selection from outside without reporting it. Every bind loads and starts the row's animation, so
 * any notify call that rebinds a row restarts that row's animation.
 */
package com.solreren.funcontrol.activity.ambientlight.dialog.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solreren.funcontrol.activity.ambientlight.dialog.bean.ColorItemData;
import com.solreren.intlfuncontrol.R;

import java.util.List;

public class ColorControlLottieAdapter extends RecyclerView.Adapter<ColorControlLottieAdapter.ViewHolder> {
    private List<ColorItemData> dataList;
    /**
     * Stays -1 when no item arrives flagged; otherwise holds the index of the first flagged item.
     */
    private int selectedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public ColorControlLottieAdapter(List<ColorItemData> dataList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_control_item_lottie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ColorItemData colorItemData = dataList.get(position);

        holder.name.setText(colorItemData.getTitle());
        holder.selectIcon.setVisibility(colorItemData.isSelect() ? View.VISIBLE : View.GONE);
        holder.bottomLine.setVisibility(colorItemData.isHideLine() ? View.GONE : View.VISIBLE);

        // Lottie 动画赋值（assets/colorlottie/<position>/）
        String lottiePath = "colorlottie/" + position + "/data.json";
        String imageFolder = "colorlottie/" + position + "/images";

        // The image folder is set before setAnimation, so the animation's image assets are looked
        // up in this row's folder.
        holder.lottieView.setImageAssetsFolder(imageFolder);
        holder.lottieView.setAnimation(lottiePath);
        holder.lottieView.playAnimation();

        holder.itemView.setOnClickListener(v -> {
            // A repeat tap on the selected row is ignored. Otherwise both the old and new rows are
            // notified, which rebinds them and restarts both animations, and then the listener
            // receives the new index.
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


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Every flag is reset, then notifyDataSetChanged rebinds all rows and restarts each animation.
     * selectedPosition is set to the new position.
     */
    public void updateSelection(int newSelectedPosition) {
        // With five items and position 3, only item 3 ends up flagged. A position of -1 or one
        // past the end leaves every flag cleared.
        selectedPosition = newSelectedPosition;
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(i == newSelectedPosition);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView selectIcon;
        View bottomLine;
        LottieAnimationView lottieView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Lookups run once per holder. The generic findViewById result is cast to the field
            // type, so lottie_img must be a LottieAnimationView in color_control_item_lottie.
            name = itemView.findViewById(R.id.dev_name);
            selectIcon = itemView.findViewById(R.id.select_img);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            lottieView = itemView.findViewById(R.id.lottie_img);
        }
    }




    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

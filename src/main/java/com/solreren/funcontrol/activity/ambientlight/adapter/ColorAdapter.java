/*
 * Holds one flat list of colour entries for a RecyclerView: preset colours first, then user-added
 * hue colours, then a plus entry and, while a custom colour is selected, a minus entry at the end.
 * Each entry's type decides how it is drawn and what a click does. A single selectedPosition index
 * marks the highlighted entry. Adding, removing and selecting all re-place the plus and minus
 * entries after the colours, then refresh the views. They report the selection, and the list of
 * custom hue angles once setInitColorCoustom enables it, to the listener. Indexes below
 * DEFAULT_COLOR_COUNT count as presets, and the removal paths skip them.
 */
package com.solreren.funcontrol.activity.ambientlight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.funcontrol.activity.ambientlight.item.ColorItem;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Positions in this list are the adapter positions, so every structural change here has to be
     * followed by a notify call.
     */
    private final List<ColorItem> colorList = new ArrayList<>();

    /**
     * -1 means nothing is selected; otherwise it indexes colorList and is compared with
     * DEFAULT_COLOR_COUNT to tell whether the selection is a custom colour.
     */
    private int selectedPosition = -1; // 当前选中颜色的位置
    private ColorActionListener listener; // 颜色选择和添加/移除的回调接口

    /**
     * Number of leading preset entries; indexes at or above it are treated as removable custom
     * colours.
     */
    private final int DEFAULT_COLOR_COUNT = 9;

    /**
     * Cap on custom colours: at this count a newly added colour replaces the plus entry instead of
     * being inserted before it.
     */
    private final int COSTOM_COLOR_COUNT = 7;

    private final Context context;
    /**
     * While false, changes to the custom angle list are not reported to the listener.
     */
    private boolean isInitColorCoustom = false;

    /**
     * 颜色选择和添加/移除的回调接口
     */
    public interface ColorActionListener {
        void onSelectColor(int color, int type); // 选中颜色 type 表示1自定义颜色（传颜色角度），0为默认颜色（传位置）
        void onAddColor(); // 添加颜色（点击 "+" 按钮）
        void onRemoveColor(int color); // 移除颜色
        void onColorAngleListChanged(List<Integer> colorAngleList);// 自定义颜色改变的监听，只返回颜色角度值
    }

    public ColorAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置颜色操作的监听器
     *
     * @param listener 监听器实例
     */
    public void setListener(ColorActionListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化默认颜色数据
     *
     * @param initialColors 初始颜色列表
     */
    public void initDefaultData(List<ColorItem> initialColors) {
        // Resets to the given colours plus one trailing plus entry; selectedPosition is not reset
        // here.
        colorList.clear();
        colorList.addAll(initialColors);
        colorList.add(new ColorItem(2, 0)); // 添加 "+" 按钮
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end fall back to the plus type.
        return position < colorList.size() ? colorList.get(position).type : 2; // 返回项目类型
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type uses the same circle layout; onBindViewHolder restyles it per type.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_color_circle, parent, false);
        return new ColorViewHolder(view);
    }

    // 类型：0 默认颜色，1 自定义颜色，2 加号按钮，3 减号按钮
    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        ColorItem colorItem = colorList.get(position); // 获取当前颜色项

        switch (colorItem.type) {
            case 0:
            case 1:
                // An entry with a drawable resource shows that image over a transparent circle.
                // Otherwise the circle background is tinted with the entry's colour and any
                // earlier image is cleared, because holders are recycled across types.
                if (colorItem.getResId() > 0) {
                    ((GradientDrawable) holder.circleView.getBackground()).setColor(context.getResources().getColor(com.solreren.base.R.color.transparent));
                    ((ImageView) holder.circleView).setImageResource(colorItem.getResId()); // 默认颜色 or 自定义颜色
                } else if (holder.circleView.getBackground() instanceof GradientDrawable) {
                    ((GradientDrawable) holder.circleView.getBackground()).setColor(colorItem.color); // 默认颜色 or 自定义颜色
                    ((ImageView) holder.circleView).setImageDrawable(null);
                }
                holder.borderView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE); // 显示或隐藏角标

                // 点击事件：更新选中角标

                holder.itemView.setOnClickListener(v -> {
                    // The lambda uses the position captured at bind time. Both the old and the new
                    // item are redrawn so only one border shows, and updateRemoveButton adds or
                    // drops the minus entry for the new selection.
                    int previousSelected = selectedPosition; // 记录之前选中位置
                    selectedPosition = position; // 更新选中位置
                    notifyItemChanged(previousSelected); // 通知之前选中项更新
                    notifyItemChanged(selectedPosition); // 通知当前选中项更新
                    updateRemoveButton();
                    if (listener != null && selectedPosition < colorList.size() && selectedPosition >= 0) {
                        // Presets report their index with type 0, and custom colours report their
                        // hue angle with type 1.
                        if (colorItem.type == 0) {
                            listener.onSelectColor(selectedPosition, 0);
                        } else {
                            listener.onSelectColor(colorList.get(selectedPosition).colorAngle, 1);
                        }

                    }
                });
                break;
            case 2:
                // 设置"加号"按钮的特殊样式
                ((GradientDrawable) holder.circleView.getBackground()).setColor(context.getResources().getColor(com.solreren.base.R.color.transparent)); // 背景透明
                ((ImageView) holder.circleView).setImageResource(R.drawable.color_add);// 设置图片为加法
                holder.borderView.setVisibility(View.GONE); // 隐藏选中角标
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAddColor(); // 触发添加颜色回调
                    }
                });
                break;
            case 3:
                // 设置"减号"按钮的特殊样式
                ((GradientDrawable) holder.circleView.getBackground()).setColor(context.getResources().getColor(com.solreren.base.R.color.transparent)); // 背景透明

                ((ImageView) holder.circleView).setImageResource(R.drawable.color_sub);// 设置图片为减
                holder.borderView.setVisibility(View.GONE); // 隐藏选中角标
                holder.itemView.setOnClickListener(v -> {
                    // Acts only when a custom colour at or beyond the preset block is selected;
                    // otherwise the click does nothing.
                    if (selectedPosition >= DEFAULT_COLOR_COUNT && colorList.get(selectedPosition).type == 1) {
                        int currentSelected = selectedPosition; // 记录当前选中位置

                        // 移除当前选中的颜色
                        colorList.remove(currentSelected);

                        // 更新选中位置为前一个
                        selectedPosition = Math.max(DEFAULT_COLOR_COUNT, currentSelected - 1);

                        // 通知监听器
                        if (listener != null && currentSelected - 1 < colorList.size() && currentSelected - 1 >= 0
                                && colorList.get(currentSelected - 1).type == 0) {
                            // Removing the first custom colour leaves a preset right before it,
                            // and the selection moves there. For example, with 9 presets and one
                            // custom at 9, removing it selects preset 8 and reports (8, 0). This
                            // branch runs only with a listener set.
                            selectedPosition = currentSelected - 1;
                            refreshCustomButtons();
                            notifyDataSetChanged();
                            onColorAngleListChanged();
                            listener.onSelectColor(currentSelected - 1, 0);
                            return;
                        }
                        // Otherwise the selection is clamped to at least DEFAULT_COLOR_COUNT, and
                        // if that index now holds the minus entry it steps back one.
                        if (selectedPosition < colorList.size() && colorList.get(selectedPosition).type == 3) {
                            selectedPosition--;
                        }
                        // Example: presets 0–8, customs at 9 and 10 with 10 selected, plus at 11,
                        // minus at 12. Removing 10 leaves the selection at 9, the plus is rebuilt
                        // at 10 and the minus at 11, and custom 9's angle is reported.
                        refreshCustomButtons();
                        notifyDataSetChanged();
                        onColorAngleListChanged();
                        if (listener != null && selectedPosition < colorList.size() && selectedPosition >= 0) {
                            if (colorList.get(selectedPosition).type == 0) {
                                listener.onSelectColor(currentSelected - 1, 0);
                            } else {
                                listener.onSelectColor(colorList.get(selectedPosition).colorAngle, 1);
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * 设置选中角标显示（由外部调用，用于同步初始化显示）
     *
     * @param position 选中项的位置
     */
    public void setSelectedPosition(int position) {
        // Negative positions are ignored, so this cannot clear the selection.
        if (position < 0) {
            return;
        }
        int previousSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousSelected);
        notifyItemChanged(selectedPosition);
        updateRemoveButton();
    }

    /**
     * 设置选中角标显示（由外部调用，用于同步初始化显示）
     *
     * @param color 选中项颜色角度
     */
    public void setSelectedColorPosition(int color) {
        // Looks for a custom entry with exactly this hue angle; presets are never matched.
        int findPositon = -1;
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i).type == 1 && colorList.get(i).colorAngle == color) {
                findPositon = i; // 找到自定义颜色项
                break;
            }
        }
        if (findPositon < 0) {
            // An unknown angle is added unselected and then looked up again by finalColor. At the
            // cap with no plus entry the add does nothing, and the selection stays as it was.
            addCustomColorAngle(color, false);
            finalColor(color);
            return;
        }
        int previousSelected = selectedPosition;
        selectedPosition = findPositon;
        notifyItemChanged(previousSelected);
        notifyItemChanged(selectedPosition);
        updateRemoveButton();
    }

    /**
     * Same search as setSelectedColorPosition but with no add on a miss, so it cannot loop back
     * into adding.
     */
    private void finalColor(int color) {
        int findPositon = -1;
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i).type == 1 && colorList.get(i).colorAngle == color) {
                findPositon = i; // 找到自定义颜色项
                break;
            }
        }
        if (findPositon < 0) {
            return;
        }
        int previousSelected = selectedPosition;
        selectedPosition = findPositon;
        notifyItemChanged(previousSelected);
        notifyItemChanged(selectedPosition);
        updateRemoveButton();
    }

    /**
     * Appends a minus entry when a custom colour at index DEFAULT_COLOR_COUNT or later is selected
     * and none exists, or else removes the first minus entry, notifying only that single item.
     */
    private void updateRemoveButton() {
        // 查找减号项索引
        int removeIndex = findFirstTypeIndex(3);

        // 判断是否需要显示减号
        boolean shouldShow = selectedPosition >= DEFAULT_COLOR_COUNT &&
                selectedPosition < colorList.size() &&
                colorList.get(selectedPosition).type == 1;

        if (shouldShow) {
            if (removeIndex == -1) {
                // 新增减号项并放在末尾
                colorList.add(new ColorItem(3, 0));
                notifyItemInserted(colorList.size() - 1);
            }
        } else {
            if (removeIndex != -1) {
                // 移除减号项
                colorList.remove(removeIndex);
                notifyItemRemoved(removeIndex);
            }
        }
    }

    /**
     * Rebuilds the trailing buttons in the order plus then minus. It sends no notify itself, so
     * callers follow it with notifyDataSetChanged.
     */
    private void refreshCustomButtons() {
        // 1. 移除所有加号和减号
        removeType(2);
        removeType(3);

        // 2. 若自定义颜色数量未超过上限，就把加号放到末端
        if (getCustomColorCount() <= COSTOM_COLOR_COUNT) {
            // The plus entry comes back whenever the custom count is at most COSTOM_COLOR_COUNT,
            // including when the count equals the cap.
            colorList.add(new ColorItem(2, 0));
        }

        // 3. 若当前选中的是自定义颜色 → 补减号
        if (selectedPosition >= DEFAULT_COLOR_COUNT && selectedPosition < colorList.size()
                && colorList.get(selectedPosition).type == 1) {
            colorList.add(new ColorItem(3, 0));
        }
    }

    private void removeType(int type) {
        // Walks backwards so removals do not shift indexes still to be checked.
        for (int i = colorList.size() - 1; i >= 0; i--) {
            if (colorList.get(i).type == type) colorList.remove(i);
        }
    }

    /**
     * 添加自定义颜色（供外部调用）
     *
     * @param colorAngle 自定义颜色角度
     * @param isFinal    是否选中新添加的颜色
     */
    public void addCustomColorAngle(int colorAngle, boolean isFinal) {
        int insertPosition;
        // 自定义颜色未达上限时插入到加号前
        if (getCustomColorCount() < COSTOM_COLOR_COUNT) {
            insertPosition = findFirstTypeIndex(2);
            // Builds the colour from the hue angle with full saturation and value; for example,
            // 120 gives opaque pure green 0xFF00FF00.
            ColorItem colorItem = new ColorItem(1, Color.HSVToColor(new float[]{colorAngle, 1f, 1f}), -1, colorAngle);
            if (insertPosition >= 0) {
                colorList.add(insertPosition, colorItem);
            } else {
                // 插入到末尾
                colorList.add(colorItem);
                insertPosition = colorList.size() - 1;
            }
        } else { // 自定义颜色已达上限，用新颜色替换加号项
            // At the cap the plus entry becomes the new colour. If there is no plus,
            // insertPosition stays -1 and nothing is added or selected.
            insertPosition = findFirstTypeIndex(2);
            if (insertPosition >= 0) {
                colorList.set(insertPosition, new ColorItem(1, Color.HSVToColor(new float[]{colorAngle, 1f, 1f}), -1, colorAngle));
            }
        }

        // 选中新添加的颜色
        if (isFinal && insertPosition >= 0) {
            // The selection moves to the new entry, and the listener gets its angle. The minus
            // entry is only synced here when a listener is set.
            selectedPosition = insertPosition;
            if (listener != null && selectedPosition < colorList.size() && selectedPosition >= 0) {
                if (colorList.get(selectedPosition).type == 1) {
                    this.listener.onSelectColor(colorList.get(selectedPosition).colorAngle, 1);
                    updateRemoveButton();
                }
            }
        }

        // Full refresh, because an item may have been inserted, replaced or a minus appended.
        notifyDataSetChanged();
        onColorAngleListChanged();
    }

    /**
     * 查找指定类型的第一个项索引
     */
    private int findFirstTypeIndex(int type) {
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i).type == type) {
                return i;
            }
        }
        return -1; // 未找到
    }

    private int getCustomColorCount() {
        int count = 0;
        for (ColorItem item : colorList) {
            if (item.type == 1) {
                count++;
            }
        }
        return count;
    }

    public void removeCustomColor(int position) {
        // 移除指定位置的自定义颜色
        if (position >= DEFAULT_COLOR_COUNT && position < colorList.size()) {
            if (colorList.get(position).type == 1) {
                // Only custom entries at index DEFAULT_COLOR_COUNT or later are removed, and
                // selectedPosition is not adjusted. The views and angle list are still refreshed
                // when the index is in range but the entry is not custom.
                colorList.remove(position);
                refreshCustomButtons();
            }
            notifyDataSetChanged();
            onColorAngleListChanged();
        }
    }

    public void setInitColorCoustom(boolean bo) {
        isInitColorCoustom = bo;
    }

    private void onColorAngleListChanged() {
        // Suppressed until setInitColorCoustom(true) is called.
        if (!isInitColorCoustom) return;
        if (listener != null) {
            // Sends one angle per custom entry, in list order, as a new list on each call.
            List<Integer> customAngles = new ArrayList<>();
            for (ColorItem item : colorList) {
                if (item.type == 1) {
                    customAngles.add(item.getColorAngle());
                }
            }
            listener.onColorAngleListChanged(customAngles);
        }
    }

    /**
     * 颜色项的 ViewHolder，用于缓存颜色圆圈和选中角标的视图
     */
    static class ColorViewHolder extends RecyclerView.ViewHolder {
        /**
         * Cast to ImageView in onBindViewHolder, and its background is assumed to be a
         * GradientDrawable for tinting.
         */
        View circleView; // 颜色圆圈
        View borderView; // 选中角标


        public ColorViewHolder(@NonNull View parent) {
            super(parent);
            circleView = parent.findViewById(R.id.color_circle); // 颜色圆圈视图
            borderView = parent.findViewById(R.id.selected_border); // 选中角标视图
        }
    }
}

/*
 * Backs a reorderable list of WallPageInfo cards. setData copies each entry into the adapter's own
 * list, so drag moves and removals never touch the caller's list. Pressing a row's handle asks
 * OnStartDragListener to start a drag. The touch-helper callbacks onItemMove and onItemDismiss
 * then reorder or remove entries, and getmList exposes the resulting order.
 */
package com.solreren.funcontrol.activity.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.funcontrol.activity.adapter.recyclerviewHelper.IItemTouchHelperAdapter;
import com.solreren.funcontrol.activity.adapter.recyclerviewHelper.IItemTouchHelperViewHolder;
import com.solreren.funcontrol.activity.adapter.recyclerviewHelper.OnStartDragListener;
import com.solreren.funcontrol.activity.arwen.ArwenManagerCardView;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArwenManagerAdapter extends RecyclerView.Adapter<ArwenManagerAdapter.ItemViewHolder> implements IItemTouchHelperAdapter {
    private ArrayList<WallPageInfo> mList = new ArrayList<>();
    private final OnStartDragListener mDragListener;
    /**
     * setData calls no notify method itself, so when this callback is set it is the only signal
     * that new data has arrived.
     */
    private layoutFreshCallBack freshDataCallBack = null;

    public ArwenManagerAdapter(OnStartDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arwen_manager_item_continer, parent, false);
        return new ItemViewHolder(itemView);
    }

    public void setData(List<WallPageInfo> list) {
        // A null list is ignored and the current entries stay as they are.
        if (list == null) {
            return;
        }
        mList.clear();
        for (int i = 0; i < list.size(); i++) {
            // Only the twelve fields set below are copied; any other field keeps the new object's
            // default value.
            WallPageInfo wallPageInfo = new WallPageInfo();
            wallPageInfo.setHide(list.get(i).isHide());
            wallPageInfo.setPageId(list.get(i).getPageId());
            wallPageInfo.setType(list.get(i).getType());
            wallPageInfo.setName(list.get(i).getName());
            wallPageInfo.setManaId(list.get(i).getManaId());
            wallPageInfo.setCityId(list.get(i).getCityId());
            wallPageInfo.setSoundEnabled(list.get(i).isSoundEnabled());
            wallPageInfo.setCityName(list.get(i).getCityName());
            wallPageInfo.setWish(list.get(i).getWish());
            wallPageInfo.setManaBorder(list.get(i).getManaBorder());
            wallPageInfo.setMusicEffect(list.get(i).getMusicEffect());
            wallPageInfo.setGreetings(list.get(i).getGreetings());
            mList.add(wallPageInfo);
        }
        if (freshDataCallBack != null) {
            freshDataCallBack.onLayoutFresh();
        }
    }

    /**
     * Returns the adapter's live list, so it reflects every move and removal made so far.
     */
    public ArrayList<WallPageInfo> getmList() {
        return mList;
    }

    public void setLayouFresh(layoutFreshCallBack freshDataCallBack) {
        this.freshDataCallBack = freshDataCallBack;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        boolean isCanEdit;
        // The card is told it is editable only when the list holds exactly one entry.
        if (mList.size() == 1) {
            isCanEdit = true;
        } else {
            isCanEdit = false;
        }
        // The listener is replaced on each bind. A drag starts on ACTION_DOWN on the handle with
        // no long press, and returning false lets the touch continue on to other handlers.
        holder.dropdown_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDragListener.onStartDrag(holder);
                }
                return false;
            }
        });

        if (holder.getView() != null) {
            holder.getView().setData(mList.get(position), isCanEdit);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The backing list is swapped before notifying, so a rebind at either position reads the
        // new order.
        Collections.swap(mList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removing before notifying keeps getItemCount consistent when RecyclerView asks during
        // the removal animation.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    public interface OnListChangeDelegate {
        void onListChange(ArrayList<WallPageInfo> list);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements IItemTouchHelperViewHolder {
        private ArwenManagerCardView itemview;
        private ImageView dropdown_menu;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemview = (ArwenManagerCardView) itemView.findViewById(R.id.itemview);
            dropdown_menu = (ImageView) itemView.findViewById(com.solreren.base.R.id.dropdown_menu);
        }

        public ArwenManagerCardView getView() {
            return itemview;
        }

        @Override
        public void onItemSelected() {
            // While dragged, the row is raised and given a white background so it stands out over
            // its neighbours.
            itemView.setElevation(30.0F);
            itemView.setBackgroundResource(com.solreren.base.R.color.white);

        }

        @Override
        public void onItemClear() {
            // Only the background is cleared; the elevation stays at 30 after the drag ends.
            itemView.setElevation(30.0F);
            itemView.setBackgroundResource(0);

        }
    }

    public interface layoutFreshCallBack {
        public void onLayoutFresh();
    }

}

/*
 * Shows a list of rows of two kinds, chosen by each bean's show type: a titled two-column grid
 * backed by ArwenScenAdapter, or a ViewPager of rounded poster images with a row of dot
 * indicators. Tapping a poster or a grid item opens ArwenManaRecomInfoActivity with that item's
 * video id. When the manager's mana type is select or change, it also finishes the host, which
 * must then be an ArwenChanPagerActivity. Binding a pager row rebuilds the shared imageViewList
 * and imageViews fields, and the page listener captures imageViews when it is created, so initDot
 * has to run before that listener is built.
 */
package com.solreren.funcontrol.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solreren.base.JGTextBoldView;
import com.solreren.bean.ArwenChanPagerBean;
import com.solreren.bean.ManaRecommendItemList;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.arwen.ArwenChanPagerActivity;
import com.solreren.funcontrol.activity.arwen.ArwenManaRecomInfoActivity;
import com.solreren.funcontrol.fragment.adapter.JianguokongPagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.view.JGSpaceItemDecoration;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ArwenChanPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view-type values match showType 0 and 1 one to one.
     */
    private final int RECYCLER_LAYOUT = 0;
    private final int PAGER_LAYOUT = 1;
    private List<ArwenChanPagerBean> data = new ArrayList<>();
    /**
     * Holds the last page selected in any pager row; every pager row writes to this one shared
     * field.
     */
    public int currentViewIndex;

    private ImageView[] imageViews; //定义原点ImageView对象数组
    /**
     * Replaced with a new list on each pager bind, so pages from an earlier row are never carried
     * over.
     */
    private List<View> imageViewList;//存放imageview对象的数组
    private Context context;
    /**
     * Overwritten on each grid bind, so it holds only the most recently bound row's grid adapter.
     */
    private ArwenScenAdapter adapter;

    public ArwenChanPageAdapter(Context context, List<ArwenChanPagerBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other showType falls through to the default, which returns 0. For example, showType
        // 2 is laid out as RECYCLER_LAYOUT, the grid.
        if (data.size() > 0) {
            if (data.get(position).getShowType() == 0) {
                return RECYCLER_LAYOUT;
            } else if (data.get(position).getShowType() == 1) {
                return PAGER_LAYOUT;
            }
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == RECYCLER_LAYOUT) {
            View view = layoutInflater.inflate(R.layout.arwen_title_recyclerview_layout_container, parent, false);
            return new RecyclerviewViewHolder(view);
        }
        if (viewType == PAGER_LAYOUT) {
            View view = layoutInflater.inflate(R.layout.arwen_pager_point_layout_container, parent, false);
            return new PagerViewViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder; both come
        // from the same showType rule.
        int viewType = getItemViewType(position);
        if (viewType == PAGER_LAYOUT) {
            PagerViewViewHolder pagerViewViewHolder = (PagerViewViewHolder) holder;
            imageViewList = new ArrayList<>();
            final ViewGroup view_dot = pagerViewViewHolder.layout_dot;
            //清空点容器中的内容
            view_dot.removeAllViews();
            // The dot container was emptied first, so a recycled holder does not end up with the
            // previous row's dots added to the new ones.
            for (int i = 0; i < data.get(position).getManaRecommendItemList().size(); i++) {
                View item_image = View.inflate(context, R.layout.activity_chanpage_pageimage, null);
                RoundedImageView viewById = item_image.findViewById(R.id.changepageImage);
                viewById.setCornerRadius(32);
                try {
                    // A null poster URL makes isEmpty throw. The catch then skips only the image,
                    // and the click listener below is still attached.
                    String cover = data.get(position).getManaRecommendItemList().get(i).getPosterImageUrl();
                    if (!cover.isEmpty()) {
                        if (!"".equals(cover)) {
                            ImageUtil.load(viewById, cover);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The anonymous listener can only capture an effectively final copy of the loop
                // index.
                int finalI = i;
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ArwenManaRecomInfoActivity.class);
                        // Data is looked up at click time through the captured position, so the
                        // row must still be at that index when the user taps.
                        intent.putExtra("id", data.get(position).getManaRecommendItemList().get(finalI).getManaInfo().getVideoId());
                        context.startActivity(intent);
                        // The cast requires the adapter's context to be an ArwenChanPagerActivity
                        // whenever one of these two mana types is active.
                        if (JGArwenManager.getInstance().getManaType().equals(JGStringConfig.MSG_TYPE_SELECT_MANA)
                                || JGArwenManager.getInstance().getManaType().equals(JGStringConfig.MSG_TYPE_CHANGE_MANA)) {
                            ((ArwenChanPagerActivity) context).finish();
                        }
                    }
                });

                //加载图片资源
                imageViewList.add(viewById);
            }
            //设置Adapter
            pagerViewViewHolder.mViewPager.setAdapter(new JianguokongPagerAdapter(context, imageViewList));
            // The limit equals the page count, which keeps every page attached. For example, 5
            // posters give a limit of 5, so no page is rebuilt while swiping.
            pagerViewViewHolder.mViewPager.setOffscreenPageLimit(imageViewList.size());
            // Must come before the listener below, because GuidePageChangeListener copies
            // imageViews as it is constructed.
            initDot(pagerViewViewHolder.layout_dot);
            //设置滑动监听
            pagerViewViewHolder.mViewPager.setOnPageChangeListener(new GuidePageChangeListener());

        } else {
            RecyclerviewViewHolder arwenChanRecyAdapter = (RecyclerviewViewHolder) holder;
            data.get(position).getTitle();
            arwenChanRecyAdapter.one_type.setText(data.get(position).getTitle());
            // This override returns true unconditionally, so setScrollEnable has no effect on this
            // grid.
            MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context, 2) {

                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            arwenChanRecyAdapter.one_type_list.setLayoutManager(gridLayoutManager);
            adapter = new ArwenScenAdapter(data.get(position).getManaRecommendItemList());
            final List<ManaRecommendItemList> lists = data.get(position).getManaRecommendItemList();
            // Clicks index into lists, which was captured for this row, rather than into the
            // adapter's own data.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                    Intent intent = new Intent(context, ArwenManaRecomInfoActivity.class);
                    intent.putExtra("id", lists.get(pos).getManaInfo().getVideoId());
                    context.startActivity(intent);
                    if (JGArwenManager.getInstance().getManaType().equals(JGStringConfig.MSG_TYPE_SELECT_MANA)
                            || JGArwenManager.getInstance().getManaType().equals(JGStringConfig.MSG_TYPE_CHANGE_MANA)) {
                        ((ArwenChanPagerActivity) context).finish();
                    }
                }
            });
            arwenChanRecyAdapter.one_type_list.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        // This row's own dots, taken when the listener is created right after initDot.
        private final ImageView[] imageViews = ArwenChanPageAdapter.this.imageViews;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Writes the shared index, so the last swipe in any pager row is what currentViewIndex
            // reports.
            currentViewIndex = position;

            // 循环所有的点
            for (int i = 0; i < imageViews.length; i++) {
                // 设置position 下的点为红色
                imageViews[currentViewIndex].setBackgroundResource(
                        R.drawable.arwen_red_point_bg);
                // 把不是当前滑动位置的点 设为灰色
                if (currentViewIndex != i) {
                    // For example, with 3 dots and position 1, dot 1 is red and dots 0 and 2 turn
                    // grey. The red background is reapplied on every pass.
                    imageViews[i].setBackgroundResource(R.drawable.arwen_grey_point_bg);
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    /**
     * 根据图片的数量初始化原点数量
     */
    private void initDot(ViewGroup view_dot) {
        // 根据页数添加图片 原点
        imageViews = new ImageView[imageViewList.size()];
        // 设置原点的大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6),
                context.getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6));
        // 设置 每个原点的左边距
        params.setMargins(context.getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_10), 0, 0, 0);
        // The dot count comes from imageViewList, so this has to be called after all the pages for
        // the row have been added.
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView tempImageView = new ImageView(context);
            imageViews[i] = tempImageView;
            if (i == 0) {
                // 第一张图片默认选中
                imageViews[i].setBackgroundResource(R.drawable.arwen_red_point_bg);
            } else {
                // 设置所有原点默认是灰色
                imageViews[i].setBackgroundResource(R.drawable.arwen_grey_point_bg);
            }
            try {
                // If adding a dot fails, the error is printed and that dot stays in the array but
                // is missing from the row.
                view_dot.addView(imageViews[i], params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The spacing decoration is added once, in the holder constructor, so rebinding a recycled
     * holder does not stack extra spacing.
     */
    class RecyclerviewViewHolder extends RecyclerView.ViewHolder {
        JGTextBoldView one_type;
        RecyclerView one_type_list;

        public RecyclerviewViewHolder(@NonNull View itemView) {
            super(itemView);
            one_type = itemView.findViewById(R.id.one_type);
            one_type_list = itemView.findViewById(R.id.one_type_list);
            one_type_list.addItemDecoration(
                    new JGSpaceItemDecoration(
                            context.getResources().getDimensionPixelSize(
                                    R.dimen.dp_9), context.getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15)));
        }
    }

    class PagerViewViewHolder extends RecyclerView.ViewHolder {
        ViewPager mViewPager;
        ViewGroup layout_dot;

        public PagerViewViewHolder(@NonNull View itemView) {
            super(itemView);
            mViewPager = itemView.findViewById(R.id.mViewpager);
            // The page gap is a dimen resource applied once per holder, not on each bind.
            mViewPager.setPageMargin(context.getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_25));
            layout_dot = itemView.findViewById(R.id.layout_dot);
        }
    }

}

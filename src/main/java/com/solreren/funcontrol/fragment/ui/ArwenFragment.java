/*
 * Runs a device wall home screen with three parts: a swipeable carousel of wall pages with dot
 * indicators, a list of three themes, and a two-column grid of recommended items fetched over
 * HTTP. Wall page records come from the JGArwenManager singleton. EventBus messages rebuild
 * wallInfoImgList, and the carousel and theme list are then redrawn on the UI thread. A
 * main-looper Handler runs two delayed jobs: message 1 fetches recommendations, and message 2
 * resets the wall to a single clock page. Every tap checks the device connection first, and for
 * most actions device support too, before it opens a screen or sends the chosen page id to the
 * device.
 */
package com.solreren.funcontrol.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.ToastUtils;
import com.solreren.bean.ArwenTitleBean;
import com.solreren.bean.ManaInfo;
import com.solreren.bean.WallInfoImg;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.adapter.ArwenOptiAdapter;
import com.solreren.funcontrol.activity.adapter.ArwenTitleAdapter;
import com.solreren.funcontrol.activity.adapter.MyGridLayoutManager;
import com.solreren.funcontrol.activity.arwen.ArwenAddWallActivity;
import com.solreren.funcontrol.activity.arwen.ArwenChanPagerActivity;
import com.solreren.funcontrol.activity.arwen.ArwenManaRecomInfoActivity;
import com.solreren.funcontrol.activity.arwen.ArwenManagerActivity;
import com.solreren.funcontrol.activity.arwen.ArwenTitleInfoActivity;
import com.solreren.funcontrol.activity.arwen.ArwenWallInfoActivity;
import com.solreren.funcontrol.fragment.adapter.JianguokongPagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.solreren.uicommon.view.JGSpaceItemDecoration;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the four header buttons wired in initView. The carousel
 * pages, the grid and the theme list each use their own listeners.
 */
public class ArwenFragment extends Fragment implements View.OnClickListener {
    private View view = null;
    private TextView manage_btn, wall_type;
    private ImageView sel, add_wall;
    private ImageView imageView;
    /**
     * Holds one dot per carousel page. initDot builds it and the page change listener reads it;
     * initDot does not assign it when there are zero or one pages.
     */
    private ImageView[] imageViews;
    private ViewPager mViewpager;
    private List<View> mList;
    private List<View> imageViewList;
    private JianguokongPagerAdapter jianguokongPagerAdapter;
    /**
     * Holds the carousel items in insertion order. Index i here is pager position i and dot i, and
     * the item's type text becomes the label under the carousel.
     */
    private List<WallInfoImg> wallInfoImgList = new ArrayList<>();
    /**
     * getImagetitleRes refills this with exactly three entries: default, neon and future, in that
     * order.
     */
    private List<ArwenTitleBean> titleImages = new ArrayList<>();
    private RecyclerView mTitle_rv;
    private RoundedImageView iv;
    private ArwenTitleAdapter arwenTitleAdapter;
    /**
     * Holds display names read from resources in onCreateView. They stay empty until then, so any
     * code that builds the theme list must run after those reads.
     */
    private String THEME_DEFAULT = "";
    private String THEME_NEON = "";
    private String THEME_FUTURISM = "";
    private String MESSAGE_BOADRD = "";
    private String MUSIC_RHYTHM = "";
    private String DYNAMIC_WEATHER = "";
    private String FLOATING_CLOCK = "";
    private String ART_SCENE = "";
    private String title = "";

    String[] TextDesc = {"", "", ""};
    private LinearLayout mana_more;
    private ViewGroup dotgroup;
    private RecyclerView arwen_list;
    /**
     * Holds the recommended items shown in the grid. Each fetch clears it first, the response
     * fills it, and it is then handed to the adapter on the UI thread.
     */
    private List<ManaInfo> dataList;
    /**
     * Both flags are read again from the managers on every tap, so their stored values only
     * reflect the most recent check.
     */
    private boolean isArwenSupport = false;
    private boolean bConnect = false;
    private ArwenOptiAdapter arwenOptiAdapter;
    /**
     * Holds the placeholder page record built by initWallInfoData; nothing else in this class
     * fills it.
     */
    private ArrayList<WallPageInfo> wallPageInfoList = new ArrayList<>();
    /**
     * Written while parsing each entry of the mana info response, then passed with the video id to
     * addManaData.
     */
    private String wallImageUrl = "";
    private int hasAudio = 0;

    /**
     * Delay of 2 000 ms, used for the first recommendation fetch, for every fetch retry, and for
     * the reset after connection events.
     */
    private static final int DELAY_GET_ARWEN_TIME = 2 * 1000;

    /**
     * The resource strings are read before initView because initView can reach initWallInfoData,
     * Title and getImagetitleRes, and those use THEME_DEFAULT and the other names. The
     * isRegistered guard matters because EventBus throws if the same subscriber is registered
     * twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_app_arwen, container, false);
        THEME_DEFAULT = getResources().getString(com.solreren.base.R.string.theme_defualt_name);
        THEME_NEON = getResources().getString(com.solreren.base.R.string.theme_neon_name);
        THEME_FUTURISM = getResources().getString(com.solreren.base.R.string.theme_future_name);
        MESSAGE_BOADRD = getResources().getString(com.solreren.base.R.string.message_board);
        MUSIC_RHYTHM = getResources().getString(com.solreren.base.R.string.music_rhythm);
        DYNAMIC_WEATHER = getResources().getString(com.solreren.base.R.string.dynamic_weather);
        FLOATING_CLOCK = getResources().getString(com.solreren.base.R.string.floating_clock);
        ART_SCENE = getResources().getString(com.solreren.base.R.string.art_scene);
        initView();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * Wires the header buttons and the grid. A single clock placeholder is shown only when the
     * manager holds no wall pages yet; otherwise the carousel waits for an EventBus message to
     * build it. The recommendation fetch is deferred through message 1.
     */
    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();

        arwen_list = view.findViewById(R.id.arwen_list);
        mana_more = view.findViewById(R.id.mana_more);
        mana_more.setOnClickListener(this);

        add_wall = view.findViewById(R.id.add_wall);
        add_wall.setOnClickListener(this);

        ImageView send_desktop = view.findViewById(R.id.send_desktop);
        send_desktop.setOnClickListener(this);

        manage_btn = view.findViewById(R.id.manage_btn);
        manage_btn.setOnClickListener(this);

        mViewpager = view.findViewById(R.id.mViewpager);
        mTitle_rv = view.findViewById(R.id.mTitle_rv);
        wall_type = view.findViewById(R.id.wall_type);
        setmanaList();
        if (JGArwenManager.getInstance().getWallPageInforArr().size() == 0) {
            initWallInfoData();
        }
        //delay
        mHandler.removeMessages(1);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), DELAY_GET_ARWEN_TIME);
    }

    /**
     * Sets up the two-column recommendation grid, whose layout manager refuses vertical scrolling,
     * with spacing taken from two dimension resources. A tap opens the recommendation detail for
     * that item's id only when a device is connected and supports the feature. Otherwise a toast
     * explains why, using the no-device text when the current connection IP is an empty string and
     * the not-connected text when it is not.
     */
    private void setmanaList() {
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        arwen_list.addItemDecoration(new JGSpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_9)
                , getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15)));
        arwen_list.setLayoutManager(layoutManager);
        dataList = new ArrayList<>();
        arwenOptiAdapter = new ArwenOptiAdapter(dataList);
        arwen_list.setAdapter(arwenOptiAdapter);
        arwenOptiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bConnect = DeviceManager.getInstance().isConnect();
                if (bConnect) {
                    isArwenSupport = JGManager.getInstance().isArwenSupport();
                    if (isArwenSupport) {
                        // dataList is cleared at the start of every fetch; this check keeps
                        // get(position) from running on an empty list.
                        if (dataList.size() > 0) {
                            // Puts the manager in select mode before the detail screen opens; the
                            // header's more button sets the more mode instead.
                            JGArwenManager.getInstance().setManaType(JGStringConfig.MSG_TYPE_SELECT_MANA);
                            Intent intent = new Intent(getActivity(), ArwenManaRecomInfoActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                    }
                } else {
                    if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }
            }
        });
    }

    /**
     * Turns wallInfoImgList into pager pages with 32-pixel rounded corners. A page loads its local
     * drawable when its URL is an empty string, and loads the URL otherwise. The adapter, listener
     * and dots are set up inside the loop, so the state after the final pass matches the whole
     * list. The start page is the last one when the manager's current index is -1, and that index
     * otherwise. For example, with three pages and index -1, setDefaultItem(2) shows the third
     * page. An exception is printed and leaves the pager as far as it got.
     */
    private void setImageViews() {
        try {
            imageViewList = new ArrayList<>();
            if (wallInfoImgList.size() > 0) {

                for (int i = 0; i < wallInfoImgList.size(); i++) {
                    View view = View.inflate(getActivity(), R.layout.activity_arwen_pageimage, null);
                    RoundedImageView iv = view.findViewById(R.id.changepageImage);
                    iv.setCornerRadius(32);
                    // Captured so that each click handler opens the page it was created for, not
                    // the loop's final index.
                    final int index = i;
                    String url = wallInfoImgList.get(i).getImgUrl();
                    if ("".equals(url) && TextUtils.isEmpty(url)) {
                        ImageUtil.loadSrc(iv, wallInfoImgList.get(i).getImg());
                    } else {
                        ImageUtil.load(iv, wallInfoImgList.get(i).getImgUrl());
                    }
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bConnect = DeviceManager.getInstance().isConnect();
                            if (bConnect) {
                                isArwenSupport = JGManager.getInstance().isArwenSupport();
                                if (isArwenSupport) {
                                    Intent intent = new Intent(getActivity(), ArwenWallInfoActivity.class);
                                    JGArwenManager.getInstance().setCurrentIntem(index);
                                    intent.putExtra("pageId", wallInfoImgList.get(index).getPageID());
                                    intent.putExtra("img", wallInfoImgList.get(index).getImg());
                                    intent.putExtra("imgurl", wallInfoImgList.get(index).getImgUrl());
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                                }
                            } else {
                                if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                                    ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                                } else {
                                    ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                                }
                            }
                        }
                    });
                    imageViewList.add(view);
                    jianguokongPagerAdapter = new JianguokongPagerAdapter(getActivity(), imageViewList);
                    mViewpager.setAdapter(jianguokongPagerAdapter);
                    mViewpager.setOnPageChangeListener(new GuidePageChangeListener());
                    initDot();
                    if (JGArwenManager.getInstance().getCurrentIntem() == -1) {
                        setDefaultItem(imageViewList.size() - 1);
                    } else {
                        setDefaultItem(JGArwenManager.getInstance().getCurrentIntem());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the theme list from scratch: a one-column grid that does not scroll on its own, and
     * a new adapter filled by getImagetitleRes. Tapping an entry opens the theme detail with that
     * entry's title and image whenever a device is connected; otherwise the same two toasts as
     * elsewhere are shown. The adapter's layout refresh callback only calls fresh, which calls
     * notifyDataSetChanged.
     */
    private void Title() {
        titleImages.clear();
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getActivity(), 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mTitle_rv.setLayoutManager(layoutManager);
        arwenTitleAdapter = new ArwenTitleAdapter();
        // Must run after the adapter is created, because getImagetitleRes registers the refresh
        // callback on arwenTitleAdapter.
        getImagetitleRes();
        arwenTitleAdapter.setNewData(titleImages);
        mTitle_rv.setAdapter(arwenTitleAdapter);
        arwenTitleAdapter.setOnClick(new ArwenTitleAdapter.onClickCallBack() {
            @Override
            public void onClick(int postion) {
                bConnect = DeviceManager.getInstance().isConnect();
                if (bConnect) {
                    Intent intent = new Intent(getActivity(), ArwenTitleInfoActivity.class);
                    intent.putExtra("title", titleImages.get(postion).getTitle());
                    intent.putExtra("img", titleImages.get(postion).getImage());
                    startActivity(intent);
                } else {
                    if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }
            }
        });
        arwenTitleAdapter.setLayouFresh(new ArwenTitleAdapter.layoutFreshCallBack() {
            @Override
            public void onLayoutFresh() {
                fresh();
            }
        });
    }

    private void fresh() {
        arwenTitleAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the last page position selected in the pager; within this class only the page listener
     * writes it.
     */
    public int currentViewIndex;

    /**
     * Keeps the dots, the type label and the manager's selected index in step with swipes; the
     * scroll-state and scrolled callbacks do nothing.
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Paints the selected dot white and every other dot grey. The label and setSelItem change
         * only when the page list is at least as long as the dot array, which keeps get(arg0) in
         * range. For example, with three dots and arg0 = 1, dot 1 turns white, dots 0 and 2 turn
         * grey, and the label shows the type of page 1. Any exception is caught and printed.
         */
        @Override
        public void onPageSelected(int arg0) {
            try {
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[arg0].setBackgroundResource(R.drawable.arwen_white_point_bg);
                    currentViewIndex = arg0;
                    if (wallInfoImgList.size() >= imageViews.length) {
                        wall_type.setText(wallInfoImgList.get(arg0).getType());
                        JGArwenManager.getInstance().setSelItem(arg0);
                    }
                    if (arg0 != i) {
                        imageViews[i].setBackgroundResource(R.drawable.arwen_grey_point_bg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the dot row. It first clears the row; for zero or one page it adds nothing and
     * leaves the label alone. Otherwise it makes one dot per page, sized by dp_6 with a dp_10 left
     * margin. The dot at the manager's current index, or the last dot when that index is -1, is
     * white. That page's type goes into the label, and the manager's selected item is set to that
     * index.
     */
    private void initDot() {
        dotgroup = (ViewGroup) view.findViewById(R.id.layout_dot);
        dotgroup.removeAllViews();
        if (imageViewList.size() <= 1) {
            return;
        }
        imageViews = new ImageView[imageViewList.size()];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6), getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6));
        params.setMargins(getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_10), 0, 0, 0);
        for (int i = 0; i < imageViewList.size(); i++) {
            imageView = new ImageView(getActivity());
            imageViews[i] = imageView;
            // For example, with four pages and current index -1, dot 3 is white and setSelItem(3)
            // runs; with current index 1, dot 1 is white and setSelItem(1) runs.
            if (JGArwenManager.getInstance().getCurrentIntem() == -1) {
                if (i == imageViewList.size() - 1) {
                    imageViews[i].setBackgroundResource(R.drawable.arwen_white_point_bg);
                    wall_type.setText(wallInfoImgList.get(i).getType());
                    JGArwenManager.getInstance().setSelItem(i);

                } else {
                    imageViews[i].setBackgroundResource(R.drawable.arwen_grey_point_bg);
                }
            } else {
                if (i == JGArwenManager.getInstance().getCurrentIntem()) {
                    imageViews[i].setBackgroundResource(R.drawable.arwen_white_point_bg);
                    wall_type.setText(wallInfoImgList.get(i).getType());
                    JGArwenManager.getInstance().setSelItem(i);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.arwen_grey_point_bg);
                }
            }
            try {
                dotgroup.addView(imageViews[i], params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills titleImages with the default, neon and future entries, each with its own image and
     * display name. When the manager has a theme list, the entry whose key equals the current
     * theme is marked selected; for example, a current theme of THEME_NEON gives flags false,
     * true, false. Without a theme list only the default entry can be selected, and only while a
     * device is connected. The method also registers the refresh callback, so arwenTitleAdapter
     * must already be set.
     */
    private void getImagetitleRes() {
        if (JGArwenManager.getInstance().getThemeList().size() > 0) {
            titleImages.clear();
            ArwenTitleBean titlebean_default = new ArwenTitleBean();
            if (JGArwenManager.THEME_DEFAULT.equals(JGArwenManager.getInstance().getTheme())) {
                titlebean_default.setSel(true);
            } else {
                titlebean_default.setSel(false);
            }
            titlebean_default.setImage(R.mipmap.default_title_home_bg);
            titlebean_default.setTitle(THEME_DEFAULT);
            titleImages.add(titlebean_default);
            ArwenTitleBean titlebean_neon = new ArwenTitleBean();
            if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                titlebean_neon.setSel(true);
            } else {
                titlebean_neon.setSel(false);
            }
            titlebean_neon.setImage(R.mipmap.neon_title_home_bg);
            titlebean_neon.setTitle(THEME_NEON);
            titleImages.add(titlebean_neon);

            ArwenTitleBean titlebean_future = new ArwenTitleBean();
            if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                titlebean_future.setSel(true);
            } else {
                titlebean_future.setSel(false);
            }
            titlebean_future.setImage(R.mipmap.stream_title_home_bg);
            titlebean_future.setTitle(THEME_FUTURISM);
            titleImages.add(titlebean_future);
        } else {
            titleImages.clear();
            ArwenTitleBean titlebean_default = new ArwenTitleBean();
            titlebean_default.setImage(R.mipmap.default_title_home_bg);
            titlebean_default.setTitle(THEME_DEFAULT);
            bConnect = DeviceManager.getInstance().isConnect();
            if (bConnect) {
                titlebean_default.setSel(true);
            } else {
                titlebean_default.setSel(false);
            }
            titleImages.add(titlebean_default);
            ArwenTitleBean titlebean_neon = new ArwenTitleBean();
            titlebean_neon.setSel(false);
            titlebean_neon.setImage(R.mipmap.neon_title_home_bg);
            titlebean_neon.setTitle(THEME_NEON);
            titleImages.add(titlebean_neon);

            ArwenTitleBean titlebean_future = new ArwenTitleBean();
            titlebean_future.setSel(false);
            titlebean_future.setImage(R.mipmap.stream_title_home_bg);
            titlebean_future.setTitle(THEME_FUTURISM);
            titleImages.add(titlebean_future);
        }
        arwenTitleAdapter.setLayouFresh(new ArwenTitleAdapter.layoutFreshCallBack() {
            @Override
            public void onLayoutFresh() {
                fresh();
            }
        });
    }


    /**
     * Puts the pager on page i. The private mCurItem field of the androidx ViewPager is written by
     * reflection first, then the adapter is notified and setCurrentItem runs. If the field cannot
     * be found or written, the exception is printed and the two normal calls still run.
     * jianguokongPagerAdapter must already be set, which setImageViews does before it calls this.
     */
    private void setDefaultItem(int i) {
        int j = i;
        try {
            Class<?> c = Class.forName("androidx.viewpager.widget.ViewPager");
            Field desField = c.getDeclaredField("mCurItem");
            desField.setAccessible(true);//允许存取私有变量
            desField.setInt(mViewpager, j);//设置值
        } catch (Exception e) {
            e.printStackTrace();
        }
        jianguokongPagerAdapter.notifyDataSetChanged();
        mViewpager.setCurrentItem(i);
    }

    /**
     * Every button uses the same gate. When not connected, a toast appears: the no-device text if
     * the current connection IP is an empty string, the not-connected text otherwise. When
     * connected but unsupported, the unsupported toast appears. Otherwise the action runs. Support
     * is only queried after the connection check passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mana_more:
                bConnect = DeviceManager.getInstance().isConnect();
                if (bConnect) {
                    isArwenSupport = JGManager.getInstance().isArwenSupport();
                    if (isArwenSupport) {
                        JGArwenManager.getInstance().setManaType(JGStringConfig.MSG_TYPE_MORE_MANA);
                        IntentUtils.getInstence().intent(ArwenChanPagerActivity.class);
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                    }
                } else {
                    if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }
                break;
            case R.id.add_wall:
                bConnect = DeviceManager.getInstance().isConnect();
                if (bConnect) {
                    isArwenSupport = JGManager.getInstance().isArwenSupport();
                    if (isArwenSupport) {
                        IntentUtils.getInstence().intent(ArwenAddWallActivity.class);
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                    }
                } else {
                    if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }
                break;
            case R.id.send_desktop:
                // get(index) throws if the manager's selected index is not a valid position in
                // wallInfoImgList. The catch prints the exception, and in that case nothing is
                // sent.
                try {
                    int pageId = 0;
                    bConnect = DeviceManager.getInstance().isConnect();
                    if (bConnect) {
                        isArwenSupport = JGManager.getInstance().isArwenSupport();
                        if (isArwenSupport) {
                            // With one page, its id is used directly. Otherwise the index last
                            // stored by initDot or the page listener picks the page; for example,
                            // three pages and selected item 2 send the third page's id.
                            if (wallInfoImgList.size() == 1) {
                                pageId = wallInfoImgList.get(0).getPageID();
                            } else {
                                int index = JGArwenManager.getInstance().getSelItem();
                                pageId = wallInfoImgList.get(index).getPageID();
                            }
                            // The action name is set on the manager before showPageIntl sends the
                            // chosen page id.
                            JGArwenManager.getInstance().setAction("showPage");
                            JGArwenManager.getInstance().showPageIntl(pageId);
                        } else {
                            ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                        }
                    } else {
                        if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                            ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                        } else {
                            ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.manage_btn:
                bConnect = DeviceManager.getInstance().isConnect();
                if (bConnect) {
                    isArwenSupport = JGManager.getInstance().isArwenSupport();
                    if (isArwenSupport) {
                        IntentUtils.getInstence().intent(ArwenManagerActivity.class);
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                    }
                } else {
                    if ("".equals(DeviceManager.getInstance().getCurConnectIp())) {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.no_device_tips));
                    } else {
                        ToastUtils.showShort(getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the main thread with priority 100. Connection and disconfig events both queue
     * message 2 after the delay and replace any pending one, so a burst of them leads to a single
     * reset. A theme change carrying a String rebuilds only the theme list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onJGKongEventGet(JGKongData eventName) {
        if (JGStringConfig.MSG_ACTIVE_CONNECTION.equals(eventName.getEventName())) {
            mHandler.removeMessages(2);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(2), DELAY_GET_ARWEN_TIME);
        } else if (JGStringConfig.MSG_TYPE_CLICK_DISCONFIG.equals(eventName.getEventName())) {
            mHandler.removeMessages(2);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(2), DELAY_GET_ARWEN_TIME);
        } else if (JGStringConfig.MSG_THEME_CHANGE.equals(eventName.getEventName())) {
            Object data = eventName.getData();
            if (data != null) {
                if (data instanceof String) {
                    String theme = (String) data;
                    Title();
                }
            }
        } else if (JGStringConfig.MSG_ARWEN_INIT_DATA.equals(eventName.getEventName())) {
            // Rebuilds the page list from the manager and scrolls the outer view back to the top.
            // Non-zero mana ids are joined with commas; for example, pages with mana ids 0, 12 and
            // 7 give "12,7". When some id was found, the info request's callbacks post the refresh
            // that redraws the pager; otherwise the refresh is posted here. When the manager holds
            // no pages, no refresh is posted at all.
            wallInfoImgList.clear();
            NestedScrollView scrollView = view.findViewById(R.id.arwen_scroll);
            scrollView.scrollTo(0, 0);
            boolean updateList = true;
            if (JGArwenManager.getInstance().getWallPageInforArr().size() > 0) {
                String manaIds = "";
                int manaCount = 0;
                for (int i = 0; i < JGArwenManager.getInstance().getWallPageInforArr().size(); i++) {
                    WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInforArr().get(i);
                    // A mana id of 0 is left out of the request string, but addwallImg still
                    // receives every page.
                    if (0 != wallPageInfo.getManaId()) {
                        if (0 == manaCount) {
                            manaIds += wallPageInfo.getManaId();
                        } else {
                            manaIds += "," + wallPageInfo.getManaId();
                        }
                        manaCount++;
                    }
                    addwallImg(wallPageInfo);
                }
                if (!TextUtils.isEmpty(manaIds)) {
                    getManaArwenInfo(manaIds);
                    updateList = false;
                }
            } else {
                updateList = false;
            }
            if (updateList) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_IMG_FRESH));
            }
        } else if (JGStringConfig.MSG_ARWEN_INIT_NO_DATA.equals(eventName.getEventName())) {
            // Replaces everything with one placeholder clock page and empties the theme list, then
            // rebuilds the theme list and the pager on the UI thread.
            wallInfoImgList.clear();
            titleImages.clear();
            WallInfoImg wallInfoImg2 = new WallInfoImg();
            wallInfoImg2.setImg(R.mipmap.arwen_default_icon);
            wallInfoImg2.setTitle(FLOATING_CLOCK);
            wallInfoImgList.add(wallInfoImg2);
            title = THEME_DEFAULT;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Title();
                    setImageViews();
                }
            });
        } else if (JGStringConfig.MSG_ARWEN_IMG_FRESH.equals(eventName.getEventName())) {
            // Redraws the pager and then the theme list from the current wallInfoImgList; the list
            // itself is not rebuilt here.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setImageViews();
                    Title();
                }
            });
        }
    }

    /**
     * Bound to the main looper, so both jobs run on the UI thread. Message 1 fetches
     * recommendations. Message 2 clears the manager's theme list and resets the wall to the clock
     * placeholder; because the list is now empty, the following getImagetitleRes call takes its
     * no-theme branch.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getManaArwenRecommend();
                    break;
                case 2:
                    JGArwenManager.getInstance().getThemeList().clear();
                    initWallInfoData();
                    break;
            }
        }
    };

    /**
     * Fetches recommendations after calling cancelTag with this method's name. On code 0, each
     * data entry that has a manaInfo object becomes a ManaInfo holding the poster URL, the title
     * as its name and the videoId as its id. A parse error or a network failure queues another try
     * after the delay. A non-zero code ends the fetch with no retry and no grid update.
     */
    private void getManaArwenRecommend() {
        dataList.clear();
        JGHttpRequest.getInstance().cancelTag("getManaArwenRecommend");
        String url = JGNetAddressIntl.HOST_MANA_OPTIMIZATION;
        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String entity) {
                try {
                    JSONObject json = new JSONObject(entity);
                    int code = json.getInt("code");
                    if (code == 0) {
                        // A successful answer drops any retry that is still queued, so only this
                        // response fills the grid.
                        mHandler.removeMessages(1);
                        if (!json.isNull("data")) {
                            JSONArray array = json.getJSONArray("data");
                            String posterImageUrl = "";
                            String headImageUrl = "";
                            int videoId = 0;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                if (!obj.isNull("posterImageUrl")) {
                                    posterImageUrl = obj.getString("posterImageUrl");
                                }
                                if (!obj.isNull("title")) {
                                    headImageUrl = obj.getString("title");
                                }
                                if (!obj.isNull("manaInfo")) {
                                    JSONObject manaInfo = obj.getJSONObject("manaInfo");
                                    if (manaInfo.has("videoId")) {
                                        videoId = manaInfo.getInt("videoId");
                                    }
                                    ManaInfo mManaInfo = new ManaInfo();
                                    mManaInfo.setVideoSmallImage(posterImageUrl);
                                    mManaInfo.setName(headImageUrl);
                                    mManaInfo.setId(videoId);
                                    dataList.add(mManaInfo);
                                }
                            }
                            // Passing the list to the adapter through runOnUiThread keeps the view
                            // update on the UI thread, whichever thread runs this callback.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    arwenOptiAdapter.setNewData(dataList);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.removeMessages(1);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), DELAY_GET_ARWEN_TIME);
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {
                // Stops the retry loop once the fragment is detached; otherwise a failure queues
                // the next attempt after the delay.
                if (!isAdded()) {
                    return;
                }
                mHandler.removeMessages(1);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1), DELAY_GET_ARWEN_TIME);
            }
        });
    }

    /**
     * Resets the wall to one page. A visible clock page record goes into wallPageInfoList, and a
     * matching carousel item uses the default icon, the clock constant as its title and the
     * floating-clock name as its type label. The pager and theme list are then rebuilt; with a
     * single page, initDot adds no dots.
     */
    private void initWallInfoData() {
        wallPageInfoList.clear();
        wallInfoImgList.clear();
        WallPageInfo wallPageInfo = new WallPageInfo();
        wallPageInfo.setGreetings("");
        wallPageInfo.setType(JGStringConfig.MSG_TYPE_CLOCK);
        wallPageInfo.setName(getResources().getString(com.solreren.base.R.string.floating_clock));
        wallPageInfo.setHide(false);
        wallPageInfoList.add(wallPageInfo);
        WallInfoImg wallInfoImg2 = new WallInfoImg();
        wallInfoImg2.setImg(R.mipmap.arwen_default_icon);
        wallInfoImg2.setTitle(JGStringConfig.MSG_TYPE_CLOCK);
        wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.floating_clock));
        wallInfoImgList.add(wallInfoImg2);
        setImageViews();
        Title();
    }

    /**
     * Unregisters from EventBus and drops every queued handler message, so pending fetches,
     * retries and resets are discarded.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests details for the comma-separated mana ids appended to the info host URL, for example
     * "12,7", after calling cancelTag with this method's name. artistAvatar is read with
     * getString, so an entry that lacks it raises a JSONException, and that stops parsing of the
     * remaining entries.
     */
    private void getManaArwenInfo(String manas) {
        JGHttpRequest.getInstance().cancelTag("getManaArwenInfo");
        String url = JGNetAddressIntl.HOST_MANA_INFO_LIST + manas;
        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String entity) {
                try {
                    JSONObject json = new JSONObject(entity);
                    int code = json.getInt("code");
                    if (code == 0) {
                        if (!json.isNull("data")) {
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String artistAvatar = obj.getString("artistAvatar");
                                int videoId = 0;
                                if (!obj.isNull("videoId")) {
                                    videoId = obj.getInt("videoId");
                                }
                                if (!obj.isNull("hasAudio")) {
                                    hasAudio = obj.getInt("hasAudio");
                                }

                                if (!obj.isNull("wallImageUrl")) {
                                    wallImageUrl = obj.getString("wallImageUrl");
                                }
                                // Entries with neither a non-zero video id nor a non-empty wall
                                // image URL are not stored in the manager.
                                if (videoId != 0 || !TextUtils.isEmpty(wallImageUrl)) {
                                    JGArwenManager.getInstance().addManaData(videoId, wallImageUrl, hasAudio);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted after every reply. On failure or a parse error the pages keep
                // whatever images addwallImg gave them.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_IMG_FRESH));
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_IMG_FRESH));
            }
        });
    }

    /**
     * Appends one carousel item for a wall page. Hidden pages are skipped, and so are pages whose
     * id already appears in the list, so repeated calls add each page once. When the manager's
     * enabled page list is empty, any page gets the same message-board placeholder. Otherwise the
     * image depends on the page type and, for weather, message and clock pages, on the current
     * theme. A type that matches none of the five branches adds nothing.
     */
    private void addwallImg(WallPageInfo wallPageInfo) {

        if (wallPageInfo.isHide()) {
            return;
        }
        for (WallInfoImg wInfo : wallInfoImgList) {
            if (wallPageInfo.getPageId() == wInfo.getPageID()) {
                return;
            }

        }
        // This page id becomes the item's page id, which the duplicate check above and the
        // send-to-desktop action both read.
        int score = wallPageInfo.getPageId();
        if (JGArwenManager.getInstance().getEnablePageList().size() > 0) {
            if (wallPageInfo.getType().equals(JGStringConfig.MSG_TYPE_MANA)) {
                // Mana pages use the image URL the manager has cached for that mana id. An empty
                // string falls back to a bundled launcher background. In both cases the label is
                // the art-scene name.
                String url = JGArwenManager.getInstance().getManaImg(wallPageInfo.getManaId());
                if (!"".equals(url)) {

                    WallInfoImg wallInfoImg2 = new WallInfoImg();
                    wallInfoImg2.setPageID(score);
                    wallInfoImg2.setImgUrl(url);
                    wallInfoImg2.setManaId(wallPageInfo.getManaId());
                    wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.art_scene));
                    wallInfoImgList.add(wallInfoImg2);
                } else {
                    WallInfoImg wallInfoImg2 = new WallInfoImg();
                    wallInfoImg2.setImg(com.solreren.base.R.mipmap.ic_launcher_bg);
                    wallInfoImg2.setPageID(score);
                    wallInfoImg2.setManaId(wallPageInfo.getManaId());
                    wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.art_scene));
                    wallInfoImgList.add(wallInfoImg2);
                }
            } else if (wallPageInfo.getType().equals(JGStringConfig.MSG_TYPE_WEATHER)) {
                // For example, a weather page gets neon_air_bg when the theme equals THEME_NEON,
                // stream_air_bg under THEME_FUTURE, and arwen_air_bg for any other theme; the
                // label is the dynamic-weather name in all three cases.
                if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg5 = new WallInfoImg();
                    wallInfoImg5.setImg(R.mipmap.neon_air_bg);
                    wallInfoImg5.setPageID(score);
                    wallInfoImg5.setManaId(wallPageInfo.getManaId());
                    wallInfoImg5.setType(getResources().getString(com.solreren.base.R.string.dynamic_weather));
                    wallInfoImgList.add(wallInfoImg5);
                } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg4 = new WallInfoImg();
                    wallInfoImg4.setImg(R.mipmap.stream_air_bg);
                    wallInfoImg4.setPageID(score);
                    wallInfoImg4.setManaId(wallPageInfo.getManaId());
                    wallInfoImg4.setType(getResources().getString(com.solreren.base.R.string.dynamic_weather));
                    wallInfoImgList.add(wallInfoImg4);
                } else {
                    WallInfoImg wallInfoImg2 = new WallInfoImg();
                    wallInfoImg2.setImg(R.mipmap.arwen_air_bg);
                    wallInfoImg2.setPageID(score);
                    wallInfoImg2.setManaId(wallPageInfo.getManaId());
                    wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.dynamic_weather));
                    wallInfoImgList.add(wallInfoImg2);
                }
            } else if (wallPageInfo.getType().equals(JGStringConfig.MSG_TYPE_INFO)) {
                if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg4 = new WallInfoImg();

                    wallInfoImg4.setImg(R.mipmap.neon_info_bg);
                    wallInfoImg4.setPageID(score);
                    wallInfoImg4.setManaId(wallPageInfo.getManaId());
                    wallInfoImg4.setType(getResources().getString(com.solreren.base.R.string.message_board));
                    wallInfoImgList.add(wallInfoImg4);
                } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg4 = new WallInfoImg();
                    wallInfoImg4.setImg(R.mipmap.stream_info_bg);
                    wallInfoImg4.setPageID(score);
                    wallInfoImg4.setManaId(wallPageInfo.getManaId());
                    wallInfoImg4.setType(getResources().getString(com.solreren.base.R.string.message_board));
                    wallInfoImgList.add(wallInfoImg4);
                } else {
                    WallInfoImg wallInfoImg2 = new WallInfoImg();
                    wallInfoImg2.setImg(R.mipmap.arwen_info_icon);
                    wallInfoImg2.setPageID(score);
                    wallInfoImg2.setManaId(wallPageInfo.getManaId());
                    wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.message_board));
                    wallInfoImgList.add(wallInfoImg2);
                }
            } else if (wallPageInfo.getType().equals(JGStringConfig.MSG_TYPE_MUSIC)) {
                // Music pages have one image whatever the theme.
                WallInfoImg wallInfoImg6 = new WallInfoImg();
                wallInfoImg6.setImg(R.mipmap.arwen_video_bg);
                wallInfoImg6.setPageID(score);
                wallInfoImg6.setManaId(wallPageInfo.getManaId());
                wallInfoImg6.setType(getResources().getString(com.solreren.base.R.string.music_rhythm));
                wallInfoImgList.add(wallInfoImg6);
            } else if (wallPageInfo.getType().equals(JGStringConfig.MSG_TYPE_CLOCK)) {
                // Under the neon theme a clock page reuses the neon message-board image, but keeps
                // the floating-clock label.
                if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg5 = new WallInfoImg();
                    wallInfoImg5.setImg(R.mipmap.neon_info_bg);
                    wallInfoImg5.setPageID(score);
                    wallInfoImg5.setManaId(wallPageInfo.getManaId());
                    wallInfoImg5.setType(getResources().getString(com.solreren.base.R.string.floating_clock));
                    wallInfoImgList.add(wallInfoImg5);
                } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                    WallInfoImg wallInfoImg5 = new WallInfoImg();
                    wallInfoImg5.setImg(R.mipmap.stream_click_bg);
                    wallInfoImg5.setPageID(score);
                    wallInfoImg5.setManaId(wallPageInfo.getManaId());
                    wallInfoImg5.setType(getResources().getString(com.solreren.base.R.string.floating_clock));
                    wallInfoImgList.add(wallInfoImg5);
                } else {
                    WallInfoImg wallInfoImg3 = new WallInfoImg();
                    wallInfoImg3.setImg(R.mipmap.arwen_time_bg);
                    wallInfoImg3.setPageID(score);
                    wallInfoImg3.setManaId(wallPageInfo.getManaId());
                    wallInfoImg3.setType(getResources().getString(com.solreren.base.R.string.floating_clock));
                    wallInfoImgList.add(wallInfoImg3);
                }
            }
        } else {
            // No enabled page list exists yet, so this item sets no page id or mana id, only the
            // image, a title and the message-board label, whatever type the page has.
            WallInfoImg wallInfoImg2 = new WallInfoImg();
            wallInfoImg2.setImg(R.mipmap.arwen_info_icon);
            wallInfoImg2.setTitle(JGStringConfig.MSG_TYPE_INFO);
            wallInfoImg2.setType(getResources().getString(com.solreren.base.R.string.message_board));
            wallInfoImgList.add(wallInfoImg2);
        }
    }
}

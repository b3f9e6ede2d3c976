/*
 * Lets the user reorder, hide and delete wallpages and pick an automatic change interval, then
 * writes the result back to JGArwenManager. initView copies the manager's pages into a list shown
 * through ArwenManagerAdapter and snapshots both that list and the interval. Card taps arrive as
 * JGKongData events on EventBus; they edit the adapter's list in place and schedule a debounced
 * redraw through mHandler. On leaving, the current state is compared with the snapshots: back
 * opens a save-or-discard dialog when something changed, while done saves directly. The EventBus
 * subscription and any pending redraw are both cleared in onDestroy.
 */
package com.solreren.funcontrol.activity.arwen;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.adapter.ArwenManagerAdapter;
import com.solreren.funcontrol.activity.adapter.recyclerviewHelper.MyItemTouchHelperCallback;
import com.solreren.funcontrol.activity.adapter.recyclerviewHelper.OnStartDragListener;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 桌面管理
 */
public class ArwenManagerActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener, ArwenManagerAdapter.OnListChangeDelegate {


    /**
     * Working copy filled in initView and handed to the adapter; its string form at load time
     * becomes currentList.
     */
    private List<WallPageInfo> wallPageInfoList;
    private List<Integer> listdata = new ArrayList<>();

    private ArwenManagerAdapter managerAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private LinearLayout right_tv;
    private TextView change_tv;

    /**
     * Message code shared by refreshData and mHandler; MSG_FRESH_TIME is the delay in milliseconds
     * before the redraw runs.
     */
    private final int MSG_FRESH = 1;
    private int MSG_FRESH_TIME = 10;

    /**
     * Baselines captured in initView: currentList is the list's string form and currentTime the
     * loaded interval, while change_time holds the interval chosen on this screen. The back button
     * compares against these to decide whether to ask about saving.
     */
    private String currentList = "";
    private int currentTime = 0;
    private int change_time = 0;
    /**
     * Snapshot of the loaded pages that checkDatas compares, position by position, against the
     * adapter's list.
     */
    private List<WallPageInfo> originalDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_manager);

        // Registration is guarded because EventBus throws when the same subscriber registers
        // twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        toolbar = findViewById(R.id.tb_Toolbar);
        ImmersionBar.setTitleBar(this, toolbar);
        TextView tv_Title = findViewById(R.id.tv_Title);
        LinearLayout back_layout = findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        right_tv = findViewById(R.id.right_tv);
        right_tv.setOnClickListener(this);
        TextView done_ctrl = right_tv.findViewById(R.id.done_ctrl);
        done_ctrl.setTextColor(getResources().getColor(com.solreren.base.R.color.black));
        change_tv = findViewById(R.id.change_tv);
        LinearLayout change_time_layout = findViewById(R.id.change_time);
        change_time_layout.setOnClickListener(this);

        RecyclerView mArwenRv = findViewById(R.id.mArwen_Rv);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        mArwenRv.setLayoutManager(mGridLayoutManager);
        // change_time and currentTime start equal, so an untouched interval never counts as an
        // edit.
        change_time = JGArwenManager.getInstance().getThemeChangeTime();
        currentTime = change_time;
        managerAdapter = new ArwenManagerAdapter(this);
        wallPageInfoList = new ArrayList<>();
        wallPageInfoList.clear();
        // Null entries from the manager are skipped, so both lists hold only real pages and the
        // title count matches the rows shown.
        int size = JGArwenManager.getInstance().getWallPageInforArr().size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInforArr().get(i);
                if (wallPageInfo != null) {
                    wallPageInfoList.add(wallPageInfo);
                    originalDatas.add(wallPageInfo);
                }
            }
        }

        // Taken after the copy loop, so the baseline reflects exactly the list given to the
        // adapter.
        currentList = wallPageInfoList.toString();
        tv_Title.setText(getString(com.solreren.base.R.string.my_wall) + "(" + wallPageInfoList.size() + ")");
        managerAdapter.setData(wallPageInfoList);
        mArwenRv.setAdapter(managerAdapter);

        // The callback receives the adapter so it can act on drags, and drags begin through
        // onStartDrag below.
        mItemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallback(managerAdapter));
        mItemTouchHelper.attachToRecyclerView(mArwenRv);

        managerAdapter.setLayouFresh(new ArwenManagerAdapter.layoutFreshCallBack() {
            @Override
            public void onLayoutFresh() {
                fresh();
            }
        });

        // The label is read from the stored interval through the same getter as change_time, so
        // the two agree when the screen opens.
        int local_time = JGArwenManager.getInstance().getThemeChangeTime();
        String time_str = getTimeDesc(local_time);
        change_tv.setText(time_str);
    }


    /**
     * Redraws every row; it is called directly and as the target of the debounced refresh.
     */
    private void fresh() {
        managerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListChange(ArrayList<WallPageInfo> dataset) {
    }


    /**
     * Runs on the main thread because it mutates the adapter's list and then redraws. Each branch
     * acts only on the first row whose page id matches the Integer payload. A missing or
     * non-Integer payload is ignored. An unknown id changes nothing but still triggers a redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public void onJGKongEventGet(JGKongData data) {
        if (JGStringConfig.MSG_ARWEN_MANAGER_DEL_WALL.equals(data.getEventName())) {
            Object object = data.getData();
            if (object != null && object instanceof Integer) {
                int pageId = (Integer) object;
                for (int i = 0; i < managerAdapter.getmList().size(); i++) {

                    if (pageId == managerAdapter.getmList().get(i).getPageId()) {

                        // Music pages cannot be deleted: a toast explains this and the row stays.
                        // Removing inside the loop is fine because the break follows immediately.
                        if (!managerAdapter.getmList().get(i).getType().equals(JGStringConfig.MSG_TYPE_MUSIC)) {
                            managerAdapter.getmList().remove(i);
                        } else {

                            ToastUtils.showShort(getResources().getString(com.solreren.base.R.string.music_no_del));
                        }


                        break;

                    }
                }

                refreshData();
            }
        } else if (JGStringConfig.MSG_ARWEN_MANAGER_HIDE_WALL.equals(data.getEventName())) {
            Object object = data.getData();
            if (object != null && object instanceof Integer) {
                int pageId = (Integer) object;
                for (int i = 0; i < managerAdapter.getmList().size(); i++) {

                    if (pageId == managerAdapter.getmList().get(i).getPageId()) {

                        // Flips the hidden flag on the matching item; music pages refuse with a
                        // toast instead.
                        if (!managerAdapter.getmList().get(i).getType().equals(JGStringConfig.MSG_TYPE_MUSIC)) {
                            if (managerAdapter.getmList().get(i).isHide()) {
                                managerAdapter.getmList().get(i).setHide(false);
                            } else {
                                managerAdapter.getmList().get(i).setHide(true);
                            }
                        } else {
                            ToastUtils.showShort(getString(com.solreren.base.R.string.unhide_music));
                        }
                        break;

                    }
                }
                refreshData();

            }

        } else if (JGStringConfig.MSG_ARWEN_MANAGER_REFRESH_WALL.equals(data.getEventName())) {
            refreshData();

        }
    }

    /**
     * Hands the row to the ItemTouchHelper attached in initView so it starts dragging.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View v) {
        // Any exception from the handlers is printed and swallowed. If the done branch throws
        // before finish, the screen stays open instead of crashing.
        try {
            int id = v.getId();
            if (id == R.id.back_layout) {
                String currentStr = managerAdapter.getmList().toString();
                // Edits made since loading, of the pages or of the interval, open the save dialog;
                // otherwise the screen just closes.
                if (!currentList.equals(currentStr) || change_time != currentTime) {
                    saveContent();
                } else {
                    finish();
                }
            } else if (id == R.id.change_time) {
                fresh();
                showImgDataTime();
            } else if (id == R.id.right_tv) {
                // The done button always finishes, but writes to the manager only when checkDatas
                // sees a page change or the interval changed.
                if (checkDatas() || change_time != currentTime) {
                    JGArwenManager.getInstance().setThemeChangeTime(change_time);
                    JGArwenManager.getInstance().updateAllDesktopInfoList(managerAdapter.getmList(), true);
                    JGArwenManager.getInstance().setCurrentIntem(0);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save-or-discard prompt shown when back is pressed after edits. Discard finishes without
     * touching the manager. Save writes the chosen interval and the adapter's list, queues a
     * success tip through setSendTip and then finishes. Tapping outside only closes the prompt and
     * leaves the screen open.
     */
    private void saveContent() {
        Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(this, R.layout.dialog_save_tips_intl, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        dialog.setCanceledOnTouchOutside(true);
        View unsave_btn = dialog.findViewById(R.id.unsave_btn);
        unsave_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        View save_btn = dialog.findViewById(R.id.save_btn);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JGArwenManager.getInstance().setThemeChangeTime(change_time);
                JGArwenManager.getInstance().updateAllDesktopInfoList(managerAdapter.getmList(), true);
                JGArwenManager.getInstance().setSendTip(getString(com.solreren.base.R.string.save_setting_success));
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Dialog offering the five intervals of CHANGE_TIME_ARR. The button matching change_time is
     * checked first; if no entry matches, none is checked.
     */
    private void showImgDataTime() {
        Dialog dialog = new Dialog(ArwenManagerActivity.this, com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(ArwenManagerActivity.this, R.layout.dialog_change_time, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        RadioGroup group_change_time = view.findViewById(R.id.group_change_time);
        RadioButton rbtn_never = view.findViewById(R.id.rbtn_never);
        RadioButton rbtn_one = view.findViewById(R.id.rbtn_one);
        RadioButton rbtn_three = view.findViewById(R.id.rbtn_three);
        RadioButton rbtn_five = view.findViewById(R.id.rbtn_five);
        RadioButton rbtn_ten = view.findViewById(R.id.rbtn_ten);

        if (change_time == JGStringConfig.CHANGE_TIME_ARR[0]) {
            rbtn_never.setChecked(true);
        } else if (change_time == JGStringConfig.CHANGE_TIME_ARR[1]) {
            rbtn_one.setChecked(true);
        } else if (change_time == JGStringConfig.CHANGE_TIME_ARR[2]) {
            rbtn_three.setChecked(true);
        } else if (change_time == JGStringConfig.CHANGE_TIME_ARR[3]) {
            rbtn_five.setChecked(true);
        } else if (change_time == JGStringConfig.CHANGE_TIME_ARR[4]) {
            rbtn_ten.setChecked(true);
        }

        dialog.setCanceledOnTouchOutside(true);
        // The listener is attached after the initial setChecked, so preselecting a button neither
        // calls selTime nor closes the dialog. The buttons map in order to indexes 0 to 4 of
        // CHANGE_TIME_ARR, and any choice closes the dialog at once.
        group_change_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rbtn_never.getId()) {
                    selTime(0);
                } else if (checkedId == rbtn_one.getId()) {
                    selTime(1);
                } else if (checkedId == rbtn_three.getId()) {
                    selTime(2);
                } else if (checkedId == rbtn_five.getId()) {
                    selTime(3);
                } else if (checkedId == rbtn_ten.getId()) {
                    selTime(4);
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Debounces redraws by dropping any pending MSG_FRESH before posting a new one. Several events
     * within MSG_FRESH_TIME therefore produce a single notifyDataSetChanged; for example, three
     * deletes 4 ms apart redraw once.
     */
    private void refreshData() {

        mHandler.removeMessages(MSG_FRESH);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FRESH), MSG_FRESH_TIME);

    }

    /**
     * Bound to the main looper, so fresh always touches the RecyclerView from the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FRESH:
                    fresh();
                    break;
            }
        }
    };


    @Override
    public void onDestroy() {
        // Pending redraws are removed so fresh cannot run against an activity already being torn
        // down.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_FRESH);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Sets change_time to CHANGE_TIME_ARR[index] and shows the matching label; an index outside 0
     * to 4 leaves both unchanged. Nothing is persisted until done or the save dialog runs.
     */
    private void selTime(int index) {
        if (index == 0) {
            change_time = JGStringConfig.CHANGE_TIME_ARR[0];
            change_tv.setText(getResources().getString(com.solreren.base.R.string.never));
        } else if (index == 1) {
            change_time = JGStringConfig.CHANGE_TIME_ARR[1];
            change_tv.setText(getResources().getString(com.solreren.base.R.string.one_minutes));
        } else if (index == 2) {
            change_time = JGStringConfig.CHANGE_TIME_ARR[2];
            change_tv.setText(getResources().getString(com.solreren.base.R.string.three_minutes));
        } else if (index == 3) {
            change_tv.setText(getResources().getString(com.solreren.base.R.string.five_minutes));
            change_time = JGStringConfig.CHANGE_TIME_ARR[3];

        } else if (index == 4) {
            change_tv.setText(getResources().getString(com.solreren.base.R.string.ten_minutes));
            change_time = JGStringConfig.CHANGE_TIME_ARR[4];

        }


    }

    /**
     * Returns the label for the lowest-indexed entry of CHANGE_TIME_ARR equal to time; a value
     * matching no entry yields the never text.
     */
    private String getTimeDesc(int time) {
        String time_str = getResources().getString(com.solreren.base.R.string.never);
        for (int i = 0; i < JGStringConfig.CHANGE_TIME_ARR.length; i++) {
            if (time == JGStringConfig.CHANGE_TIME_ARR[0]) {
                time_str = getResources().getString(com.solreren.base.R.string.never);
            } else if (time == JGStringConfig.CHANGE_TIME_ARR[1]) {
                time_str = getResources().getString(com.solreren.base.R.string.one_minutes);
            } else if (time == JGStringConfig.CHANGE_TIME_ARR[2]) {
                time_str = getResources().getString(com.solreren.base.R.string.three_minutes);
            } else if (time == JGStringConfig.CHANGE_TIME_ARR[3]) {
                time_str = getResources().getString(com.solreren.base.R.string.five_minutes);
            } else if (time == JGStringConfig.CHANGE_TIME_ARR[4]) {
                time_str = getResources().getString(com.solreren.base.R.string.ten_minutes);
            }
        }
        return time_str;
    }

    /**
     * Reports whether the page list differs from the snapshot. A shorter list means a deletion;
     * for example, three loaded pages with two left returns true at once. Otherwise it compares
     * page id and hidden flag index by index over the snapshot's length. Reordering pages 3 and 5
     * into 5 and 3, for instance, fails at index 0.
     */
    private boolean checkDatas() {
        if (originalDatas.size() > managerAdapter.getmList().size()) {
            return true;
        } else {
            for (int i = 0; i < originalDatas.size(); i++) {
                if (originalDatas.get(i).getPageId() != managerAdapter.getmList().get(i).getPageId()) {
                    return true;
                }
                if (!(originalDatas.get(i).isHide() == managerAdapter.getmList().get(i).isHide())) {
                    return true;
                }

            }
        }
        return false;
    }
}

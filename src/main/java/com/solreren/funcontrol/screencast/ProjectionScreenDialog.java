/*
 * Shows a bottom-anchored dialog for choosing a screen-cast target and for managing a cast that is
 * already running. The saved device name, IP and SDK type are read from SPUtils on creation, and
 * written back whenever connectStateChange reports a connection. updateUI uses ScreenCastHelper's
 * shared connected flag to switch between the scan-list layout and the connected-device layout.
 * While connected, two loops watch the link: a background HandlerThread checks
 * NetworkUtils.parseRTT for the saved IP every 1.5 s, and a main-looper handler checks the view
 * model's casting state every 8 s; either loop calls exitProjection when the link looks lost.
 * setViewModel must be called before any click, list tap or exit, because those paths dereference
 * screenCastViewModel.
 */
package com.solreren.funcontrol.screencast;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.base.NetworkUtils;
import com.solreren.base.R;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.screencast.adapter.ProjectionScreenAdapter;
import com.solreren.funcontrol.screencast.bean.ScreenDevice;
import com.solreren.funcontrol.screencast.help.ProjectionHelpAct;
import com.solreren.funcontrol.screencast.helper.ScreenCastHelper;
import com.solreren.funcontrol.screencast.inter.CastConnectCallback;
import com.solreren.funcontrol.screencast.viewmodel.ScreenCastViewModel;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.LogUtil;
import com.solreren.uicommon.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ProjectionScreenDialog extends Dialog implements View.OnClickListener {
    private String TAG = "ProjectionScreenDialog";
    private RecyclerView dev_rel;
    private ProjectionScreenAdapter mProjectionScreenAdapter;

    /**
     * The selected device's name, IP and SDK type start out as the values saved in SPUtils, and
     * are replaced by each device that connectStateChange reports as connected.
     */
    private String mSelectDevIP;
    private String mSelectDevName;
    private int mselectType;
    private TextView mMyDevName;
    private TextView mMyDevIp;
    private TextView mDeviceDes;

    private TextView title_tv;
    private ImageView top_right_iv;

    /**
     * Non-null only while the RTT poll loop owns a live HandlerThread; updateUI and onStart test
     * it for null to decide whether to start a new loop.
     */
    private Handler mTimerHandler = null;
    private final static long DURATION_TIME = 1500;
    private final static int TIMER_MSG = 1;
    /**
     * Built only when both a saved name and a saved IP exist; a tap on my_device_layout uses it to
     * reconnect.
     */
    private ScreenDevice objDevice;
    private LoadingDialog mLoadingDialog = null;
    /**
     * The adapter is given this same list instance, so handleListDataUpdate must change its
     * contents in place rather than replace it.
     */
    private List<ScreenDevice> mItemListdata = new ArrayList<>();
    private ScreenDevice curConnectDevice = null;

    private CastConnectCallback mCastConnectCallback;
    private ScreenCastViewModel screenCastViewModel;

    private Context mContext;

    /**
     * construct
     */
    public ProjectionScreenDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
        // The window is pinned to the bottom of the screen, spans the full width and takes only
        // the height its content needs.
        setContentView(View.inflate(context, com.solreren.intlfuncontrol.R.layout.dialog_projection_screen_dev, null));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        // The known button only hides the warning banner; it has no effect on the cast state.
        findViewById(com.solreren.intlfuncontrol.R.id.known_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(com.solreren.intlfuncontrol.R.id.waring).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the whole layout from ScreenCastHelper's connected flag, so callers change that flag
     * first and then call this method to redraw.
     */
    public void updateUI(){
        mMyDevName.setText(mSelectDevName);
        mMyDevIp.setText(mSelectDevIP);

        if (ScreenCastHelper.getInstance().isCastConnected()) {
            findViewById(com.solreren.intlfuncontrol.R.id.waring).setVisibility(View.GONE);
            findViewById(com.solreren.intlfuncontrol.R.id.new_dev_ll).setVisibility(View.GONE);
            dev_rel.setVisibility(View.GONE);
            findViewById(com.solreren.intlfuncontrol.R.id.my_device_layout).setVisibility(View.VISIBLE);
            findViewById(com.solreren.intlfuncontrol.R.id.bottom_layout).setVisibility(View.VISIBLE);
            changeMsg();
            findViewById(com.solreren.intlfuncontrol.R.id.projection_help_tips_txt).setVisibility(View.GONE);
            mDeviceDes.setVisibility(View.VISIBLE);
            title_tv.setText(R.string.at_projection_dev);
            top_right_iv.setBackgroundResource(com.solreren.intlfuncontrol.R.mipmap.projection_screen_close);
            try {
                // The null check keeps repeated updateUI calls from starting more than one poll
                // thread; stopPoll clears the field so that a later call can start a fresh thread.
                if (mTimerHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("HandlerThread");
                    handlerThread.start();
                    mTimerHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == TIMER_MSG) {
                                if (mTimerHandler != null) {
                                    // Clears any queued tick before rescheduling, so at most one
                                    // timer message is pending at a time.
                                    mTimerHandler.removeMessages(TIMER_MSG);
                                }

                                // parseRTT runs on the poll thread, off the UI thread. A result of
                                // "bad" ends the cast; any other result schedules the next check.
                                if ("bad".equals(NetworkUtils.parseRTT(mSelectDevIP))){
                                    // The toast, the teardown and the flag change are posted to
                                    // the UI thread because this handler runs on the background
                                    // looper.
                                    ThreadUtils.runOnUiThread(()->{
                                        ToastUtils.showShort(getContext().getString(R.string.projection_dev_break));
                                        exitProjection();
                                        ScreenCastHelper.getInstance().setCastConnected(false);
                                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_EXIT_CAST_VIEW));
                                    });
                                }else{
                                    if (mTimerHandler != null) {
                                        // A healthy link is rechecked every DURATION_TIME: the
                                        // first check runs at 1.5 s, then at 3.0 s, 4.5 s and so
                                        // on.
                                        mTimerHandler.sendEmptyMessageDelayed(TIMER_MSG, DURATION_TIME);
                                    }
                                }
                            }
                        }
                    };
                    if (mTimerHandler != null) {
                        mTimerHandler.sendEmptyMessageDelayed(TIMER_MSG, DURATION_TIME);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // The disconnected layout shows the scan list and the help icon, and puts the help
            // tips text in place of the volume hint.
            findViewById(com.solreren.intlfuncontrol.R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(com.solreren.intlfuncontrol.R.id.projection_help_tips_txt).setVisibility(View.VISIBLE);
            mDeviceDes.setVisibility(View.GONE);
            dev_rel.setVisibility(View.VISIBLE);
            findViewById(com.solreren.intlfuncontrol.R.id.new_dev_ll).setVisibility(View.VISIBLE);
            title_tv.setText(R.string.select_projection_dev);
            top_right_iv.setBackgroundResource(com.solreren.intlfuncontrol.R.mipmap.projection_screen_help);
        }
    }

    private void changeMsg() {
        String msg = getContext().getString(R.string.db_cast_screen_mute);
        // On Android Q and newer the hint uses the unmute string; older versions keep the mute
        // string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            msg = getContext().getString(R.string.db_cast_screen_unmute);
        }
        TextView msgT = findViewById(com.solreren.intlfuncontrol.R.id.msg_volume);
        msgT.setText(msg);
    }

    private void initView() {
        findViewById(com.solreren.intlfuncontrol.R.id.replace_dev).setOnClickListener(this);
        findViewById(com.solreren.intlfuncontrol.R.id.exit_projection).setOnClickListener(this);

        title_tv = findViewById(com.solreren.intlfuncontrol.R.id.title_tv);
        top_right_iv = findViewById(com.solreren.intlfuncontrol.R.id.top_right_iv);
        top_right_iv.setOnClickListener(this);

        TextView tipTextT = findViewById(com.solreren.intlfuncontrol.R.id.projection_help_tips_txt);
        tipTextT.setText(getContext().getString(R.string.projection_help_tips_txt));

        // When nothing has been saved, the defaults are an empty name, an empty IP and type 0,
        // which hides my_device_layout below.
        mSelectDevName = (String) SPUtils.get(JGStringConfig.MSG_NFC_DEVICENAME, "");
        mSelectDevIP = (String) SPUtils.get(JGStringConfig.MSG_NFC_DEVICEIP, "");
        mselectType = (int) SPUtils.get(JGStringConfig.MSG_NFC_TYPE, 0);

        // 初始化成员变量
        LinearLayout myDeviceLayout = findViewById(com.solreren.intlfuncontrol.R.id.my_device_layout);
        myDeviceLayout.setOnClickListener(this);

        mDeviceDes = myDeviceLayout.findViewById(com.solreren.intlfuncontrol.R.id.dev_des);
        mMyDevName = myDeviceLayout.findViewById(com.solreren.intlfuncontrol.R.id.dev_name);
        mMyDevIp = myDeviceLayout.findViewById(com.solreren.intlfuncontrol.R.id.dev_ip);
        if (!TextUtils.isEmpty(mSelectDevIP) && !TextUtils.isEmpty(mSelectDevName)) {
            objDevice = new ScreenDevice(mSelectDevName,mSelectDevIP,mselectType);
        }else {
            myDeviceLayout.setVisibility(View.GONE);
        }

        dev_rel = findViewById(com.solreren.intlfuncontrol.R.id.dev_rel);
        dev_rel.setLayoutManager(new LinearLayoutManager(getContext()));

        mProjectionScreenAdapter = new ProjectionScreenAdapter(mItemListdata);
        dev_rel.setAdapter(mProjectionScreenAdapter);

        // The size check ignores a tap whose position is no longer in the list after a refresh.
        mProjectionScreenAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (mItemListdata.size() > i) {
                ScreenDevice obj = mItemListdata.get(i);
                // The flag is cleared and the scan layout redrawn before connecting; the result
                // comes back later through connectStateChange.
                ScreenCastHelper.getInstance().setCastConnected(false);
                updateUI();
                screenCastViewModel.connectDevice(getContext().getString(R.string.projection_try_cast), obj);
            }
        });

        // Cancelling the dialog, for example with the back key, posts the exit event, and the
        // activity finishes when it receives it.
        setOnCancelListener(dialog -> {
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_EXIT_CAST_VIEW));
        });
        updateUI();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window while connected with the device list open is consumed for
        // every action. Only ACTION_UP collapses the list back to the connected layout, so the
        // dialog is not closed.
        if (isOutOfBounds(getContext(), event)) {
            if (ScreenCastHelper.getInstance().isCastConnected() &&
                    dev_rel.getVisibility() == View.VISIBLE) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toNoScanDevListUI();
                }
                return true;
            }
        }
        // Every other touch that reaches this method posts the exit event before the default
        // Dialog handling runs.
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_EXIT_CAST_VIEW));
        return super.onTouchEvent(event);
    }

    /**
     * Returns to the connected layout without calling updateUI, so the poll thread and the title
     * are left as they are.
     */
    private void toNoScanDevListUI() {
        findViewById(com.solreren.intlfuncontrol.R.id.new_dev_ll).setVisibility(View.GONE);
        dev_rel.setVisibility(View.GONE);
        findViewById(com.solreren.intlfuncontrol.R.id.bottom_layout).setVisibility(View.VISIBLE);
        changeMsg();
        findViewById(com.solreren.intlfuncontrol.R.id.projection_help_tips_txt).setVisibility(View.GONE);
        top_right_iv.setBackgroundResource(com.solreren.intlfuncontrol.R.mipmap.projection_screen_close);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The event coordinates are relative to the decor view, and a margin of the window touch
        // slop is allowed around it. Example: with a decor 1080 wide and a slop of 16, x = 1090
        // counts as inside and x = 1100 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.solreren.intlfuncontrol.R.id.exit_projection) { // 退出投屏
            exitProjection();

        } else if (i == com.solreren.intlfuncontrol.R.id.my_device_layout) {
            // When nothing is casting and a saved device exists, the tap reconnects to that
            // device; otherwise it only collapses an open device list.
            if (!screenCastViewModel.isCasting() && objDevice != null) {
                screenCastViewModel.connectDevice(getContext().getString(R.string.projection_try_cast), objDevice);
            } else {
                if (dev_rel.getVisibility() == View.VISIBLE) {
                    toNoScanDevListUI();
                }
            }

        } else if (i == com.solreren.intlfuncontrol.R.id.replace_dev) {   // 切换设备
            // Starts a new scan and shows the list, while the connected flag stays as it is, so a
            // touch outside can still collapse back to the current device.
            screenCastViewModel.startScan();
            findViewById(com.solreren.intlfuncontrol.R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(com.solreren.intlfuncontrol.R.id.projection_help_tips_txt).setVisibility(View.VISIBLE);
            dev_rel.setVisibility(View.VISIBLE);
            findViewById(com.solreren.intlfuncontrol.R.id.new_dev_ll).setVisibility(View.VISIBLE);
            top_right_iv.setBackgroundResource(com.solreren.intlfuncontrol.R.mipmap.projection_screen_help);

        } else if (i == com.solreren.intlfuncontrol.R.id.top_right_iv) {  // 关闭弹窗或查看帮助信息
            // The top-right icon closes the dialog when the connected layout is showing and opens
            // the help screen otherwise, matching the icon that updateUI and the click handlers
            // set.
            if (ScreenCastHelper.getInstance().isCastConnected() && findViewById(com.solreren.intlfuncontrol.R.id.bottom_layout).getVisibility() == View.VISIBLE) {
                dismiss();
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_EXIT_CAST_VIEW));
            } else {
                IntentUtils.getInstence().intent(ProjectionHelpAct.class);
            }

        }
    }

    public void handleListDataUpdate(List<ScreenDevice> devices) {
        // The list is cleared and refilled in place because the adapter reads from this same
        // instance.
        mItemListdata.clear();
        mItemListdata.addAll(devices);
        mProjectionScreenAdapter.notifyDataSetChanged();
    }

    public void setCastingStateChangeCallback(CastConnectCallback castConnectCallback) {
        mCastConnectCallback = castConnectCallback;
    }

    /**
     * 连接切换
     */
    public void connectStateChange(ScreenDevice device) {
        LogUtil.d(TAG + "connectStateChange device=" + device.getName() + ",ip=" + device.getIp() + "sdk=" + device.getSdkType());
        // The shared flag is set on the calling thread before the UI hop, so isCastConnected
        // reflects the new state at once.
        ScreenCastHelper.getInstance().setCastConnected(!device.getName().isEmpty());
        ThreadUtils.runOnUiThread(() -> {
            if (ScreenCastHelper.getInstance().isCastConnected()) {
                // Restarts the 8 s watchdog, so exactly one check is queued for each new
                // connection.
                mHandler.removeMessages(MSG_TYPE_CHECK_CONNECT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TYPE_CHECK_CONNECT), MSG_TYPE_CHECK_CONNECT_TIME);
                curConnectDevice = device;
                mSelectDevName = device.getName();
                mSelectDevIP = device.getIp();
                mselectType = device.getSdkType();
                // The connected device is saved so that the next dialog can offer it again through
                // objDevice.
                SPUtils.put(JGStringConfig.MSG_NFC_DEVICENAME, mSelectDevName);
                SPUtils.put(JGStringConfig.MSG_NFC_DEVICEIP, mSelectDevIP);
                SPUtils.put(JGStringConfig.MSG_NFC_TYPE, mselectType);
                // Hides the connection loading indicator before updateUI switches to the connected
                // layout.
                findViewById(com.solreren.intlfuncontrol.R.id.connection_loading_iv).setVisibility(View.GONE);
                updateUI();
            } else {
                curConnectDevice = null;
                // On disconnect the dialog is redrawn into the scan layout and the callback is
                // told the connection is gone.
                ThreadUtils.runOnUiThread(() -> {
                    updateUI();
                    if (mCastConnectCallback != null) {
                        mCastConnectCallback.onConnectChange(false);
                    }
                });
            }
        });

    }

    public void otherDisconnectCast(int sdkType) {
        LogUtil.d(TAG + "otherDisconnectCast type=" + sdkType);
        if (curConnectDevice != null) {
            curConnectDevice.getSdkType();
        }
    }

    public void exitProjection() {
        // The watchdog and the view-model handlers are cancelled first, so the watchdog cannot
        // call exitProjection again during teardown. Then the flag is cleared, polling stops, the
        // cast stops, listeners are notified, and the exit event closes the activity.
        removeHandle();
        curConnectDevice = null;
        ScreenCastHelper.getInstance().setCastConnected(false);
        stopPoll();

        screenCastViewModel.stopCast();

        if (mCastConnectCallback != null) {
            mCastConnectCallback.onConnectChange(false);
        }
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_EXIT_CAST_VIEW));
    }

    public void setViewModel(ScreenCastViewModel screenCastViewModel) {
        this.screenCastViewModel = screenCastViewModel;
        // Also calls readyForCasting with the context given to the constructor, so the view model
        // is prepared as soon as it is attached.
        screenCastViewModel.readyForCasting(mContext);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts polling after onStop has torn it down, but only if the cast is still connected.
        if (ScreenCastHelper.getInstance().isCastConnected() && mTimerHandler == null) {
            updateUI();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the RTT poll stops here; the 8 s watchdog on mHandler keeps running until
        // removeHandle is called.
        stopPoll();
    }

    private void stopPoll() {
        if (mTimerHandler != null) {
            // quitSafely lets messages that are already due finish and then ends the thread;
            // nulling the field allows updateUI to build a new one.
            mTimerHandler.getLooper().quitSafely();
            mTimerHandler = null;
        }
    }

    /**
     * Same value as TIMER_MSG, but on a different Handler, so the two do not collide.
     */
    private final int MSG_TYPE_CHECK_CONNECT = 1;
    /**
     * Watchdog interval in milliseconds: a healthy cast is checked at 8 s, 16 s, 24 s and so on.
     */
    private final int MSG_TYPE_CHECK_CONNECT_TIME = 8000;

    public void removeHandle() {
        mHandler.removeMessages(MSG_TYPE_CHECK_CONNECT);
        // Removing callbacks and messages with a null token clears everything queued on mHandler,
        // including the watchdog, before the view model clears its own handlers.
        mHandler.removeCallbacksAndMessages(null);
        screenCastViewModel.removeHandle();
    }


    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the dialog; the activity does that in onCreate, on the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TYPE_CHECK_CONNECT) {
                // The cast is ended only when the shared flag says connected but the view model
                // reports that it is not casting; in every other case the check is scheduled
                // again.
                if (screenCastViewModel != null && !screenCastViewModel.isCasting()
                 && ScreenCastHelper.getInstance().isCastConnected()) {
                    exitProjection();
                    ToastUtils.showShort(getContext().getString(R.string.projection_dev_break));
                } else {
                    mHandler.removeMessages(MSG_TYPE_CHECK_CONNECT);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TYPE_CHECK_CONNECT), MSG_TYPE_CHECK_CONNECT_TIME);
                }
            }
        }
    };
}

/*
 * Drives the home screen of a device-control app: it shows the connected device's name and link
 * state, a grid of control tiles, and a button that wakes a stored device over Bluetooth LE. The
 * grid starts as four fixed tiles, and updateControlItem rebuilds it whenever EventBus events
 * change the support flags for fitting, casting, companion mode and ambient features. While the
 * fragment is resumed, a main-thread Handler repeats every two seconds to toggle the wake button
 * and dim every tile but the remote one when no link is up. The wake path runs from a click
 * through the location, Bluetooth-admin and advertise permission checks into strOn. strOn reads
 * the stored MAC and, after a power key press and release sent through PluginBridging, schedules
 * five BLE advertisements that carry that MAC.
 */
package com.solreren.funcontrol.fragment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothConnectManager;
import com.blakequ.bluetooth_manager_lib.connect.ConnectState;
import com.blakequ.bluetooth_manager_lib.connect.ConnectStateListener;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;
import com.solreren.base.ToastUtils;
import com.solreren.bean.RemoteDevice;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.devicecontrol.devicemanager.PluginBridging;
import com.solreren.funcontrol.activity.ambient.AmbientActivity;
import com.solreren.funcontrol.activity.ambientlight.AmbientLightActivity;
import com.solreren.funcontrol.activity.fitting.FittingNewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.homecontrol.adapter.ControlPageAdapter;
import com.solreren.funcontrol.activity.homecontrol.adapter.GridSpacingItemDecoration;
import com.solreren.funcontrol.activity.homecontrol.bean.ControlItem;
import com.solreren.funcontrol.activity.takephone.NewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.ui.ConnectDeviceActivity;
import com.solreren.funcontrol.activity.ui.DeviceActivity;
import com.solreren.funcontrol.activity.ui.DeviceInfoActivity;
import com.solreren.funcontrol.activity.ui.RemoteControlActivity;
import com.solreren.funcontrol.screencast.ScreenCastActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.manager.JGMeManager;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.LogUtil;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView, freshConnectIcon, initBluetooth's listener and the
     * event handler all look up widgets through it, so it must be assigned before initView runs.
     */
    private View view = null;
    private RecyclerView recyclerView;
    private TextView wifi_name;
    /**
     * Wake button. initView hides it at first; afterwards it is visible only when there is no
     * current connection and a BLE MAC has been stored.
     */
    private View str_on;
    private ImageView back_btn;
    private TextView wifi_tips;
    private BluetoothScanManager scanManager;
    private BluetoothConnectManager connectManager;
    private List<RemoteDevice> listBean = new ArrayList<>();
    /**
     * Cap for tipErrorShow: once more than four retry or error events arrive without a connect
     * event in between, tipErrorShow returns right after counting.
     */
    private static final int MAX_TIPS_NUM = 4;
    /**
     * Count of retry and error events since the last DEVICE_MSG_CONNECT event, which resets it to
     * 0.
     */
    private int CUR_TIPS_NUM = 0;
    private String device_name = "";
    /**
     * onRequestPermissionsResult retries strOn for codes 2, 4 and 5 only when the first result is
     * granted, and for code 3 whatever the result.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 2; // 请求码标识
    private static final int PERMISSION_REQUEST_FINE_LOCATION = 3; // 请求码标识
    private static final int PERMISSION_REQUEST_ADS = 4; // 请求码标识
    private static final int PERMISSION_REQUEST_LOCATION = 5; // 请求码标识

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Message "what" of the self-rescheduling refresh, repeated every DELAY_FRESH_STATE_TIME
     * milliseconds (2000) while the fragment is resumed.
     */
    private static final int DELAY_FRESH_STATE = 1;
    private static final int DELAY_FRESH_STATE_TIME = 2000;
    private ImageView viewDFicon = null;
    private boolean isFitting = false;
    private boolean isCastSupport = false;
    private ControlPageAdapter adapter;
    private boolean isSupprotArwenControl = false;
    private boolean isAmbientSupport = false;
    /**
     * Rolling counter written as the first byte of each wake advertisement; sendWobleMtk steps it
     * 1, 2, ... 126, then back to 0, so it never overflows the signed byte.
     */
    private byte indexAdd = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the Fragment framework attaches the returned
        // view itself.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_app_home_container, container, false);
        scanManager = BleManager.getScanManager(JGNetGlobal.getApplicationContext());
        connectManager = BleManager.getConnectManager(JGNetGlobal.getApplicationContext());

        // Order matters: initView needs view, and initBluetooth needs connectManager, both set
        // above.
        initView();
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // re-creation of the view; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBluetooth();
        return view;
    }

    private void initView() {
        //沉浸式状态栏
        ImmersionBar.with(getActivity()).statusBarDarkFont(true, 0.2f).init();
        LinearLayout wifi_layout = view.findViewById(R.id.wifi_layout);
        wifi_layout.setOnClickListener(this);
        str_on = view.findViewById(R.id.str_on);
        str_on.setOnClickListener(this);
        str_on.setVisibility(View.INVISIBLE);

        wifi_name = view.findViewById(R.id.wifi_name);
        wifi_tips = view.findViewById(R.id.wifi_tips);
        ImageView menu_btn = view.findViewById(R.id.menu_btn);
        menu_btn.setOnClickListener(this);

        back_btn = view.findViewById(cn.bertsir.zbar.R.id.back_btn);
        back_btn.setOnClickListener(this);

        // A null IP also takes this branch, because "".equals(null) is false.
        if (!"".equals(DeviceManager.getInstance().getCurConnectIp())) {
            wifi_name.setText(getWifiName());
            String statusname = getConnectStatusName(DeviceManager.getInstance().getConnectState());
            wifi_tips.setText(statusname);
        } else {
            wifi_name.setText(getResources().getText(com.solreren.base.R.string.jmgo_disconnect));
            wifi_tips.setText("");
        }

        createDefaultItem();
        // Clears any pending refresh before scheduling one 10 ms away, so the first refresh runs
        // almost at once and only one refresh chain exists.
        handler.removeMessages(DELAY_FRESH_STATE);
        handler.sendMessageDelayed(handler.obtainMessage(DELAY_FRESH_STATE), 10);
    }

    /**
     * Builds the initial four tiles and the two-column grid. Each row is {id, title, icon}, and
     * the casts below must match that order or a ClassCastException is thrown. The spacing
     * decoration is added only here, since updateControlItem reuses the same RecyclerView and
     * adapter.
     */
    private void createDefaultItem() {
        recyclerView = view.findViewById(R.id.control_page);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(20));
        Object[][] defItems = {
                {ID_REMOTE, getResources().getString(com.solreren.base.R.string.remote_home), R.mipmap.remote_icon},
                {ID_TRACKPAD, getResources().getString(com.solreren.base.R.string.trackpad_home), R.mipmap.mouse_icon},
                {ID_DEWARPING, getResources().getString(com.solreren.base.R.string.dewarping_home), R.mipmap.take_photo_icon},
                {ID_DEVICE, getResources().getString(com.solreren.base.R.string.device_info), R.mipmap.remote_info_icon}
        };
        List<ControlItem> items = new ArrayList<>();
        for (Object[] objectArray : defItems) {
            String id = (String) objectArray[0];
            String title = (String) objectArray[1];
            int icon = (int) objectArray[2];
            items.add(new ControlItem(id, title, icon));
        }

        // 创建 GridLayoutManager 对象，设置列数为 2 列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ControlPageAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.updateData(items);

        // The listener gets the clicked element; its getId() string is matched against the ID_
        // constants in clickControlItem.
        adapter.setOnItemClickListener((itemVieww, position) -> {
            clickControlItem(itemVieww.getId());
        });
    }

    /**
     * Rebuilds the tile list from all nine entries in display order, dropping those whose support
     * check fails. Remote, trackpad, dewarping and device always stay. Example: with isFitting,
     * isCastSupport, isSupprotArwenControl and isAmbientSupport all false and no ambient-light
     * support, the result is remote, trackpad, dewarping, device, the same four as
     * createDefaultItem. Needs the adapter created by createDefaultItem.
     */
    private void updateControlItem() {
        Object[][] defItems = {
                {ID_REMOTE, getResources().getString(com.solreren.base.R.string.remote_home), R.mipmap.remote_icon},
                {ID_TRACKPAD, getResources().getString(com.solreren.base.R.string.trackpad_home), R.mipmap.mouse_icon},
                {ID_FITTING, getResources().getString(com.solreren.base.R.string.fitting), R.drawable.device_auto_fitting},
                {ID_DEWARPING, getResources().getString(com.solreren.base.R.string.dewarping_home), R.mipmap.take_photo_icon},
                {ID_CAST, "Screen Casting", R.drawable.device_screen_share},
                {ID_COMPANION, getResources().getString(com.solreren.base.R.string.companion_mode), R.mipmap.companion_device},
                {ID_AMBIENT_LIGHT, getResources().getString(com.solreren.base.R.string.ambient_light), R.mipmap.ambient_light},
                {ID_AMBIENT, getResources().getString(com.solreren.base.R.string.ambient_title), R.drawable.device_ambient},
                {ID_DEVICE, getResources().getString(com.solreren.base.R.string.device_info), R.mipmap.remote_info_icon},
        };
        List<ControlItem> items = new ArrayList<>();
        for (Object[] objectArray : defItems) {
            String id = (String) objectArray[0];
            // Each filter pairs one tile with its flag; the flags are set by the event handler and
            // setArwenSupport, each of which calls this method again afterwards.
            if (ID_FITTING.equals(id) && !isFitting) {
                continue;
            }
            if (ID_CAST.equals(id) && !isCastSupport) {
                continue;
            }
            if (ID_COMPANION.equals(id) && !isSupprotArwenControl) {
                continue;
            }

            // Ambient light is queried from JGManager at rebuild time instead of being cached in a
            // field.
            if (ID_AMBIENT_LIGHT.equals(id) && !JGManager.getInstance().isAmbientLightSupport()) {
                continue;
            }

            if (ID_AMBIENT.equals(id) && !isAmbientSupport) {
                continue;
            }
            String title = (String) objectArray[1];
            int icon = (int) objectArray[2];
            items.add(new ControlItem(id, title, icon));
        }

        adapter.updateData(items);
        // The click listener is set again with each rebuild, routing to the same dispatcher.
        adapter.setOnItemClickListener((itemVieww, position) -> {
            clickControlItem(itemVieww.getId());
        });
    }

    /**
     * Routes a tile click by its id. Remote, trackpad, dewarping, fitting and device return
     * silently without a link; cast, companion, ambient light and ambient start with no connection
     * check.
     */
    private void clickControlItem(String id) {
        if (ID_REMOTE.equals(id)) {
            // Remote is the one tile that accepts either a DeviceManager connection or a BLE link.
            if (!DeviceManager.getInstance().isConnect() && !connectManager.isAlreadyConnect()) {
                return;
            }
            Bundle bundle = new Bundle();
            // A BLE link takes precedence: RemoteControlActivity gets the BLE jump type plus the
            // stored random MAC, which defaults to an empty string when none is stored.
            if (connectManager.isAlreadyConnect()) {
                bundle.putString("TYPE_JUMP_CONTROL", "DEF_JUMP_TYPE_BLE");
                String mac = (String) SPUtils.get("TYPE_BLE_RANDOM_MAC", "");
                bundle.putString("TYPE_BLE_MAC", mac);
            } else {
                bundle.putString("TYPE_JUMP_CONTROL", "DEF_JUMP_TYPE_GESTURE");
            }
            IntentUtils.getInstence().intent(RemoteControlActivity.class, bundle);
        } else if (ID_TRACKPAD.equals(id)) {
            if (!DeviceManager.getInstance().isConnect()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("TYPE_JUMP_CONTROL", "DEF_JUMP_TYPE_MOUSE");
            IntentUtils.getInstence().intent(RemoteControlActivity.class, bundle);
        } else if (ID_DEWARPING.equals(id)) {
            if (!DeviceManager.getInstance().isConnect()) {
                return;
            }
            boolean ischeck = JGManager.getInstance().isArwenSupport();
            boolean istake = JGArwenManager.getInstance().isDewarpingSupport();
            device_name = JGManager.getInstance().getProductModel();
            if (!istake) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.device_unsupport_take_photo));
            } else if (!(ischeck || JGArwenManager.getInstance().getDewarpingType() >= 0) && !ischeck&&!JGManager.getInstance().hasDevice(device_name)) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.device_unsupport_take_photo));
            } else {
                IntentUtils.getInstence().intent(NewTakePhotoGuideActivity.class);
            }
        } else if (ID_FITTING.equals(id)) {
            if (!DeviceManager.getInstance().isConnect()) {
                return;
            }
            Bundle bundle = new Bundle();
            // The fitting guide is started with SCAN_RESULT false.
            bundle.putBoolean(JGStringConfig.SCAN_RESULT, false);
            IntentUtils.getInstence().intent(FittingNewTakePhotoGuideActivity.class, bundle);
        } else if (ID_CAST.equals(id)) {
            // Debounced inside projectionScreen.
            projectionScreen();
        } else if (ID_COMPANION.equals(id)) {
            IntentUtils.getInstence().intent(DeviceActivity.class);
        } else if (ID_DEVICE.equals(id)) {
            if (!DeviceManager.getInstance().isConnect()) {
                return;
            }
            IntentUtils.getInstence().intent(DeviceInfoActivity.class);
        } else if (ID_AMBIENT_LIGHT.equals(id)) {
            IntentUtils.getInstence().intent(AmbientLightActivity.class);
        } else if (ID_AMBIENT.equals(id)) {
            openAmbienceDialog();
        }
    }

    /**
     * Returns the device name, falling back to the product model when the name is null or empty.
     */
    private String getWifiName() {
        String dinfo = JGManager.getInstance().getDeviceName();
        if (!TextUtils.isEmpty(dinfo)) {
            return dinfo;
        }
        return JGManager.getInstance().getProductModel();
    }

    private void initBluetooth() {
        // The service UUID is set before the listener is added. Only CONNECTED acts, hiding the
        // wake button; other states leave it, and the periodic refresh decides its visibility
        // again.
        connectManager.setServiceUUID(JGStringConfig.BLE_SERVICE_UUID);
        // 添加状态监听
        connectManager.addConnectStateListener(new ConnectStateListener() {
            @Override
            public void onConnectStateChanged(String address, ConnectState state) {
                // 更新UI显示
                switch (state) {
                    case CONNECTED:
                        view.findViewById(R.id.str_on).setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initBluetooth runs again here, and the refresh restarts 2 seconds after each resume.
        initBluetooth();
        handler.removeMessages(DELAY_FRESH_STATE);
        handler.sendMessageDelayed(handler.obtainMessage(DELAY_FRESH_STATE), DELAY_FRESH_STATE_TIME);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh chain; handleMessage reschedules itself, so without this removal it
        // would keep firing while the fragment is paused.
        handler.removeMessages(DELAY_FRESH_STATE);
    }

    /**
     * Decides wake-button visibility and tile dimming. With a DeviceManager connection or a BLE
     * link, the button is hidden and tiles stay opaque. With neither, tiles are dimmed and the
     * button shows only if a BLE MAC is stored. Example: no links and a stored MAC gives a visible
     * button and non-remote tiles at 0.4 alpha.
     */
    private void freshConnectIcon() {
        boolean shouldShowAlpha = false;
        if (DeviceManager.getInstance().isConnect()) {
            view.findViewById(R.id.str_on).setVisibility(View.INVISIBLE);
        } else {
            if (connectManager.isAlreadyConnect()) {
                view.findViewById(R.id.str_on).setVisibility(View.INVISIBLE);
            } else {
                String bleMac = (String) SPUtils.get(JGStringConfig.MSG_TYPE_BLEMAC_INFO, "");
                if (TextUtils.isEmpty(bleMac)) {
                    view.findViewById(R.id.str_on).setVisibility(View.INVISIBLE);
                } else {
                    view.findViewById(R.id.str_on).setVisibility(View.VISIBLE);
                }
            shouldShowAlpha = true;

            }
        }
        setItemAlpha(shouldShowAlpha);
    }

    /**
     * Sets opacity on the tile views: 0.4 for every tile but remote when alpha is true, 1.0
     * otherwise.
     */
    private void setItemAlpha(boolean alpha) {
        ControlPageAdapter adapter = (ControlPageAdapter) recyclerView.getAdapter();
        // 检查 adapter 是否为 null
        if (adapter != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only children the layout manager currently holds are touched; views bound later pick
            // up the right alpha on the next two-second pass.
            int childCount = layoutManager.getChildCount();
            // 遍历所有的 item
            for (int i = 0; i < childCount; i++) {
                View itemView = layoutManager.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof ControlPageAdapter.ViewHolder) {
                    ControlPageAdapter.ViewHolder holder = (ControlPageAdapter.ViewHolder) viewHolder;
                    // The item view's tag is compared with ID_REMOTE; the remote tile stays opaque
                    // because clickControlItem lets it through with only a BLE link.
                    if (ID_REMOTE.equals(holder.itemView.getTag())) {
                        holder.itemView.setAlpha(1.0f);
                    } else {
                        if (alpha) {
                            holder.itemView.setAlpha(0.4f);
                        } else {
                            holder.itemView.setAlpha(1.0f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the companion-mode flag and rebuilds the tiles so the companion tile appears or
     * disappears at once.
     */
    private void setArwenSupport(boolean supprot) {
        isSupprotArwenControl = supprot;
        updateControlItem();
    }

    /**
     * Runs on the main thread with priority 100, so it is delivered ahead of lower-priority
     * subscribers to the same event. Each branch matches one event name and refreshes labels,
     * flags or tiles.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData msg) {
        if (JGStringConfig.MSG_TYPE_CONFIG.equals(msg.getEventName())) {
            updateDeviceImage();
            // The handler already runs on the main thread, so runOnUiThread executes the status
            // update immediately.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceManager.ConnectState states = DeviceManager.getInstance().getConnectState();
                    String statusname = getConnectStatusName(states);
                    wifi_tips.setText(statusname);
                }
            });
            setArwenSupport(JGManager.getInstance().isArwenSupport());
            // Asks for app info on the casting package now and the ambient package 500 ms later;
            // the MSG_DOMAIN_APP branch below reads app-info JSON for these same two packages and
            // sets the cast and ambient flags.
            PluginBridging.getInstance().requestAppInfor(null, "com.screen.casting.x");
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {

                @Override
                public void run() {
                    PluginBridging.getInstance().requestAppInfor(null, "com.solreren.overseas.atmosphere");
                }
            }, 500);
        } else if (JGStringConfig.MSG_DEVICE_SIMPLE_NAME.equals(msg.getEventName())) {
            // The payload must be a String for the labels to refresh, but the name is re-read
            // through getWifiName rather than taken from the payload.
            Object obj = msg.getData();
            if (null != obj && obj instanceof String) {
                String name = (String) obj;
                wifi_name.setText(getWifiName());
                String statusname = getConnectStatusName(DeviceManager.getInstance().getConnectState());
                wifi_tips.setText(statusname);
            }
        } else if (JGStringConfig.DEVICE_MSG_CONNECT.equals(msg.getEventName())) {
            // A connect event hides the wake button and refreshes both labels.
            view.findViewById(R.id.str_on).setVisibility(View.INVISIBLE);
            String statusname = getConnectStatusName(DeviceManager.getInstance().getConnectState());
            wifi_tips.setText(statusname);
            wifi_name.setText(getWifiName());
            if (JGMeManager.getInstance().getCurrentItem() != 3) {
                JGMeManager.getInstance().getCurrentItem();
            }
            // Restarts the error count so tipErrorShow gets up to four more events before
            // returning early.
            CUR_TIPS_NUM = 0;
        } else if (JGStringConfig.MSG_TYPE_RETRY.equals(msg.getEventName())) {
            // Retry and connect-error events do the same work: refresh the status text, count the
            // event in tipErrorShow, refresh the name.
            String statusname = getConnectStatusName(DeviceManager.getInstance().getConnectState());
            wifi_tips.setText(statusname);
            tipErrorShow(statusname);
            wifi_name.setText(getWifiName());
        } else if (JGStringConfig.MSG_TYPE_CONNECTERROR.equals(msg.getEventName())) {
            String statusname = getConnectStatusName(DeviceManager.getInstance().getConnectState());
            wifi_tips.setText(statusname);
            tipErrorShow(statusname);
            wifi_name.setText(getWifiName());
        } else if (JGStringConfig.MSG_DEVICEINFO_UPDATE.equals(msg.getEventName())) {
            wifi_name.setText(getWifiName());
            // The wake button shows only when a BLE MAC has been stored.
            String bleMac = (String) SPUtils.get(JGStringConfig.MSG_TYPE_BLEMAC_INFO, "");
            if (TextUtils.isEmpty(bleMac)) {
                str_on.setVisibility(View.INVISIBLE);
            } else {
                str_on.setVisibility(View.VISIBLE);
            }
        } else if (JGStringConfig.MSG_FITTING_UPDATE.equals(msg.getEventName())) {
            Object obj = msg.getData();
            // A non-Boolean or null payload is ignored and the fitting flag stays as it was.
            if (null != obj && obj instanceof Boolean) {
                boolean fitting = (Boolean) obj;
                isFitting = fitting;
                updateControlItem();
            }
        } else if (JGStringConfig.MSG_DOMAIN_APP.equals(msg.getEventName())) {
            // Expects JSON such as {"packageName": ..., "versionCode": ...}; other package names
            // are ignored.
            Object obj = msg.getData();
            if (null != obj && obj instanceof String) {
                String infos = (String) obj;
                try {
                    JSONObject info = new JSONObject(infos);
                    if (info.has("packageName")) {
                        String packageName = info.getString("packageName");
                        if ("com.screen.casting.x".equals(packageName)) {
                            if (info.has("versionCode")) {
                                // Cast needs versionCode 7 or higher. Example: versionCode 6 sets
                                // isCastSupport false and the rebuild drops the cast tile; a
                                // missing versionCode also sets it false.
                                if (info.getInt("versionCode") >= 7) {
                                    isCastSupport = true;
                                } else {
                                    isCastSupport = false;
                                }
                            } else {
                                isCastSupport = false;
                            }
                            updateControlItem();
                        } else if ("com.solreren.overseas.atmosphere".equals(packageName)) {
                            if (info.has("versionCode")) {
                                // Ambient needs versionCode 1101 or higher; a missing versionCode
                                // also sets it false.
                                if (info.getInt("versionCode") >= 1101) {
                                    isAmbientSupport = true;
                                } else {
                                    isAmbientSupport = false;
                                }
                            } else {
                                isAmbientSupport = false;
                            }
                            updateControlItem();
                        }
                    }
                } catch (JSONException e) {
                    // Thrown for malformed JSON or a versionCode that is not an int; the flags
                    // keep their old values and no rebuild happens.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the device picture from JGManager's ambient-light state once device info exists.
     * Returns early on empty info or a missing or null "device" key.
     */
    private void updateDeviceImage() {
        String devi = JGManager.getInstance().getDevicesInfor();
        if (TextUtils.isEmpty(devi)) {
            return;
        }
        try {
            JSONObject devobj = new JSONObject(devi);
            if (devobj.isNull("device")) {
                return;
            }
            // Local lookup; the viewDFicon field of the same name is not assigned here.
            ImageView viewDFicon = view.findViewById(R.id.device_img);
            if (JGManager.getInstance().isAmbientLightSupport()) {
                if (JGManager.getInstance().isAmbientLightWhite()) {
                    viewDFicon.setImageResource(R.mipmap.ambient_light_bg_white);
                } else {
                    viewDFicon.setImageResource(R.mipmap.ambient_light_bg);
                }
            } else {
                viewDFicon.setImageResource(R.drawable.equipment_icon);
            }
            // Stores an empty string under MSG_DEVICE_CONNECT_IMAGEURL after every successful
            // image choice.
            SPUtils.put(JGStringConfig.MSG_DEVICE_CONNECT_IMAGEURL, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts one retry or error event. Example: after four events with no connect between them,
     * the fifth raises CUR_TIPS_NUM to 5, above MAX_TIPS_NUM, and returns at once.
     */
    private void tipErrorShow(String statusname) {
        CUR_TIPS_NUM = CUR_TIPS_NUM + 1;
        if (CUR_TIPS_NUM > MAX_TIPS_NUM) {
            return;
        }
        if (JGMeManager.getInstance().getCurrentItem() != 3) {
            JGMeManager.getInstance().getCurrentItem();
        }
    }

    @SuppressLint("MissingPermission")
    private void strOn() {
        if (!isBluetoothEnabled()) {
            openBluetoothSettings();
        } else {
            //检查权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.BLUETOOTH_ADMIN}, PERMISSION_REQUEST_ADS);
                return;
            }
            // SDK above 30 means API 31 and up, where BLUETOOTH_ADVERTISE is a runtime permission;
            // if it is missing the user is sent to a dialog rather than a request.
            if (Build.VERSION.SDK_INT > 30) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                    waringDialog();
                    return;
                }
            }
            String bleMac = (String) SPUtils.get(JGStringConfig.MSG_TYPE_BLEMAC_INFO, "");
            LogUtil.d("bledebug strOn mac=" + bleMac);
            // sendWoBleMtkBegin returns unless the stored value splits into exactly six
            // colon-separated parts.
            this.sendWoBleMtkBegin(bleMac, null);
        }
    }

    /**
     * Explains the nearby-devices permission and offers to open this app's settings page.
     */
    private void waringDialog() {
        Dialog dialog = new Dialog(getContext(), com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_delete, null);
        dialog.setContentView(view);
        if (view.findViewById(R.id.waringmsg) != null && view.findViewById(R.id.waringmsg) instanceof TextView) {
            ((TextView) view.findViewById(R.id.waringmsg)).setText(getString(com.solreren.base.R.string.waring_nearby));
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then opens this package's app-details settings page; a failure
                // to start it is only printed.
                dialog.dismiss();
                // 创建打开应用权限设置页面的 Intent 对象
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                try {
                    // 启动应用权限设置页面
                    startActivity(intent);
                } catch (Exception e) {
                    // 异常处理
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound to the main looper, so freshConnectIcon touches views on the UI thread. Each
     * DELAY_FRESH_STATE message refreshes and schedules the next one 2 seconds later; onPause and
     * onResume stop and restart the chain.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELAY_FRESH_STATE) {
                freshConnectIcon();
                connectBle();
                // Removing before re-sending keeps at most one refresh message pending, even if
                // initView or onResume queued another.
                handler.removeMessages(DELAY_FRESH_STATE);
                handler.sendMessageDelayed(handler.obtainMessage(DELAY_FRESH_STATE), DELAY_FRESH_STATE_TIME);
            }
        }
    };

    private void connectBle() {
    }

    /**
     * Starts a wake burst for the device with the given MAC. It sends a power key press (1) and,
     * 100 ms later, a release (0) through PluginBridging, then schedules five advertisements.
     */
    public void sendWoBleMtkBegin(String mac, AdvertiseCallback advertiseCallback) {
        //数据判断
        String[] macParts = mac.split(":");
        if (macParts.length != 6) {
            return;
        }
        PluginBridging.getInstance().sendCommandToDevice(null, JGStringConfig.KEYCODE_NEWKEY_POWER, 1);
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PluginBridging.getInstance().sendCommandToDevice(null, JGStringConfig.KEYCODE_NEWKEY_POWER, 0);
            }
        }, 100);
        //解析mac地址
        byte[] advData = new byte[6];
        for (int indexs = 0; indexs < 6; indexs++) {
            advData[indexs] = (byte) Integer.parseInt(macParts[indexs], 16);
        }
        // Five sends at 0, 800, 1600, 2400 and 3200 ms on the UI thread, all sharing the same
        // parsed advData.
        for (int index = 0; index < 5; index++) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {

                @Override
                public void run() {
                    sendWobleMtk(advData, advertiseCallback);
                }
            }, index * 800);
        }
    }

    /**
     * Builds one 12-byte manufacturer payload and hands it to advertiser; it returns true whether
     * or not advertising starts.
     */
    public boolean sendWobleMtk(byte[] macBytes, AdvertiseCallback advertiseCallback) {
        // Pre-increment first, so the first payload carries 1; the step after 126 goes to 127 and
        // is reset to 0.
        if (++indexAdd > 126) {
            indexAdd = 0;
        }
        // Layout: counter, the six MAC bytes in reverse order, then five 0xFF bytes. Example:
        // AA:BB:CC:DD:EE:FF gives [n, FF, EE, DD, CC, BB, AA, FF, FF, FF, FF, FF].
        byte[] command = new byte[]{(byte) indexAdd, macBytes[5], macBytes[4], macBytes[3], macBytes[2], macBytes[1], macBytes[0], -1, -1, -1, -1, -1};
        // The payload goes under manufacturer id 70.
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(70, command).build();
        // Each advertisement is asked to last 5000 ms, longer than the 800 ms spacing, so the five
        // requests overlap in time.
        advertiser(data, 5000);
        return true;
    }

    /**
     * Starts a low-power, low-TX, non-connectable advertisement that stops after time
     * milliseconds. Success or failure is only logged; callers are not told.
     */
    public void advertiser(AdvertiseData data, int time) {
        // The default adapter is fetched again on each call and kept in mBluetoothAdapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER)
                .setConnectable(false)
                .setTimeout(time)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_LOW)
                .build();

        @SuppressLint("MissingPermission")
        BluetoothLeAdvertiser bluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
        // Null when Bluetooth is off or the hardware lacks LE advertising; the payload is then
        // dropped.
        if (bluetoothLeAdvertiser == null) {
            Log.d("BLE", "nxfdebug Advertiser unavailable");
            return;
        }
        bluetoothLeAdvertiser.startAdvertising(settings, data, new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                Log.d("BLE", "nxfdebug Advertising started");
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                Log.d("BLE", "nxfdebug Advertising failed with error code: " + errorCode);
            }
        });
    }

    /**
     * Opens the system Bluetooth settings; if no screen can start, a toast is shown and the
     * exception is printed.
     */
    private void openBluetoothSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort(getString(com.solreren.base.R.string.bluetooth));
            e.printStackTrace();
        }
    }

    //判断蓝牙是否开启
    public static boolean isBluetoothEnabled() {
        // Static check: false when the device has no Bluetooth adapter, otherwise the adapter's
        // enabled state.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            Log.w("BLE", "Bluetooth is not supported on this device.");
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // strOn runs right after the permission requests without waiting for their answers;
            // onRequestPermissionsResult calls strOn again when the answers come back.
            if (id == R.id.str_on) {
                //检查权限
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
                }
                checkBluetoothPermission();
                strOn();
            } else if (id == R.id.wifi_layout) {
                IntentUtils.getInstence().intent(ConnectDeviceActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the DeviceManager state to a label; any state not listed gives an empty string, and a
     * null state throws NullPointerException at the switch.
     */
    private String getConnectStatusName(DeviceManager.ConnectState file) {
        String statusname = "";
        switch (file) {
            case CONNECT_ERROR:
                statusname = getResources().getString(com.solreren.base.R.string.state_disconnect);
                break;
            case DISCONNECTED:
                statusname = getResources().getString(com.solreren.base.R.string.state_error);
                break;
            case CONNECTED:
                statusname = getResources().getString(com.solreren.base.R.string.state_connect);
                break;
            case RETRY_CONNECT:
                statusname = getString(com.solreren.base.R.string.cur_connecting);
                break;
        }
        return statusname;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than onDestroyView, so events still reach the fragment
        // between those two callbacks.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                strOn();
            } else {
                // 权限被拒绝
                Log.e("BLE", "Coarse location permission not granted");
            }
        } else if (requestCode == PERMISSION_REQUEST_FINE_LOCATION) {
            strOn();
        } else if (requestCode == PERMISSION_REQUEST_ADS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                strOn();
            } else {
                // 权限被拒绝
                Log.e("BLE", "PERMISSION_REQUEST_ADS permission not granted");
            }
        } else if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                strOn();
            } else {
                // 权限被拒绝
                Log.e("BLE", "PERMISSION_REQUEST_LOCATION permission not granted");
            }
        }
    }

    /**
     * Does nothing below API 23, where location permissions are granted at install. Codes 10 and
     * 11 have no branch in onRequestPermissionsResult, so only the code 3 answer leads back to
     * strOn.
     */
    private void checkBluetoothPermission() {
        // 检查是否有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查粗略定位权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
            }

            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 11);
            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

            // 检查精确定位权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_FINE_LOCATION);
            }
        }
    }

    /**
     * Time of the last accepted screen-cast tap, used to debounce projectionScreen.
     */
    private long mLastClickProjectionScreen = 0;

    /**
     * 启动投屏
     */
    private void projectionScreen() {
        // Taps less than 1000 ms after the last accepted one are ignored. Example: taps at 0, 600
        // and 1200 ms launch at 0 and 1200; the ignored tap does not move the window.
        long now = System.currentTimeMillis();
        if (now - mLastClickProjectionScreen < 1000) {
            return;
        }
        // The open request for the casting package goes to the device before ScreenCastActivity
        // starts.
        openCast();

        IntentUtils.getInstence().intent(ScreenCastActivity.class);
        mLastClickProjectionScreen = now;
    }

    /**
     * Sends {"pkg_name": casting package} as a MSG_OPEN_APP message; a JSONException is only
     * printed.
     */
    private void openCast() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("pkg_name", "com.screen.casting.x");
            PluginBridging.getInstance().commonSendInfor(JGStringConfig.MSG_OPEN_APP, jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm before starting the ambient app. Cancel only closes the dialog;
     * confirm sends the open request and then starts AmbientActivity.
     */
    private void openAmbienceDialog() {
        Dialog dialog = new Dialog(getContext(), com.solreren.base.R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_save_tips_intl, null);
        dialog.setContentView(view);
        if (view.findViewById(R.id.dialog_title) != null && view.findViewById(R.id.dialog_title) instanceof TextView) {
            ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(com.solreren.base.R.string.notice));
        }
        if (view.findViewById(R.id.dialog_content) != null && view.findViewById(R.id.dialog_content) instanceof TextView) {
            ((TextView) view.findViewById(R.id.dialog_content)).setText(getString(com.solreren.base.R.string.ambiance_ensure_tips));
        }
        if (view.findViewById(R.id.unsave_btn) != null && view.findViewById(R.id.unsave_btn) instanceof TextView) {
            ((TextView) view.findViewById(R.id.unsave_btn)).setText(getString(com.solreren.base.R.string.cancel));
            ((TextView) view.findViewById(R.id.unsave_btn)).setTextColor(getResources().getColor(com.solreren.base.R.color.black));
        }
        if (view.findViewById(R.id.save_btn) != null && view.findViewById(R.id.save_btn) instanceof TextView) {
            ((TextView) view.findViewById(R.id.save_btn)).setText(getString(com.solreren.base.R.string.sure));
            ((TextView) view.findViewById(R.id.save_btn)).setTextColor(getResources().getColor(com.solreren.base.R.color.black));
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.unsave_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first so the dialog does not outlive the activity switch.
                dialog.dismiss();
                openAmbience();
                IntentUtils.getInstence().intent(AmbientActivity.class);
            }
        });
    }

    /**
     * The launch intent is AMBIENT_APP_URI, then the logged-in user id, then AMBIENT_APP_URI_END,
     * sent with the ambient package name as MSG_OPEN_APP.
     */
    private void openAmbience() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("pkg_name",  "com.solreren.overseas.atmosphere");
            jo.put("launch_intent", JGStringConfig.AMBIENT_APP_URI + JGLoginManager.getInstance().getUserId() + JGStringConfig.AMBIENT_APP_URI_END);
            PluginBridging.getInstance().commonSendInfor(JGStringConfig.MSG_OPEN_APP, jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tile ids shared by the tile lists, clickControlItem and the tag check in setItemAlpha;
     * changing one string means updating all three uses.
     */
    private static final String ID_REMOTE = "remote";
    private static final String ID_TRACKPAD = "trackpad";
    private static final String ID_FITTING = "fitting";
    private static final String ID_DEWARPING = "dewarping";
    private static final String ID_CAST = "cast";
    private static final String ID_COMPANION = "companion";
    private static final String ID_DEVICE = "device";
    private static final String ID_AMBIENT_LIGHT = "ambient_light";
    private static final String ID_AMBIENT = "ambient";
}

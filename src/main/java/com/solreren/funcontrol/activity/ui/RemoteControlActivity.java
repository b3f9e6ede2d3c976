/*
 * Turns a phone screen into a remote control for a connected device, sending key codes, mouse
 * moves and mode commands through PluginBridging, or through BLE GATT writes when it is opened for
 * a Bluetooth target. initView reads the launch extras and the saved mode, then shows one of two
 * panels: a key pad, or a touch pad used for gesture or trackpad input. Every click, touch and
 * slide ends in sendKey, sendMouseEvent or a direct PluginBridging call, and these share one
 * throttle timestamp. In key mode a GATT callback reads a device-info characteristic. That read
 * can swap the visible button row and the key set that later clicks use.
 */
package com.solreren.funcontrol.activity.ui;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.blakequ.bluetooth_manager_lib.connect.BluetoothConnectManager;
import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.bean.Trackpad;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.devicecontrol.devicemanager.CallbackContext;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.devicecontrol.devicemanager.PluginBridging;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.BtnUtils;
import com.solreren.uicommon.utils.LogUtil;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class RemoteControlActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_layout;
    private ImageView change_layout;
    private TextView title_tv;
    private TextView keyUp;
    private Button key_ok;
    private TextView keyDown,keyLeft,keyRight,key_video_dov,key_focus_dov
            ,key_video_add,key_focus_add;
    private ImageView remotePower, remoteAccompany, remoteLight, remoteMenu, remoteHome, remote_back;
    private Trackpad mTrackpad;
    /**
     * One callback context is passed to every PluginBridging call in this screen, so every key,
     * mouse and text command reports through the same "sendKey" context.
     */
    private final CallbackContext callbackContext = new CallbackContext("sendKey");
    private ImageView remote_video, remote_focus;
    private LinearLayout remote_bg;
    private RelativeLayout remote_key_bg,remote_key_model,remote_touch_model;
    /**
     * The values 0 and 1 match the item positions in the mode popup built in showModelSelect, so
     * the clicked position is compared with these constants directly.
     */
    private static final int KEY_MODEL = 0;
    private static final int GESTURE_MODEL = 1;
    private static final int TRACKPAD_MODEL = 2;

    /**
     * It starts at 0, which equals KEY_MODEL, so the key-pad branch of initView leaves it at key
     * mode without setting it.
     */
    private int mCurModel;
    private boolean ismove = false;
    private static final int TIME_LIMIT = 80; //防止快速点击
    /**
     * BLE key sends use this 10 ms gap instead of the 80 ms TIME_LIMIT, so BLE keys can follow
     * each other more closely than network keys.
     */
    private static final int TIME_LIMIT_BLE = 10;
    private JGTextBoldView tvTitle;
    private float posX, posY, curPosX, curPosY;
    /**
     * sendKey, sendMouseEvent and sendMouseWheel all read and reset this one timestamp. A key sent
     * at t=1000 therefore blocks a mouse move at t=1050, because 50 is not above 80, while a move
     * at t=1081 goes through. It is set when the activity is constructed, so a send within the
     * first 80 ms after that is dropped.
     */
    private long disTime = System.currentTimeMillis();
    final int GOTO_READ = 0;
    /**
     * Set in onResume and onPause. A resume at 5000 ms followed by a pause at 8000 ms leaves
     * duration at 3000.
     */
    private long startTime = System.currentTimeMillis(), duration = 0;
    private LinearLayout remote_video_layout, remote_focus_layout;
    /**
     * Selects the alternative key codes checked through isUseNewKey. It starts from JGManager in
     * initView and can be overwritten by the BLE device-info read.
     */
    private boolean isNewKey = false;

    /**
     * The "TYPE_JUMP_CONTROL" extra from the launching intent. It stays "" when there are no
     * extras and may become null if the key is missing, which is why every comparison puts the
     * literal first.
     */
    String typeControl = "";
    /**
     * True only for the "DEF_JUMP_TYPE_BLE" launch. It makes sendKey use GATT writes instead of
     * PluginBridging.
     */
    private boolean isBleControl = false;
    /**
     * Assigned only in the key-pad branch of initView. A BLE launch always takes that branch, so
     * sendBleKey finds it set.
     */
    private BluetoothConnectManager connectManager = null;
    /**
     * MAC address from the "TYPE_BLE_MAC" extra. It is used for every reconnect, and an empty
     * value turns reconnectBle into a no-op.
     */
    private String bleMAc = "";


    /**
     * Parses comma-separated KEY:VALUE pairs into a DeviceInfo. For example, "A:1,N:0,V:15,R:x2"
     * gives isArwen true, useNativeKeycode false, volume 15 and remoteVersion "x2". Keys not
     * present keep the DeviceInfo defaults, and unknown keys are ignored.
     */
    public DeviceInfo parseDeviceInfo(String data) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // 按照","分割字符串
        String[] dataArray = data.split(",");
        for (String item : dataArray) {
            // 按照":"分割键值对
            String[] keyValue = item.split(":");
            // Pairs that do not split into exactly two parts are skipped, such as "R:1:2" or an
            // item with no colon. Any value containing a colon is therefore lost.
            if (keyValue.length == 2) {
                String key = keyValue[0].trim();
                String value = keyValue[1].trim();
                switch (key) {
                    case "A":
                        // Only the exact string "1" counts as true. "0", "true" or "01" all give
                        // false.
                        deviceInfo.setArwen("1".equals(value));
                        break;
                    case "N":
                        deviceInfo.setUseNativeKeycode("1".equals(value));
                        break;
                    case "V":
                        // A non-numeric V value makes parseInt throw NumberFormatException, and
                        // nothing in this method catches it.
                        deviceInfo.setVolume(Integer.parseInt(value));
                        break;
                    case "R":
                        deviceInfo.setRemoteVersion(value);
                        break;
                }
            }
        }

        return deviceInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_control);
        initView();//初始化控件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BtnUtils.stopMusic();
    }

    private void initView() {

        // The starting value, used until a BLE device-info read replaces it.
        isNewKey = JGManager.getInstance().isNewKey();

        //设置状态栏字体颜色
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.0f)
                .init();

        ImageView iv_BackArrow = findViewById(R.id.iv_BackArrow);
        toolbar = findViewById(R.id.tb_Toolbar);
        ImmersionBar.setTitleBar(this, toolbar);
        ((LinearLayout) findViewById(R.id.change_layout_btn)).setOnClickListener(this);

        tvTitle = (JGTextBoldView) findViewById(R.id.tv_Title);
        tvTitle.setText(getResources().getString(com.solreren.base.R.string.gesture_mode));
        iv_BackArrow.setOnClickListener(this);

        //处理标题栏
        String tbTitle = getResources().getString(com.solreren.base.R.string.gesture_mode);


        // Mode saved by the popup in showModelSelect. It defaults to gesture mode when nothing has
        // been stored.
        String modelType = (String) SPUtils.get(JGStringConfig.MSG_KEY_MODEL, "DEF_JUMP_TYPE_GESTURE");
        if (modelType.equals("TYPE_JUMP_CONTROL"))
        {
            tbTitle = getResources().getString(com.solreren.base.R.string.key_mode);
            tvTitle.setText(tbTitle);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read together. A missing key gives null, which the literal-first
            // equals checks below handle.
            typeControl = bundle.getString("TYPE_JUMP_CONTROL");
            bleMAc = bundle.getString("TYPE_BLE_MAC");

            LogUtil.d("bledebug remote" + " blemac="+bleMAc);

            if ("DEF_JUMP_TYPE_MOUSE".equals(typeControl)) {
                tbTitle = getResources().getString(com.solreren.base.R.string.trackpad_mode);
                findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
                tvTitle.setText(tbTitle);
            }

            // 隐藏切换按钮 ，设置为KEY MODE
            if ("DEF_JUMP_TYPE_BLE".equals(typeControl)) {
                // BLE control hides the mode switch and forces the key pad by overriding the saved
                // mode below, whatever the user chose earlier.
                tbTitle = getResources().getString(com.solreren.base.R.string.key_mode);
                findViewById(R.id.change_layout_btn).setVisibility(View.INVISIBLE);
                isBleControl = true;
                // Because of this override, the branch selection at the end of initView picks the
                // key-pad panel for a BLE launch.
                modelType = "TYPE_JUMP_CONTROL";
            }

        }
        title_tv = (TextView) findViewById(R.id.title_tv);


        // It assigns remotePower, remoteLight, remoteMenu and remoteHome, with their listeners;
        // they are null until it does.
        setArwenShow(JGManager.getInstance().isArwenSupport());

        keyUp = findViewById(R.id.key_up);
        key_ok = findViewById(R.id.key_ok);
        key_ok.setOnClickListener(this);
        keyLeft = findViewById(R.id.key_left);
        keyRight = findViewById(R.id.key_right);
        keyDown = findViewById(R.id.key_down);
        remote_video = findViewById(R.id.remote_video);
        remote_video.setOnClickListener(this);
        remote_video_layout = findViewById(R.id.remote_video_layout);
        remote_focus_layout = findViewById(R.id.remote_focus_layout);
        remote_focus = findViewById(R.id.remote_focus);
        remote_focus.setOnClickListener(this);
        remote_bg = findViewById(R.id.remote_bg);
        remote_bg.setOnClickListener(this);
        remote_back = findViewById(R.id.remote_back);
        remote_back.setOnClickListener(this);

        key_video_dov = findViewById(R.id.key_video_dov);
        key_video_dov.setOnClickListener(this);
        key_focus_dov = findViewById(R.id.key_focus_dov);
        key_focus_dov.setOnClickListener(this);
        key_focus_add = findViewById(R.id.key_focus_add);
        key_focus_add.setOnClickListener(this);
        remote_key_bg = findViewById(R.id.remote_key_bg);
        key_video_add = findViewById(R.id.key_video_add);
        key_video_add.setOnClickListener(this);


        remote_key_model = findViewById(R.id.remote_key_model);
        remote_touch_model = findViewById(R.id.remote_touch_model);
        mTrackpad = findViewById(R.id.track_pad);

        // tbTitle has been overwritten by whichever of the checks above matched last, and this
        // sets the title that is finally shown.
        tvTitle.setText(tbTitle);
        // The mouse launch is checked first, so it wins over any saved mode. It also tells the
        // device to open mouse mode straight away.
        if ("DEF_JUMP_TYPE_MOUSE".equals(typeControl)) { // 直接进入触摸板模式
            remote_key_model.setVisibility(View.GONE);
            remote_touch_model.setVisibility(View.VISIBLE);
            TextView touch_pad_txt = (TextView) findViewById(R.id.touch_pad_txt);
            touch_pad_txt.setText(com.solreren.base.R.string.trackpad_txt);
            mCurModel = TRACKPAD_MODEL;
            sendMouseOpen();
        } else if ("TYPE_JUMP_CONTROL".equals(modelType)) {
            remote_key_model.setVisibility(View.VISIBLE);
            remote_touch_model.setVisibility(View.GONE);

            // The GATT callback installed by readCfgEvent needs this manager, so the manager must
            // be fetched before readCfgEvent runs.
            connectManager = BleManager.getConnectManager(JGNetGlobal.getApplicationContext());

                readCfgEvent();

        } else if ("DEF_JUMP_TYPE_GESTURE".equals(modelType)) {
            remote_key_model.setVisibility(View.GONE);
            remote_touch_model.setVisibility(View.VISIBLE);

            // This branch also covers the default "DEF_JUMP_TYPE_GESTURE" value. A saved value
            // matching none of the three strings leaves both panels as the layout defines them and
            // mCurModel at KEY_MODEL.
            mCurModel = GESTURE_MODEL;
        }

        //方向键
        keyUp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    // The key is sent on finger down, not on release, and the pad background
                    // switches to the pressed-direction image until ACTION_UP restores it. Any
                    // popup panel is closed first.
                    case MotionEvent.ACTION_DOWN:
                        handleKeyHide();
                        sendKey(KeyEvent.KEYCODE_DPAD_UP);
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_key_up_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_comtrol_bg));
                        break;
                }
                // Returning true consumes the whole gesture, so the view receives the later
                // ACTION_UP used to restore the background.
                return true;
            }
        });
        // Same press handling as the up key, with the left code and image.
        keyLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        handleKeyHide();
                        sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_key_left_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_comtrol_bg));
                        break;
                }
                return true;
            }
        });
        keyRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        handleKeyHide();
                        sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_key_right_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_comtrol_bg));
                        break;
                }
                return true;
            }
        });
        keyDown.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        handleKeyHide();
                        sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_key_down_bg));
                        break;
                    case MotionEvent.ACTION_UP:
                        remote_key_bg.setBackground(getResources().getDrawable(R.mipmap.remote_comtrol_bg));
                        break;
                }
                return true;
            }
        });
        // The trackpad reports clicks, slides and finger down/up. The current mode decides whether
        // a slide becomes arrow keys or mouse movement.
        mTrackpad.setTouchEventCallback(new Trackpad.TouchEventCallback() {
            @Override
            public void onClick() {
                // In trackpad mode a tap is a mouse-left key; in gesture mode it is the D-pad
                // center key.
                if (mCurModel == TRACKPAD_MODEL) {
                    sendKey(JGStringConfig.KEYCODE_MOUSE_LEFT); // 鼠标按键
                } else {
                    sendKey(KeyEvent.KEYCODE_DPAD_CENTER);
                }
            }

            @Override
            public void onFingerSlide(float x, float y, int mFingerCount) {
                if (mCurModel == GESTURE_MODEL) {
                    handleGestureSlide(x, y);
                } else if (mCurModel == TRACKPAD_MODEL) {
                    handleTrackPadSlide(x, y, mFingerCount);
                }
            }

            @Override
            public void onTouchDown(float x, float y, int mFingerCount) {
                handleKeyHide();

                // A one-finger touch sends the mouse-left code with 0 and a two-finger touch sends
                // it with 1. Counts above two send nothing.
                if (mFingerCount == 1) {
                    PluginBridging.getInstance().sendCommandToDevice(callbackContext, JGStringConfig.KEYCODE_MOUSE_LEFT, 0);
                } else if (mFingerCount == 2) {
                    PluginBridging.getInstance().sendCommandToDevice(callbackContext, JGStringConfig.KEYCODE_MOUSE_LEFT, 1);
                }
            }
            @Override
            public void onDoubleClick() {
            }
            @Override
            public void onSingleClick() {
            }

            @Override
            public void onTouchUp(float x, float y, int mFingerCount) {
                // Only a two-finger lift sends the 0 value again, pairing with the 1 sent on
                // two-finger down.
                if (mFingerCount == 2) {
                    PluginBridging.getInstance().sendCommandToDevice(callbackContext, JGStringConfig.KEYCODE_MOUSE_LEFT, 0);
                }
            }
        });
    }

    /**
     * Shows the 5-button or the 4-button row, hides the other, and rebinds the four shared button
     * fields, with their click listeners, to the shown row's views. Only the 5-button row has
     * remoteAccompany. It runs again when the BLE device-info read says which row the projector has.
     */
    private void setArwenShow(boolean isArwen) {
        if (isArwen) { //登瀛洲0台款
            findViewById(R.id.remote_5btns).setVisibility(View.VISIBLE);
            findViewById(R.id.remote_4btns).setVisibility(View.GONE);
            remoteAccompany = findViewById(R.id.remote_accompany);
            remoteAccompany.setOnClickListener(this);
            remotePower = findViewById(R.id.remote_power_new);
            remoteLight = findViewById(R.id.remote_light_new);
            remoteMenu = findViewById(R.id.remote_menu_new);
            remoteHome = findViewById(R.id.remote_home_new);
        } else {
            findViewById(R.id.remote_4btns).setVisibility(View.VISIBLE);
            findViewById(R.id.remote_5btns).setVisibility(View.GONE);
            remotePower = findViewById(R.id.remote_power);
            remoteLight = findViewById(R.id.remote_light);
            remoteMenu = findViewById(R.id.remote_menu);
            remoteHome = findViewById(R.id.remote_home);
        }
        remotePower.setOnClickListener(this);
        remoteLight.setOnClickListener(this);
        remoteMenu.setOnClickListener(this);
        remoteHome.setOnClickListener(this);
    }

    /**
     * Turns a slide into one arrow key when a component is beyond 25 in magnitude. X is tested
     * before Y, so x=30, y=-40 sends RIGHT, while x=10, y=-40 sends UP. A value of exactly 25
     * sends nothing.
     */
    private void handleGestureSlide(float x, float y) {
        if (x > 0 && Math.abs(x) > 25) {
            sendKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        } else if (x < 0 && Math.abs(x) > 25) {
            sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (y > 0 && Math.abs(y) > 25) {
            sendKey(KeyEvent.KEYCODE_DPAD_DOWN);
        } else if (y < 0 && Math.abs(y) > 25) {
            sendKey(KeyEvent.KEYCODE_DPAD_UP);
        }
    }

    /**
     * A two-finger slide first re-sends mouse-left with 1. The offset is then scaled by 3 and sent
     * as a mouse move.
     */
    private void handleTrackPadSlide(float x, float y, int actionId) {
        if (actionId == 2) {
            PluginBridging.getInstance().sendCommandToDevice(callbackContext, JGStringConfig.KEYCODE_MOUSE_LEFT, 1);
        }

        // The casts truncate toward zero before scaling. x=4.7 gives 4, sent as 12, and x=-4.7
        // gives -4, sent as -12. Slides under 1 in magnitude become 0.
        int intX = (int) x;
        int intY = (int) y;

        sendMouseEvent(intX * 3, intY * 3);
    }

    /**
     * Shows a two-item popup under the mode button. The item's position is compared with KEY_MODEL
     * and GESTURE_MODEL to switch panels, title, saved mode and mCurModel.
     */
    private void showModelSelect(View view) {
        // The arrow points the other way while the popup is open, and the dismiss listener turns
        // it back to 0.
        rotationImage(findViewById(R.id.iv_arrow), 180);
        final ListPopupWindow popupWindow = new ListPopupWindow(this);
        List<String> modelObjs = new ArrayList<String>();
        modelObjs.add(getString(com.solreren.base.R.string.key_mode));
        modelObjs.add(getString(com.solreren.base.R.string.gesture_mode));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.remote_control_list_item, modelObjs);
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置为匹配视图内容的宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置为匹配视图内容的高度
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.remote_ctr_popup_bg));
        popupWindow.setAnchorView(view);
        popupWindow.setModal(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rotationImage(findViewById(R.id.iv_arrow), 0);
            }
        });
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (position == KEY_MODEL) { // 按键模式
                    remote_key_model.setVisibility(View.VISIBLE);
                    remote_touch_model.setVisibility(View.GONE);
                    tvTitle.setText(getResources().getString(com.solreren.base.R.string.key_mode));
                    // Saving the choice here makes the next initView open in the same mode, using
                    // the strings that initView compares against.
                    SPUtils.put(JGStringConfig.MSG_KEY_MODEL, "TYPE_JUMP_CONTROL");
                    mCurModel = KEY_MODEL;
                    // Leaving trackpad input tells the device to close mouse mode.
                    sendMouseClose();
                } else if (position == GESTURE_MODEL) {
                    remote_key_model.setVisibility(View.GONE);
                    remote_touch_model.setVisibility(View.VISIBLE);
                    tvTitle.setText(getResources().getString(com.solreren.base.R.string.gesture_mode));
                    SPUtils.put(JGStringConfig.MSG_KEY_MODEL, "DEF_JUMP_TYPE_GESTURE");
                    TextView touch_pad_txt = (TextView) findViewById(R.id.touch_pad_txt);
                    touch_pad_txt.setText(com.solreren.base.R.string.click_sure);
                    mCurModel = GESTURE_MODEL;
                    sendMouseClose();
                } else if (position == TRACKPAD_MODEL) {
                    TextView touch_pad_txt = (TextView) findViewById(R.id.touch_pad_txt);
                    touch_pad_txt.setText(com.solreren.base.R.string.trackpad_txt);
                    remote_key_model.setVisibility(View.GONE);
                    remote_touch_model.setVisibility(View.VISIBLE);
                    tvTitle.setText(getResources().getString(com.solreren.base.R.string.trackpad_mode));
                    mCurModel = TRACKPAD_MODEL;
                    sendMouseOpen();
                    return;
                }
            }
        });
        // show() comes before the ListView styling because ListPopupWindow.getListView returns
        // null until the popup is showing.
        popupWindow.show();
        // 设置 ListView 的分割线和高度
        ListView listView = popupWindow.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.remote_control_item_divider)); // 设置分割线
        listView.setDividerHeight(2); // 设置分割线高度为 2 像素
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    //点击事件
    @Override
    public void onClick(View view) {
        // The video and focus toggles manage their own panels below, so they are excluded here.
        // Any other click closes the open panel unless it is that panel's own +/- button.
        if (view.getId() != R.id.remote_video && view.getId() != R.id.remote_focus){
            handleKeyHide(view.getId());
        }

        if (view.getId() == R.id.iv_BackArrow) {
            finish();
            return;
        }else if (view.getId() == R.id.change_layout_btn){
            // In mouse launches the selector is never shown, matching the hidden arrow set in
            // initView.
            if(!"DEF_JUMP_TYPE_MOUSE".equals(typeControl)) {
                showModelSelect(view);
            }
            return;
        }else if (view.getId() == R.id.key_video_dov){
            sendKey(KeyEvent.KEYCODE_VOLUME_UP);
            return;
        }else if (view.getId() == R.id.key_video_add){
            sendKey(KeyEvent.KEYCODE_VOLUME_DOWN);
            return;
        }else if (view.getId() == R.id.key_focus_dov) {
            // With the new key set, both focus buttons send the same autofocus code instead of a
            // focus direction.
            if (isUseNewKey()) {
                sendKey(JGStringConfig.KEYCODE_NEWKEY_AUTOFOCUS);
            } else {
                sendKey(JGStringConfig.KEYCODE_FOCUS_DOWN);
            }
            return;
        }else if (view.getId() == R.id.key_focus_add){
            if (isUseNewKey()) {
                sendKey(JGStringConfig.KEYCODE_NEWKEY_AUTOFOCUS);
            } else {
                sendKey(JGStringConfig.KEYCODE_FOCUS_UP);
            }
            return;
        }

        //5个按钮
        if (view.getId() == R.id.remote_power || view.getId() == R.id.remote_power_new) {
            // The power code is chosen in priority order: new key set first, then JGManager's
            // support flag, then the plain power code. JGManager is asked here, not the BLE
            // device-info result.
            if (isUseNewKey()) {
                sendKey(JGStringConfig.KEYCODE_NEWKEY_POWER);
            } else if (JGManager.getInstance().isArwenSupport()) { //处理登瀛洲 不同固件版本 遥控器按钮定义
                sendKey(JGStringConfig.KEYCODE_SHUT_DOWN);
            } else {
                sendKey(JGStringConfig.KEYCODE_POWER);
            }
        } else if (view.getId() == R.id.remote_accompany) {
            sendKey(JGStringConfig.KEYCODE_ACCOMPANY);
        } else if (view.getId() == R.id.remote_back) {
            sendKey(KeyEvent.KEYCODE_BACK);
        } else if (view.getId() == R.id.remote_light || view.getId() == R.id.remote_light_new) {
            if (isUseNewKey()) {
                // The new key set sends 145 for the light button instead of KEYCODE_LIGHT.
                sendKey(145);
            } else {
                sendKey(JGStringConfig.KEYCODE_LIGHT);
            }
        } else if (view.getId() == R.id.remote_menu || view.getId() == R.id.remote_menu_new) {
            sendKey(KeyEvent.KEYCODE_MENU);
        } else if (view.getId() == R.id.remote_home || view.getId() == R.id.remote_home_new) {
            sendKey(KeyEvent.KEYCODE_HOME);
        } else if (view.getId() == R.id.key_ok) {
            sendKey(KeyEvent.KEYCODE_DPAD_CENTER);
        } else if (view.getId() == R.id.remote_video) {
            // The video button only toggles the volume panel and closes the focus panel. It sends
            // no key itself.
            BtnUtils.getVibrator(getApplicationContext());
            if (remote_video_layout.getVisibility() == View.VISIBLE) {
                remote_video_layout.setVisibility(View.GONE);
            } else {
                remote_video_layout.setVisibility(View.VISIBLE);
            }
            if (remote_focus_layout.getVisibility() == View.VISIBLE) {
                remote_focus_layout.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.remote_focus) {
            // With the new key set, the focus button sends autofocus and returns at once, so there
            // is no vibration and the focus panel never opens.
            if (isUseNewKey()) {
                sendKey(JGStringConfig.KEYCODE_NEWKEY_AUTOFOCUS);
                return;
            }
            BtnUtils.getVibrator(getApplicationContext());
            if (remote_focus_layout.getVisibility() == View.VISIBLE) {
                remote_focus_layout.setVisibility(View.GONE);
            } else {
                remote_focus_layout.setVisibility(View.VISIBLE);
            }
            if (remote_video_layout.getVisibility() == View.VISIBLE) {
                remote_video_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the flag at click time, so a change made by the device-info read affects the next
     * click without a refresh.
     */
    private boolean isUseNewKey() {
        return isNewKey;// 登瀛洲
    }


    /**
     * Installs the GATT callback on the shared connect manager. It keeps reconnecting to bleMAc
     * whenever the state is not connected, and after service discovery it requests the device-info
     * characteristic, whose value arrives in onCharacteristicRead.
     */
    private void readCfgEvent() {
        connectManager.setBluetoothGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // Every callback of a non-connected state starts another connect to bleMAc,
                // including disconnecting and disconnected states.
                if (newState != BluetoothGatt.STATE_CONNECTED) {
                    connectManager.connect(bleMAc);
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt,int status){
                LogUtil.d("bledebug  success.. readCfgEvent=");
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The search stops at the first service whose UUID matches, even when that
                    // service lacks the device-info characteristic.
                    for (BluetoothGattService gattService : gatt.getServices()) {
                        if (gattService.getUuid().equals(ParcelUuid.fromString(JGStringConfig.BLE_SERVICE_UUID).getUuid())) {
                            BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(ParcelUuid.fromString(JGStringConfig.DEVICE_INFO_CHARACTER_UUID).getUuid());
                            if (gattCharacteristic != null) {
                                // readCharacteristic only queues the read. A true result means the
                                // request was accepted, and the value arrives later in
                                // onCharacteristicRead.
                                if (gatt.readCharacteristic(gattCharacteristic)) {
                                    LogUtil.d("bledebug  success.. readCfgEvent=" );
                                } else {
                                    LogUtil.d("bledebug . FALE. readCfgEvent=");
                                }
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    UUID uuid = characteristic.getUuid();
                    if (uuid.equals(
                            UUID.fromString(JGStringConfig.DEVICE_INFO_CHARACTER_UUID))
                    ) {
                        byte[] deviceInfoValue = characteristic.getValue();

                        // The bytes are decoded as UTF-8 text, which parseDeviceInfo splits into
                        // its key/value pairs.
                        String dataString = new String(deviceInfoValue, StandardCharsets.UTF_8);
                        DeviceInfo deviceInfo = parseDeviceInfo(dataString);
                        // Device info can switch the button row and the key codes after the
                        // initial setup done from JGManager. This runs on the Bluetooth binder
                        // thread, and the row's views are changed on the UI thread.
                        runOnUiThread(() -> setArwenShow(deviceInfo.isArwen()));
                        // From here on isUseNewKey returns the device's flag. A device that
                        // reports N:0 turns the new key set off even if JGManager had turned it
                        // on.
                        isNewKey = deviceInfo.isUseNativeKeycode();
                        Log.d("bledebug", "Read device info data: " + dataString);

                    } else {
                        Log.w("bledebug", "Unknown characteristic UUID: " + uuid);
                    }
                } else {
                    Log.e("bledebug", "Characteristic read failed with status: " + status);
                }
            }

        });
    }

    /**
     * Vibrates, then sends the key to each connected device. When none is connected it starts a
     * reconnect and sends nothing, because the loop runs zero times.
     */
    private void sendBleKey(int keyCode)
    {
        BtnUtils.getVibrator(getApplicationContext());

        List<BluetoothDevice> devices = connectManager.getConnectedDevice();

        // The key pressed during a disconnect is not queued. The user must press it again once the
        // reconnect succeeds.
        if(devices.size() == 0)
        {
            reconnectBle();
        }

        for(int i=0;i<devices.size();i++)
        {
            String mac = devices.get(i).getAddress();
            LogUtil.d("bledebug  sendBleKey" + " mac="+mac);
            sendBleKeyDown(mac, keyCode);
        }

    }

    /**
     * Asks the shared connect manager to connect to the launch MAC. An empty MAC skips it.
     */
    private  void reconnectBle()
    {
        if(!TextUtils.isEmpty(bleMAc)) {
            BleManager.getConnectManager(JGNetGlobal.getApplicationContext()).connect(bleMAc);
        }
    }

    /**
     * Writes "K:<code>,A:1" to the control characteristic and schedules "K:<code>,A:0" 150 ms
     * later. For DPAD_UP (19) that is "K:19,A:1" followed by "K:19,A:0". It stops silently when
     * there is no GATT, service or characteristic.
     */
    private void sendBleKeyDown(String mac,int keyCode)
    {
        final String macFixed = mac;
        final int keyCodeFixed = keyCode;
        BluetoothGatt bluetoothGatt = connectManager.getBluetoothGatt(macFixed);
        if (bluetoothGatt != null) {
            BluetoothGattService gattService = bluetoothGatt.getService(ParcelUuid.fromString(JGStringConfig.BLE_SERVICE_UUID).getUuid());
            if (gattService != null) {

                BluetoothGattCharacteristic gattCharacteristic = getControlCharacteristic(bluetoothGatt);

                if(gattCharacteristic == null)
                    return;

                writeCharacteristic(bluetoothGatt,gattCharacteristic,"K:"+keyCodeFixed+",A:"+1);

                // 延迟发送 key up
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The release uses the copied MAC and code, so it goes to the same device
                        // even if another key is pressed within the 150 ms.
                        sendBleKeyUp(macFixed,keyCodeFixed);
                    }
                }, 150);

            }
        }
    }

    /**
     * Sends the release half started in sendBleKeyDown. The GATT is looked up again, so a device
     * that disconnected in between gets no release.
     */
    private void sendBleKeyUp(String mac,int keyCode)
    {
        BluetoothGatt bluetoothGatt = connectManager.getBluetoothGatt(mac);
        if (bluetoothGatt != null) {
            BluetoothGattService gattService = bluetoothGatt.getService(ParcelUuid.fromString(JGStringConfig.BLE_SERVICE_UUID).getUuid());
            if (gattService != null) {

                BluetoothGattCharacteristic gattCharacteristic = getControlCharacteristic(bluetoothGatt);

                if(gattCharacteristic == null)
                    return;

                writeCharacteristic(bluetoothGatt,gattCharacteristic,"K:"+keyCode+",A:"+0);
            }
        }
    }

    /**
     * Looks up the write target: the control characteristic inside the BLE service that the
     * callers check first.
     */
    private BluetoothGattCharacteristic getControlCharacteristic(BluetoothGatt bluetoothGatt)
    {
        return bluetoothGatt.getService(ParcelUuid.fromString(JGStringConfig.BLE_SERVICE_UUID).getUuid()).getCharacteristic(ParcelUuid.fromString(JGStringConfig.CONTROL_CHARACTER_UUID).getUuid());
    }

    /**
     * Encodes the text as UTF-8 and writes it. A rejected write is taken as a dropped link and
     * starts a reconnect.
     */
    private void writeCharacteristic(BluetoothGatt bluetoothGatt,BluetoothGattCharacteristic gattCharacteristic,String value)
    {
        gattCharacteristic.setValue(value.getBytes(StandardCharsets.UTF_8));
        if (bluetoothGatt.writeCharacteristic(gattCharacteristic)) {
            LogUtil.d("bledebug  success.. sendBleKey="+value);
        } else {
            // 连接已断开/连接异常，重连就行了
            reconnectBle();
            LogUtil.d("bledebug . FALE. sendBleKey="+value);
        }
    }

    /**
     * Picks the transport and applies the throttle. Calls that come too soon after the last send
     * are dropped, not delayed.
     */
    private void sendKey(int keyCode) {

        if (isBleControl){
            long currentMills = System.currentTimeMillis();
            // The 10 ms throttle for BLE. A network key right before can still block a BLE key,
            // because both use disTime.
            if ((currentMills - disTime) > TIME_LIMIT_BLE){
                disTime = currentMills;
                sendBleKey(keyCode);
            }
        } else {
            long currentMills = System.currentTimeMillis();
            if ((currentMills - disTime) > TIME_LIMIT) {
                disTime = currentMills;
                BtnUtils.getVibrator(getApplicationContext());
                // The toast appears only when an IP is set and the state is not CONNECTED. The key
                // is still sent either way.
                if (!"".equals(DeviceManager.getInstance().getCurConnectIp())) {
                    if (DeviceManager.getInstance().getConnectState() != DeviceManager.ConnectState.CONNECTED) {
                        ToastUtils.showShort(getResources().getString(com.solreren.base.R.string.connect_connect_none));
                    }
                }

                final int keyCodeNew = keyCode;
                // Each key goes out as a 1 followed 100 ms later by the same code with 0, from the
                // UI thread.
                PluginBridging.getInstance().sendCommandToDevice(callbackContext, keyCode, 1);
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PluginBridging.getInstance().sendCommandToDevice(callbackContext, keyCodeNew, 0);
                    }
                }, 100);
            }
        }
    }

    /**
     * Throttled by the same 80 ms window as keys, so during fast slides most moves are dropped and
     * the next move sends only its own offset.
     */
    private void sendMouseEvent(int x, int y) {
        long currentMills = System.currentTimeMillis();
        if ((currentMills - disTime) > TIME_LIMIT) {
            disTime = currentMills;
            PluginBridging.getInstance().sendMouseEventToDevice(callbackContext, x, y);
        }
    }

    /**
     * Uses the same throttle as keys and mouse moves.
     */
    private void sendMouseWheel(int x, int y) {
        long currentMills = System.currentTimeMillis();
        if ((currentMills - disTime) > TIME_LIMIT) {
            disTime = currentMills;
            PluginBridging.getInstance().sendMouseWheelToDevice(callbackContext, x, y);
        }
    }

    /**
     * Closes the volume and focus panels after a click, leaving a panel open when the click came
     * from its own +/- buttons. For example, key_video_add keeps the volume panel open but still
     * closes the focus panel.
     */
    private void handleKeyHide(final int resId) {
        if (remote_video_layout.getVisibility() == View.VISIBLE && resId != R.id.key_video_dov && resId != R.id.key_video_add) {
            remote_video_layout.setVisibility(View.GONE);
        }
        if (remote_focus_layout.getVisibility() == View.VISIBLE && resId != R.id.key_focus_dov && resId != R.id.key_focus_add) {
            remote_focus_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes both panels with no exceptions. It is used for D-pad touches and trackpad
     * finger-down.
     */
    private void handleKeyHide() {
        if (remote_video_layout.getVisibility() == View.VISIBLE) {
            remote_video_layout.setVisibility(View.GONE);
        }
        if (remote_focus_layout.getVisibility() == View.VISIBLE) {
            remote_focus_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        startTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onPause() {
        duration = System.currentTimeMillis() - startTime;
        super.onPause();
    }

    /**
     * Rotates around the image center. Integer division means a 41 px width puts the pivot at 20.
     */
    private void rotationImage(ImageView imageView, float degree) {
        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);
        imageView.setRotation(degree);
    }

    /**
     * Sends the mouse head with "OPEN" as a text command and an empty second argument. This
     * happens on a mouse launch or when trackpad mode is chosen.
     */
    private void sendMouseOpen() {
        PluginBridging.getInstance().sendTextToDevice(callbackContext, JGStringConfig.JMGO_CONTROLLER_MOUSE_HEAD + "OPEN", "");
    }

    /**
     * The matching "CLOSE" text, sent whenever the popup switches to key or gesture mode.
     */
    private void sendMouseClose() {
        PluginBridging.getInstance().sendTextToDevice(callbackContext, JGStringConfig.JMGO_CONTROLLER_MOUSE_HEAD + "CLOSE", "");
    }
    /**
     * Result of parseDeviceInfo. The field defaults (false, false, 0, "") hold for any key that
     * the data omits.
     */
    public class DeviceInfo {
        private boolean isArwen = false;
        private boolean useNativeKeycode = false;
        private int volume = 0;
        private String remoteVersion = "";

        public boolean isArwen() {
            return isArwen;
        }

        public void setArwen(boolean arwen) {
            isArwen = arwen;
        }

        public boolean isUseNativeKeycode() {
            return useNativeKeycode;
        }

        public void setUseNativeKeycode(boolean useNativeKeycode) {
            this.useNativeKeycode = useNativeKeycode;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public String getRemoteVersion() {
            return remoteVersion;
        }

        public void setRemoteVersion(String remoteVersion) {
            this.remoteVersion = remoteVersion;
        }
    }
}

/*
 * Shows the photo that was just captured and runs the image-correction (dewarping) flow for it,
 * with buttons to retake, confirm, reset or cancel. There are two paths. In the local path,
 * DewarpingJNI processes the bitmap's pixels on a worker thread and the resulting parameters are
 * sent to the device as a text string. In command mode, a JSON message that carries a Base64 JPEG
 * is sent to the device. The activity then waits for a result event, with a timeout and a limited
 * number of resends. A main-looper Handler runs the steps in order and switches between the
 * sending, processing, success and error layouts. Fields such as sendCount, statusErrorCode and
 * the timing values are shared by the UI thread, the worker thread and the event callback.
 */
package com.solreren.funcontrol.activity.takephone;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solreren.DewarpingJNI;
import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.bean.FeedbackInfo;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.CallbackContext;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.devicecontrol.devicemanager.PluginBridging;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.global.JGKongGlobal;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照图片显示
 */
public class TakePhotoShowActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Timeout in milliseconds that is armed after each command-mode send. If no result event
     * cancels it within 15000 ms, MSG_WAIT_TYPE shows the timeout error layout.
     */
    private static final int MSG_WAIT_TYPE_TIME = 15000;//图片纠错最大时间

    /**
     * Delay in milliseconds before MSG_WAIT_SEND runs. It moves the actual send onto the main
     * handler, even when dewarpingImgSend is called from the worker thread.
     */
    private static final int MSG_WAIT_SEND_TIME = 1;//图片纠错发送延时时间

    /**
     * Hold time in milliseconds on tv_contrast before the original, uncorrected image is
     * requested. Lifting the finger earlier cancels the pending MSG_PRESS_TIME_TYPE.
     */
    private static final int PRESS_TIME = 1000;    // 长按时间

    // 发送信息消息池
    // 展示图片消息
    private static final int MSG_SUC = 1;

    // 错误消息
    private static final int MSG_ERROR = 2;

    //算法处理
    private static final int MSG_DELAY = 3;

    //长按计时
    private static final int MSG_PRESS_TIME_TYPE = 18;

    //等待结果超时
    private static final int MSG_WAIT_TYPE = 19;

    // 意见反馈邮箱获取成功
    private static final int MSG_PRESS_MAIL_TYPE = 20;

    /**
     * Handler message that sends dewarpingStr to the device and then starts the MSG_WAIT_TYPE
     * timeout.
     */
    private static final int MSG_WAIT_SEND = 21;//网络请求

    /**
     * Upper bound on sendCount. The first send makes it 1, and one busy reply allows a resend that
     * makes it 2. A second busy reply then falls through to the retry-limit error, so at most two
     * sends happen per attempt.
     */
    private static final int MAX_COUNT_SEND = 2;//最大请求次数

    // 图片处理页的三种状态切换
    // 图片处理
    private static final int PHOTO_STATUS = 0;
    // 图片处理成功
    private static final int PHOTO_SUC = 1;
    // 图片处理失败
    private static final int PHOTO_FAIL = 2;
    // 图片处理中
    private static final int PHOTO_ING = 3;
    // 标题
    private LinearLayout title_layout;
    private TextView title_desc;
    // 描述
    private TextView desc;
    // 标志图片
    private ImageView title_img;
    // 发送布局
    private LinearLayout send_layout;
    // 错误布局
    private LinearLayout error_layout;

    /**
     * Three panels inside the title area: correcting, error and success. setloding, error and
     * setSucce each make exactly one of them visible.
     */
    private LinearLayout ll_correcting_erro, ll_correcting_success, ll_correcting;
    // 成功布局
    private LinearLayout succe_layout;
    // 图片材质
    private ImageView photo_texture_view;
    // 保存
    private JGTextBoldView confirm;
    private ImageView iv_help;
    private TextView tv_correcting_erro_help;
    /**
     * Bound to the view with id tv_correcting_erro_help and hidden with INVISIBLE in initView, so
     * it still takes its layout space.
     */
    private TextView tv_hlep_tip;
    /**
     * Long-press target for comparing images. Holding it shows the uncorrected image, and
     * releasing it brings back the corrected result.
     */
    private TextView tv_contrast;


    //调试强制模拟成功
    private boolean bDebugSucceed = false;

    // 状态
    private int showStatus = PHOTO_STATUS;

    /**
     * Set on the first non-UP touch event of a gesture. Repeated MOVE events then do not restart
     * the press timer.
     */
    private boolean bTouchOnceInit = false;//长按只初始化一次

    /**
     * Becomes true only when the press timer fires and the original image is requested. On
     * ACTION_UP, the corrected result is re-sent only if it is true.
     */
    private boolean bRealTouch = false;    //是否需要还原数据


    // 纠错类型
    private int errorType = 0;


    /**
     * Error types chosen by getErrorStatus. errorType can also hold the raw codes -2 and
     * -29999999, so values outside 0..3 reach error().
     */
    private static final int ERROR_DEFAULT = 0;
    private static final int ERROR_PATTERN_TOO_SMALL = 1;
    private static final int ERROR_PATTERN_LIGHT_UNEVEN = 2;
    private static final int ERROR_SHOT_ANGLE_TOO_LARGE = 3;

    /**
     * Last status from the JNI result or the device reply, and -1 before any result. In local mode
     * error() appends it to the generic message.
     */
    private int statusErrorCode = -1;//错误码
    /**
     * Reply code that means the device is busy. onJGKongEventGet resends while sendCount is below
     * MAX_COUNT_SEND.
     */
    private int IMG_NEED_AGAIN = -2;//繁忙状态，作为请求失败的code，customere自定义
    /**
     * Counts sends for the current attempt. A reply with code >= 0 resets it to 0, and the error
     * path leaves it unchanged.
     */
    private int sendCount = 0;//发送次数
    /**
     * Byte length of the most recent JPEG encoding. bitmapToBase64 sets it, and the debug messages
     * report it.
     */
    private int TEXT_NUM = 0;

    /**
     * Correction parameters built by correctImg after a successful local run. The same string is
     * sent again when a non-command-mode long press is released.
     */
    private StringBuilder sendString;

    /**
     * Time of the confirm click. error and setSucce subtract it to compute confrimTime.
     */
    private long clickNextTime;

    /**
     * Start time for algorithmTime. correctImg sets it before the bitmap check.
     */
    private long algorithmOldTime;

    /**
     * Milliseconds from algorithmOldTime to the end of local processing, or to the command-mode
     * send.
     */
    private int algorithmTime;//算法处理图片时间

    /**
     * Milliseconds from the confirm click until the success or error layout is shown.
     */
    private int confrimTime;//选择照哪个时间
    /**
     * When false, setDewarpingStr encodes the bundled asset dwtest.jpg instead of the captured
     * bitmap.
     */
    private boolean isRealDewarping = true;

    // 延时，用于算法等待和网络请求
    private final Handler handler = new Handler(Looper.getMainLooper()) {


        // Runs on the main looper. The worker thread and the event callback post here, with a
        // delay of about 1 ms, so every layout change happens on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Clears the press state so that a long press started before the result cannot send a
            // restore on release.
            if (msg.what == MSG_SUC) {
                // 算法处理成功
                bTouchOnceInit = false;
                bRealTouch = false;
                setSucce();
            } else if (msg.what == MSG_ERROR) {
                // 算法处理失败
                error();
                // Turns a recorded algorithm time of 0 into 1, so that an error never leaves it at
                // zero.
                if (algorithmTime == 0) {
                    algorithmTime = 1;
                }
            } else if (msg.what == MSG_DELAY) {
                // 算法处理
                correctImg();
            } else if (msg.what == MSG_PRESS_TIME_TYPE) {
                // The press was held for PRESS_TIME. This asks for the uncorrected image and arms
                // the restore that happens on release.
                setTouchReset();
            } else if (msg.what == MSG_PRESS_MAIL_TYPE) {
                // msg.obj is the FeedbackInfo that getEmail posts. It builds a mailto intent with
                // that subject and body and opens a chooser. Any failure, such as no app that can
                // handle it, is only logged.
                FeedbackInfo feeback = (FeedbackInfo) msg.obj;
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feeback.getEmail()));
                    //主题
                    intent.putExtra(Intent.EXTRA_SUBJECT, feeback.getSubject());
                    //内容
                    intent.putExtra(Intent.EXTRA_TEXT, feeback.getContent());
                    startActivity(Intent.createChooser(intent, "Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_WAIT_TYPE) {
                //等待结果超时
                statusErrorCode = -29999999;
                // Timeout path. It closes the loading dialog, then jumpToErrorActivity maps
                // -29999999 to the network-timeout error layout.
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToErrorActivity(-29999999);
                    }
                });
            } else if (msg.what == MSG_WAIT_SEND) {
                //延迟请求网络
                try {
                    // The null callback means the reply arrives only as a
                    // MSG_TYPE_DEWARPING_RESULT event in onJGKongEventGet. That event removes the
                    // timeout armed just below.
                    PluginBridging.getInstance().sendDewarpingToDevice(null, dewarpingStr, JGStringConfig.MSG_TYPE_DEWARPING_CMD);
                    //停止计时
                    algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                    //定时15s，做限制防止网络超时
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_TYPE), MSG_WAIT_TYPE_TIME);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Guards bitmapToBase64 so that only the first encoding is saved to the gallery during this
     * activity's life.
     */
    private boolean bWrite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The EventBus registration is needed so that onJGKongEventGet receives device results.
        // The isRegistered guard avoids registering twice, which EventBus rejects.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_phone_show);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();


    }

    /**
     * Sets up the initial review state, with the send buttons shown and the title, success and
     * error areas hidden. In command mode it also prepares dewarpingStr ahead of time.
     */
    private void initView() {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0f)
                .init();
        findViewById(R.id.back_layout).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_BackArrow)).setImageResource(R.mipmap.arrow_left_black);
        // Sets the toolbar's top margin to dp_15 plus the status bar height, because the immersive
        // bar draws content under the status bar. The cast needs a LinearLayout parent; if it
        // fails, the error is logged and the default margin stays.
        try {
            View topLayout = findViewById(R.id.tb_Toolbar_photo);
            ViewGroup.LayoutParams topLayoutParams = topLayout.getLayoutParams();
            LinearLayout.LayoutParams toolbarLayoutParams = (LinearLayout.LayoutParams) topLayoutParams;
            toolbarLayoutParams.setMargins(0, getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) + JGManager.getInstance().getStatusBarHeight(), 0, 0);
            topLayout.setLayoutParams(toolbarLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textView = findViewById(R.id.tv_Title);
        textView.setText(com.solreren.base.R.string.intelligent_flat_screen);
        textView.setTextColor(getResources().getColor(R.color.color212121));
        // 图片材质
        photo_texture_view = findViewById(R.id.photo_texture_view_img);
        // The preview is the screen width minus dp_60, at 16:9 with integer division. For a width
        // of 1020: 1020/16 = 63, and 63*9 = 567, slightly below the exact 573.75.
        int width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_60);
        int height = width / 16 * 9;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        imgParams.setMargins(getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_30), getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_72), getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_30), 0);
        photo_texture_view.setLayoutParams(imgParams);
        // Shows the bitmap shared through JGManager. If it is null, the preview is left empty and
        // correctImg later warns that a photo is needed.
        if (JGManager.getInstance().getBitMap() != null) {
            photo_texture_view.setImageBitmap(JGManager.getInstance().getBitMap());
        }


        title_img = findViewById(R.id.title_img);
        send_layout = findViewById(R.id.send_layout);
        send_layout.setVisibility(View.VISIBLE);
        title_layout = findViewById(R.id.title_layout);
        title_layout.setVisibility(View.GONE);
        title_desc = findViewById(R.id.title_desc);
        desc = findViewById(com.solreren.uicommon.R.id.desc);
        desc.setText(com.solreren.base.R.string.take_clear);
        succe_layout = findViewById(R.id.succe_layout);
        succe_layout.setVisibility(View.GONE);
        error_layout = findViewById(R.id.error_layout);
        error_layout.setVisibility(View.GONE);
        ll_correcting = findViewById(R.id.ll_correcting);
        ll_correcting_erro = findViewById(R.id.ll_correcting_erro);
        ll_correcting_success = findViewById(R.id.ll_correcting_success);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        findViewById(R.id.send_retake).setOnClickListener(this);
        findViewById(R.id.send_commit).setOnClickListener(this);
        findViewById(R.id.succed_reset).setOnClickListener(this);
        findViewById(R.id.error_retake).setOnClickListener(this);
        findViewById(R.id.error_cancel).setOnClickListener(this);

        iv_help = findViewById(R.id.iv_help);
        iv_help.setOnClickListener(this);
        tv_contrast = findViewById(R.id.tv_contrast);
        // Every event that is not ACTION_UP marks the view pressed and may start the timer.
        // Returning true consumes the whole gesture.
        tv_contrast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The timer is always cancelled on release. If it never fired (a short tap),
                // bRealTouch is still false and nothing is sent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tv_contrast.setSelected(false);
                    handler.removeMessages(MSG_PRESS_TIME_TYPE);
                    //执行调用
                    if (!bRealTouch) {
                        if (bTouchOnceInit) {
                            bTouchOnceInit = false;
                        }
                        return true;
                    }
                    if (bTouchOnceInit) {
                        bTouchOnceInit = false;
                    }
                    bRealTouch = false;
                    // Restores the corrected result after a long press. Command mode sends the
                    // contrast command with RESULT_NEW. Otherwise the last sendString is sent
                    // again. Nothing is sent when bDebugSucceed is set.
                    CallbackContext callbackContext = new CallbackContext("correctImg");
                    if (!bDebugSucceed) {
                        if (JGArwenManager.getInstance().isDewarpingCmd()) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("cmd", JGStringConfig.MSG_TYPE_DEWARPINGCMD_CONTRAST);
                                jsonObject.put("param", JGStringConfig.MSG_TYPE_DEWARPINGCMD_RESULT_NEW);
                                PluginBridging.getInstance().sendDewarpingToDevice(callbackContext, jsonObject.toString(), JGStringConfig.MSG_TYPE_DEWARPING_CMD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PluginBridging.getInstance().sendDewarpingToDevice(callbackContext, sendString.toString(), JGStringConfig.MSG_TYPE_DEWARPING_CORRECT);
                        }
                    }
                } else {
                    // Only the first event of the gesture schedules the press timer. Removing the
                    // message first ensures only one timer is pending.
                    if (!bTouchOnceInit) {
                        bTouchOnceInit = true;
                        handler.removeMessages(MSG_PRESS_TIME_TYPE);
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_PRESS_TIME_TYPE), PRESS_TIME);
                    }
                    tv_contrast.setSelected(true);
                }
                return true;
            }
        });
        tv_hlep_tip = findViewById(R.id.tv_correcting_erro_help);
        tv_hlep_tip.setVisibility(View.INVISIBLE);
        // Precomputing the JSON here means the later MSG_WAIT_SEND, and any resend, reuse the same
        // string without encoding again.
        if (JGArwenManager.getInstance().isDewarpingCmd()) {
            //如果是新方法
            setDewarpingStr();
        }
    }

    /**
     * Builds {"cmd": IMAGE, "param": base64 JPEG} into dewarpingStr. If encoding or JSON building
     * throws, the exception is logged and dewarpingStr keeps its previous value.
     */
    private void setDewarpingStr() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", JGStringConfig.MSG_TYPE_DEWARPINGCMD_IMAGE);
            String base64 = "";
            if (isRealDewarping) {
                base64 = bitmapToBase64(JGManager.getInstance().getBitMap());
            } else {
                Bitmap sdBitmap = getImageFromAssetsFile(getBaseContext(), "dwtest.jpg");
                base64 = bitmapToBase64(sdBitmap);
            }
            // Debug builds only. In test-image mode it also reads the "param" image from the
            // testuser.json asset and saves it to the gallery before reporting sizes.
            if (JGDebugManager.getInstance().isAppDebug()) {
                if (isRealDewarping) {
                    setMsg("真实图片字节=" + TEXT_NUM + ",Base64字节=" + base64.length());
                } else {
                    String json = getJson("testuser.json");
                    JSONObject object = new JSONObject(json);
                    String img = object.getString("param");
                    base64ToImg(img);
                    setMsg("真实图片字节=" + TEXT_NUM + ",Base64字节=" + img.length());
                }
            }
            jsonObject.put("param", base64);
            dewarpingStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the press timer fires. Command mode asks the device for RESULT_OLD with no
     * callback, and local mode calls JGKongGlobal.resetImgCorrect. Either way bRealTouch is set so
     * the release restores the correction, and a 500 ms vibration signals the switch.
     */
    private void setTouchReset() {
        bRealTouch = true;
        //长按还原
        if (JGArwenManager.getInstance().isDewarpingCmd()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", JGStringConfig.MSG_TYPE_DEWARPINGCMD_CONTRAST);
                jsonObject.put("param", JGStringConfig.MSG_TYPE_DEWARPINGCMD_RESULT_OLD);
                PluginBridging.getInstance().sendDewarpingToDevice(null, jsonObject.toString(), JGStringConfig.MSG_TYPE_DEWARPING_CMD);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            JGKongGlobal.resetImgCorrect();
        }

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Runs on the main thread from MSG_DELAY after confirm. It checks for a bitmap, takes the
     * debug shortcut if set, and otherwise does the work on a new thread.
     */
    private void correctImg() {
        try {
            // Starts timing before the null check, so an early return still records a duration.
            algorithmOldTime = System.currentTimeMillis();
            if (JGManager.getInstance().getBitMap() == null) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.need_photo));
                algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                return;
            }
            if (bDebugSucceed) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SUC), 1);
            } else {
                // Pixel copying and the JNI call run off the main thread. Results come back
                // through the handler or runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String version = DewarpingJNI.getVersion();
                            JGDebugManager.getInstance().debugDewarPingMsg("curLibVer=" + version);
                            // The shared bitmap is read again inside the thread, and a null here
                            // is reported on the UI thread.
                            Bitmap bitmap = JGManager.getInstance().getBitMap();
                            if (bitmap == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(getString(com.solreren.base.R.string.need_photo));
                                    }
                                });
                                algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                                return;
                            }
                            CallbackContext callbackContext = new CallbackContext("correctImg");
                            int model = JGArwenManager.getInstance().getDewarpingType();
                            JGDebugManager.getInstance().isDebug();
                            // Command mode does no local processing. It only schedules the send
                            // and waits for the device reply event.
                            if (JGArwenManager.getInstance().isDewarpingCmd()) {
                                dewarpingImgSend();
                            } else {
                                BitmapFactory.Options option = new BitmapFactory.Options();
                                option.inScaled = false;
                                // One ARGB int per pixel. For example, a 4000x3000 photo needs
                                // 12,000,000 ints, about 48 MB, while the copy exists.
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int[] pixels = new int[width * height];
                                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                                // Element 0 is the status code. When it is 0, elements 1 onward
                                // are the correction parameters to send.
                                int[] errorCode = DewarpingJNI.process(pixels, width, height, model);
                                if (errorCode != null && errorCode.length >= 0) {
                                    statusErrorCode = errorCode[0];
                                    if (statusErrorCode == 0) {
                                        // Builds a fixed prefix followed by the parameters joined
                                        // with commas. For example, {0, 10, -3, 7} gives the
                                        // prefix followed by "10,-3,7".
                                        sendString = new StringBuilder();
                                        sendString.append("JMGO_IMAGE_CORRECTION:");
                                        for (int i = 1; i < errorCode.length; i++) {
                                            if (i != 1) {
                                                sendString.append(",");
                                            }
                                            sendString.append(errorCode[i]);
                                        }
                                        // In local mode success is posted right after the send,
                                        // without waiting for a device reply or arming the
                                        // timeout.
                                        PluginBridging.getInstance().sendDewarpingToDevice(callbackContext, sendString.toString(), JGStringConfig.MSG_TYPE_DEWARPING_CORRECT);
                                        algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SUC), 1);
                                    } else {
                                        //统计算法处理时间
                                        algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                                        // A nonzero status goes to the error layout.
                                        // getErrorStatus maps -4101, -4102 and -4103 to specific
                                        // hints, and any other code gets the generic message.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                jumpToErrorActivity(statusErrorCode);
                                            }
                                        });
                                    }
                                } else {
                                    // No result array is reported as code 0, which leaves
                                    // errorType at ERROR_DEFAULT.
                                    algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            jumpToErrorActivity(0);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON message built by setDewarpingStr and sent by MSG_WAIT_SEND. Every resend in one attempt
     * sends the same string.
     */
    private String dewarpingStr = "";

    /**
     * Encodes as JPEG at quality 85 and then as Base64 with NO_WRAP, so the text has no line
     * breaks inside the JSON value. A null bitmap or an IOException returns "".
     */
    private String bitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                //压缩为jpg
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                baos.flush();
                baos.close();
                byte[] bytes = baos.toByteArray();
                String res = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // 首次转换时把图片保存到相册
                if (!bWrite) {
                    bWrite = true;
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            base64ToImg(res);
                        }
                    }, 1);
                }
                // These decoded string lengths are used only in the debug log below.
                String res1 = new String(bytes, "UTF-8");
                String res2 = new String(bytes);
                TEXT_NUM = bytes.length;
                JGDebugManager.getInstance().debugFlutterMsg("debugimg_len=" + bytes.length + ",base64_len=" + res.length() + ",UTF8=" + res1.length() + ",res2=" + res2.length());
                return res;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Decodes the same NO_WRAP Base64 that bitmapToBase64 produces and saves the bytes to the
     * gallery. Any failure is only logged.
     */
    private void base64ToImg(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            JGInforTips.getInstance().saveImageToGallery(getBaseContext(), bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gzips the string's bytes in the default charset. Each output byte is mapped to one char
     * through ISO-8859-1, so the binary survives as a String. A null or empty input is returned
     * unchanged.
     */
    public String compressZip(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        return out.toString("ISO-8859-1");
    }

    /**
     * Reverses compressZip. ISO-8859-1 turns each char back into the same byte before gunzipping,
     * and the result is decoded with the default charset.
     */
    public static String uncompressZip(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Copies 256-byte chunks until read returns -1 at the end of the stream.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // toString()使用平台默认编码
        return out.toString();
    }

    /**
     * 跳转到错误页面
     */
    private void jumpToErrorActivity(int errorCode) {
        // Sets errorType first, because error() reads it when MSG_ERROR is handled on the main
        // looper.
        getErrorStatus(errorCode);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_ERROR), 1);
    }

    /**
     * 获取错误类型
     *
     * @param errorCode jni返回的错误码
     */
    private void getErrorStatus(int errorCode) {
        // Resets to ERROR_DEFAULT first, so unknown codes such as 0 or -1 show the generic
        // message. -29999999 and -2 are stored as they are to select the timeout and retry-limit
        // layouts.
        errorType = ERROR_DEFAULT;
        if (errorCode == -29999999 || errorCode == -2) {
            errorType = errorCode;
        } else {
            switch (errorCode) {
                case -4101:
                    errorType = ERROR_PATTERN_TOO_SMALL;
                    break;
                case -4102:
                    errorType = ERROR_PATTERN_LIGHT_UNEVEN;
                    break;
                case -4103:
                    errorType = ERROR_SHOT_ANGLE_TOO_LARGE;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches every registered button by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            // After a success, back posts MSG_FINISH and closes. In any other state it closes and
            // reopens the capture screen with "back".
            if (showStatus == PHOTO_SUC) {
                // 成功，回到功能页面
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
                finish();
            } else {
                // 重拍
                finish();
                openTakePhotoAct("back");
            }
        } else if (v.getId() == R.id.send_retake) {
            // 重拍
            againTake();
        } else if (v.getId() == R.id.send_commit) {
            // Records the click time, switches to the processing layout, and posts MSG_DELAY so
            // correctImg runs in a later handler turn.
            clickNextTime = System.currentTimeMillis();
            // 确认
            showStatus = PHOTO_ING;
            // 发送数据，显示发送中页面
            setloding();
            handler.sendMessageDelayed(handler.obtainMessage(MSG_DELAY), 1);
        } else if (v.getId() == R.id.succed_reset) {
            // 重设
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
            JGKongGlobal.resetImgCorrect();
            JGKongGlobal.exitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED_NOT);
            finish();
        } else if (v.getId() == R.id.error_retake) {
            // 重拍
            againTake();
        } else if (v.getId() == R.id.error_cancel) {
            //Send unDeware.
            JGKongGlobal.exitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED_NOT);
            // Cancel on the error layout exits dewarping with NEED_NOT, then posts MSG_FINISH.
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
            // 取消
            finish();
        } else if (v.getId() == R.id.confirm) {
            // Confirm on the success layout exits dewarping with NEED, keeping the correction,
            // then posts MSG_FINISH.
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
            JGKongGlobal.exitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED);
            finish();
        } else if (v.getId() == R.id.iv_help) {
            //拍摄帮助
            IntentUtils.getInstence().intent(TakePhotoHelpActivity.class);
        }
    }

    /**
     * Opens the capture screen with "remake" and then closes this one.
     */
    private void againTake() {
        openTakePhotoAct("remake");
        finish();
    }

    /**
     * Returns null if the asset cannot be opened or decoded. The error is only logged.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * 获取json串
     */
    public String getJson(String fileName) {
        // Joins the lines without separators. On an IOException it returns whatever was read so
        // far, which may be empty.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 算法出错
     */
    private void error() {
        // Shows the error panel that matches errorType and hides the send, success and preview
        // areas. The generic case names statusErrorCode only in local mode.
        showStatus = PHOTO_FAIL;
        ll_correcting.setVisibility(View.GONE);
        ll_correcting_erro.setVisibility(View.VISIBLE);
        ll_correcting_success.setVisibility(View.GONE);
        TextView warpingText = findViewById(R.id.warping_text);
        ImageView imgShow = findViewById(R.id.img_show);
        TextView errorCode = findViewById(R.id.error_code);
        TextView titleWarping = findViewById(R.id.title_warping);
        TextView centerWaring = findViewById(R.id.center_waring);
        centerWaring.setVisibility(View.GONE);
        // Generic failure: the error code text is shown, the retake hints are shown, and the title
        // asks for another picture.
        if (errorType == ERROR_DEFAULT) {
            findViewById(R.id.error_show).setVisibility(View.GONE);
            findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
            // 纠错失败，请重新拍摄图片 ,展示错误码
            if (errorCode != null) {
                String errorStr = getResources().getString(com.solreren.base.R.string.error_pattern_error);
                if (!JGArwenManager.getInstance().isDewarpingCmd()) {
                    errorStr += "(" + statusErrorCode + ")";
                }
                String errorText = errorStr;
                errorCode.setVisibility(View.VISIBLE);
                errorCode.setText(errorText);
            }
            findViewById(R.id.make_sure).setVisibility(View.VISIBLE);
            findViewById(R.id.make_sure_desc).setVisibility(View.VISIBLE);
            titleWarping.setText(com.solreren.base.R.string.please_take_another_picture);

        } else if (errorType == ERROR_PATTERN_TOO_SMALL) {  // 光圈过小
            findViewById(R.id.error_show).setVisibility(View.VISIBLE);
            findViewById(R.id.default_error_layout).setVisibility(View.GONE);
            // imgShow is already declared as ImageView, so this check only rules out null.
            if (imgShow != null && imgShow instanceof ImageView) {
                imgShow.setVisibility(View.VISIBLE);
                ((ImageView) imgShow).setImageResource(R.drawable.small_img);
            }
            if (warpingText != null) {
                warpingText.setText(getString(com.solreren.base.R.string.error_pattern_too_small));
            }
        } else if (errorType == ERROR_PATTERN_LIGHT_UNEVEN) {   // 光线不匀
            findViewById(R.id.error_show).setVisibility(View.VISIBLE);
            findViewById(R.id.default_error_layout).setVisibility(View.GONE);
            if (imgShow != null && imgShow instanceof ImageView) {
                imgShow.setVisibility(View.VISIBLE);
                ((ImageView) imgShow).setImageResource(R.drawable.light_uneven);
            }
            if (warpingText != null) {
                warpingText.setText(getString(com.solreren.base.R.string.error_pattern_light_uneven));
            }
        } else if (errorType == ERROR_SHOT_ANGLE_TOO_LARGE) {   // 角度过大
            findViewById(R.id.error_show).setVisibility(View.VISIBLE);
            findViewById(R.id.default_error_layout).setVisibility(View.GONE);
            if (imgShow != null && imgShow instanceof ImageView) {
                imgShow.setVisibility(View.VISIBLE);
                ((ImageView) imgShow).setImageResource(R.drawable.anglelarge);
            }
            if (warpingText != null) {
                warpingText.setText(getString(com.solreren.base.R.string.error_shot_angle_too_large));
            }
        } else if (errorType == -2) {
            //重试次数已达上限
            findViewById(R.id.error_show).setVisibility(View.GONE);
            findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
            if (errorCode != null) {
                errorCode.setVisibility(View.GONE);
            }
            findViewById(R.id.make_sure).setVisibility(View.GONE);
            findViewById(R.id.make_sure_desc).setVisibility(View.GONE);
            titleWarping.setText(com.solreren.base.R.string.dewarping_net_error);
            centerWaring.setVisibility(View.VISIBLE);
            centerWaring.setText(com.solreren.base.R.string.dewarping_try_max);
        } else if (errorType == -29999999) {
            findViewById(R.id.error_show).setVisibility(View.GONE);
            findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
            if (errorCode != null) {
                errorCode.setVisibility(View.GONE);
            }
            findViewById(R.id.make_sure).setVisibility(View.GONE);
            findViewById(R.id.make_sure_desc).setVisibility(View.GONE);
            titleWarping.setText(com.solreren.base.R.string.dewarping_net_error);
            centerWaring.setVisibility(View.VISIBLE);
            centerWaring.setText(com.solreren.base.R.string.dewarping_time_out);
        }
        // These steps are common to every error type. They also record confrimTime from the
        // confirm click.
        error_layout.setVisibility(View.VISIBLE);
        send_layout.setVisibility(View.GONE);
        succe_layout.setVisibility(View.GONE);
        photo_texture_view.setVisibility(View.GONE);
        confrimTime = (int) (System.currentTimeMillis() - clickNextTime);
    }

    /**
     * 算法处理成功
     */
    private void setSucce() {
        // Success state: shows the success panel and buttons and hides the preview. confrimTime is
        // measured from the confirm click.
        showStatus = PHOTO_SUC;
        ll_correcting.setVisibility(View.GONE);
        ll_correcting_erro.setVisibility(View.GONE);
        ll_correcting_success.setVisibility(View.VISIBLE);
        title_layout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);
        send_layout.setVisibility(View.GONE);
        succe_layout.setVisibility(View.VISIBLE);
        photo_texture_view.setVisibility(View.GONE);
        confrimTime = (int) (System.currentTimeMillis() - clickNextTime);
    }

    /**
     * 发送图片
     */
    private void setloding() {
        // Processing state: the correcting panel is shown and the preview stays visible. The
        // description text depends on whether command mode is active.
        ll_correcting.setVisibility(View.VISIBLE);
        ll_correcting_erro.setVisibility(View.GONE);
        ll_correcting_success.setVisibility(View.GONE);
        title_layout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);


        if (JGArwenManager.getInstance().isDewarpingCmd()) {
            //显示高清处理
            desc.setText(com.solreren.base.R.string.dewarping_high);
        } else {
            desc.setText(com.solreren.base.R.string.take_wait);
        }
        title_img.setVisibility(View.GONE);
        // 隐藏底部发送布局
        send_layout.setVisibility(View.GONE);
        succe_layout.setVisibility(View.GONE);
        photo_texture_view.setVisibility(View.VISIBLE);
    }

    private void init() {
        title_layout.setVisibility(View.VISIBLE);
        error_layout.setVisibility(View.GONE);
        desc.setText(com.solreren.base.R.string.take_clear);
        title_img.setVisibility(View.GONE);
        send_layout.setVisibility(View.GONE);
        succe_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes all pending messages so that no timeout, send or layout change runs on a
        // destroyed activity. The removeCallbacksAndMessages(null) call alone already clears them
        // all. It also unregisters from EventBus.
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(MSG_SUC);
            handler.removeMessages(MSG_ERROR);
            handler.removeMessages(MSG_DELAY);
            handler.removeMessages(MSG_WAIT_TYPE);
            handler.removeMessages(MSG_PRESS_TIME_TYPE);
            handler.removeMessages(MSG_WAIT_SEND);
            handler.removeMessages(MSG_PRESS_MAIL_TYPE);
            handler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 重拍
     */
    private void openTakePhotoAct(String startUpAction) {
        // Passes "back" or "remake" to the capture screen under the startUpAction key.
        Bundle bundle = new Bundle();
        bundle.putString("startUpAction", startUpAction);
        IntentUtils.getInstence().intent(TakePhotoNewActivity.class, bundle);
    }

    //点击反馈，从服务器拿到信息
    private void getEmail() {
        // Requests the feedback mail details. Only a reply with code 0 is parsed into FeedbackInfo
        // and handed to the handler, which opens the mail chooser. Network failures are ignored.
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String url, JSONObject result) {
                try {
                    if (result != null) {
                        int code = result.getInt("code");
                        if (code == 0) {
                            FeedbackInfo feedsbackInfo = new Gson().fromJson(result.getString("data"), FeedbackInfo.class);
                            handler.sendMessage(handler.obtainMessage(MSG_PRESS_MAIL_TYPE, feedsbackInfo));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage error) {

            }
        });
    }

    /**
     * Priority 100 with MAIN delivery. Only string payloads of MSG_TYPE_DEWARPING_RESULT are
     * handled.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData big) {
        String eventName = big.getEventName();
        if (JGStringConfig.MSG_TYPE_DEWARPING_RESULT.equals(eventName)) {
            Object data = big.getData();
            if (data != null && data instanceof String) {
                String res = (String) data;
                // -4011 (mark nowhere) is the fallback for a reply with no "code" field or invalid JSON.
                int code = -4011;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    jsonObject.has("detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success ends the attempt. It resets sendCount, cancels the pending send and the
                // timeout, and shows the success layout.
                if (code >= 0) {  // sucess
                    sendCount = 0;
                    handler.removeMessages(MSG_WAIT_SEND);
                    handler.removeMessages(MSG_WAIT_TYPE);
                    dismissLoading();
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SUC), 1);
                } else {
                    // Busy replies are resent while the limit allows. After one send, a busy reply
                    // finds sendCount 1 < 2 and resends. A second busy reply finds 2 and falls to
                    // the error branch.
                    if (code == IMG_NEED_AGAIN && sendCount < MAX_COUNT_SEND) {
                        dewarpingImgSend();
                    } else {
                        dismissLoading();
                        // Any other negative code, or a busy reply at the limit, cancels the
                        // timeout and pending send before the error layout is chosen.
                        statusErrorCode = code;
                        handler.removeMessages(MSG_WAIT_SEND);
                        handler.removeMessages(MSG_WAIT_TYPE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Whenever the limit was reached, the retry-limit layout (-2) is
                                // shown instead of the device's own code.
                                if (sendCount >= MAX_COUNT_SEND) {
                                    jumpToErrorActivity(-2);
                                } else {
                                    jumpToErrorActivity(statusErrorCode);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void showLoading(String msg) {
        JGInforTips.getInstance().showLoading(this, msg, false);
    }

    private void dismissLoading() {
        JGInforTips.getInstance().dismissLoading();
    }

    /**
     * 发送图片到设备端，最多发送 MAX_COUNT_SEND 次
     */
    private void dewarpingImgSend() {
        // Sends nothing once the limit is reached. Otherwise it cancels any pending timeout and
        // send so only one is outstanding, increments the count, and posts MSG_WAIT_SEND.
        if (sendCount >= MAX_COUNT_SEND) {
            return;
        }
        handler.removeMessages(MSG_WAIT_TYPE);
        //在发送前移除
        handler.removeMessages(MSG_WAIT_SEND);
        sendCount++;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_SEND), MSG_WAIT_SEND_TIME);
    }

    /**
     * Link span for requesting feedback details. It checks connectivity before calling getEmail.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));//解决点击短暂拥有背景色的问题
            }
            // Without a connection only a toast is shown, and no request is made.
            if (JGManager.getInstance().isConnectInternet()) {
                getEmail();
            } else {
                ToastUtils.showShort(getString(com.solreren.base.R.string.please_look_net_status));
            }
        }

        // 重新父类方法,去除蓝色下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Set after super.updateDrawState, so this color replaces the default link color.
            ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
            ds.setUnderlineText(false);
        }
    }

    private void setMsg(String msg) {
        JGDebugManager.getInstance().isAppDebug();
    }
}

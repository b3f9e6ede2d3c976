/*
 * Shows the photo taken for fitting, sends it to the device for dewarping, and shows the result
 * with retake, reset, confirm and cancel choices. onCreate builds the views and encodes the shared
 * JGManager bitmap once into a JSON command string. Tapping submit posts MSG_DELAY; correctImg
 * moves to a worker thread, and dewarpingImgSend schedules MSG_WAIT_SEND, whose handler sends the
 * string through PluginBridging and arms a 15-second timeout. The device reply arrives as a
 * JGKongData EventBus event, and onJGKongEventGet either schedules success, resends up to
 * MAX_COUNT_SEND times, or maps the code through getErrorStatus to an error panel drawn by
 * error().
 */
package com.solreren.funcontrol.activity.fitting;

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
 * All screen changes from replies, timeouts and retries go through the main-looper handler below,
 * so they run one at a time on the UI thread; sendCount, showStatus and errorType are the state
 * shared between these paths.
 */
public class FittingTakePhotoShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Handler message codes: MSG_SUC leads to setSucce, MSG_ERROR to error(), MSG_DELAY to
     * correctImg.
     */
    private final static int MSG_SUC = 1;
    //错误
    private final static int MSG_ERROR = 2;
    //开始矫正
    private final static int MSG_DELAY = 3;
    /**
     * Timeout in milliseconds armed after each send; if no fitting result removes MSG_WAIT_TYPE
     * within 15000 ms, the handler shows the time-out error.
     */
    private final static int MSG_WAIT_TYPE_TIME = 15*1000;
    /**
     * Delay in milliseconds before MSG_WAIT_SEND runs; 1 ms only queues the send on the main
     * looper behind the current work.
     */
    private final static int MSG_WAIT_SEND_TIME = 1;


    private final static int PRESS_TIME = 1000;
    /**
     * Time the submit button was tapped; error() and setSucce subtract it from the current time to
     * get confrimTime.
     */
    private long clickNextTime;

    private ImageView title_img;
    private LinearLayout send_layout;
    private LinearLayout title_layout;
    private TextView title_desc;
    private TextView desc;
    private ImageView photo_texture_view;
    private LinearLayout succe_layout;
    private LinearLayout error_layout;
    private LinearLayout ll_correcting;
    private LinearLayout ll_correcting_erro;
    private LinearLayout ll_correcting_success;
    //已经确定
    private JGTextBoldView confirm;
    private ImageView iv_help;
    //error
    private TextView tv_correcting_erro_help;
    private StringBuilder sendString;

    /**
     * Screen states kept in showStatus: PHOTO_STATUS before submit, PHOTO_ING while waiting, then
     * PHOTO_SUC or PHOTO_FAIL; the back button behaves differently only for PHOTO_SUC.
     */
    private final static int PHOTO_STATUS = 0;
    private final static int PHOTO_SUC = 1;
    //失败
    private final static int PHOTO_FAIL = 2;
    //矫正中
    private final static int PHOTO_ING = 3;
    /**
     * More handler message codes: 18 sends the contrast command and vibrates, 19 is the reply
     * timeout, 20 performs the send, and 25 opens the feedback mail chooser.
     */
    private final static int MSG_PRESS_TIME_TYPE = 18;
    private final static int MSG_WAIT_TYPE = 19;
    private final static int MSG_WAIT_SEND = 20;
    private final static int MSG_PRESS_MAIL_TYPE = 25;

    /**
     * Start time set in correctImg; algorithmTime later holds the milliseconds from it to the
     * send, or to the early exit when there is no bitmap.
     */
    private long algorithmOldTime;
    //处理耗时
    private int algorithmTime ;
    private int confrimTime ;

    /**
     * Values that getErrorStatus stores in errorType, and by which error() picks its picture and
     * text. errorType can also hold -2 or -29999999, and error() gives each of these its own
     * branch.
     */
    private final static int ERROR_PATTERN_TOO_SMALL = 1;
    private final static int ERROR_PATTERN_LIGHT_UNEVEN = 2;
    private final static int ERROR_SHOT_ANGLE_TOO_LARGE = 3;
    private final static int ERROR_DEFAULT = 0;

    /**
     * Upper bound on sends per submit. dewarpingImgSend refuses a third send, and once the limit
     * is reached, a -2 reply or any other failing code ends in an error panel.
     */
    private final static int MAX_COUNT_SEND = 2;


    /**
     * When true, correctImg skips the device round trip and schedules MSG_SUC directly.
     */
    private boolean bDebugSucceed = false;

    private int showStatus = PHOTO_STATUS;
    /**
     * Both flags are cleared on success; setTouchReset sets bRealTouch.
     */
    private boolean bTouchOnceInit = false;
    private boolean bRealTouch = false;

    private int errorType = ERROR_DEFAULT;

    /**
     * Last failing code, stored just before the error runnable is posted so that the runnable
     * reads it.
     */
    private int statusErrorCode = -1;

    /**
     * Reply code -2. While sendCount is below MAX_COUNT_SEND it triggers a resend; it is also the
     * errorType for the panel shown once the send limit is reached.
     */
    private int IMG_NEED_AGAIN = -2;

    /**
     * Sends made for the current submit; dewarpingImgSend increments it and a successful reply
     * resets it to 0.
     */
    private int sendCount = 0;

    /**
     * Built on the main looper, so messages posted from the correctImg worker thread and from
     * EventBus callbacks all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SUC) {
                bTouchOnceInit = false;
                bRealTouch = false;
                setSucce();
            } else if (msg.what == MSG_ERROR) {
                error();
                // A zero algorithmTime becomes 1, so a failure with no measured time still records
                // a non-zero value.
                if(algorithmTime == 0){
                    algorithmTime = 1;
                }
            } else if (msg.what == MSG_DELAY) {
                correctImg();
            } else if (msg.what == MSG_PRESS_TIME_TYPE) {
                setTouchReset();
            } else if (msg.what == MSG_PRESS_MAIL_TYPE) {
                // obj is the FeedbackInfo parsed in getEmail. The mailto URI takes its address,
                // and subject and body come from the same object; a failure to start the chooser
                // is only logged.
                FeedbackInfo feedbackInfo = (FeedbackInfo) msg.obj;
                try {
                    Intent data = new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:" + feedbackInfo.getEmail()));
                    data.putExtra(Intent.EXTRA_SUBJECT, feedbackInfo.getSubject());
                    data.putExtra(Intent.EXTRA_TEXT, feedbackInfo.getContent());
                    startActivity(Intent.createChooser(data, "Email"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (msg.what == MSG_WAIT_TYPE){
                //超时
                statusErrorCode = -29999999;
                // Reached only when 15 s passed after the last send and no reply removed this
                // message. -29999999 passes unchanged through getErrorStatus, and error() shows
                // the time-out text for it.
                dismissLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpToErrorActivity(-29999999);

                    }
                });

            }else if (msg.what == MSG_WAIT_SEND){
                try{
                    // Sends the JSON built once in setDewarpingStr, so every resend carries the
                    // same payload. The reply timeout is armed only after the send call returns,
                    // so if the send throws, no timeout is queued.
                    PluginBridging.getInstance().sendDewarpingToDevice(null,dewarpingStr, JGStringConfig.MSG_TYPE_FITTING_CMD);
                    // Milliseconds from correctImg's start time to this send.
                    algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_TYPE),MSG_WAIT_TYPE_TIME);

                }catch (Exception ex){
                    ex.printStackTrace();
                }
        }
        }
        };


        @Override
        protected void onCreate (Bundle
        savedInstanceState){
            // Registration is checked first so the activity is not registered twice; onDestroy
            // unregisters with the same check. initView must follow setContentView because it
            // looks up views in that layout.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fitting_activity_take_phone_show);
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initView();
        }

        private void initView () {
            ImmersionBar.with(this).statusBarDarkFont(true, 0F).init();
            LinearLayout back_layout = findViewById(R.id.back_layout);
            back_layout.setOnClickListener(this);
            ImageView backBlack = findViewById(R.id.iv_BackArrow);
            backBlack.setImageResource(R.mipmap.arrow_left_black);

            try {
                // Moves the toolbar below the status bar: the top margin is dp_15 plus the status
                // bar height from JGManager. Any exception, such as layout params of another type,
                // is logged and the toolbar keeps its default margins.
                ViewGroup viewById = findViewById(R.id.tb_Toolbar_photo);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewById.getLayoutParams();
                lp.setMargins(0, getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) +
                        JGManager.getInstance().getStatusBarHeight(), 0, 0);
                viewById.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView tvTitle = findViewById(R.id.tv_Title);
            tvTitle.setText(com.solreren.base.R.string.fitting);
            tvTitle.setTextColor(getResources().getColor(R.color.color212121));
            tvTitle.setSelected(true);

            photo_texture_view = (ImageView) findViewById(R.id.photo_texture_view_img);

            // The preview height is 9/16 of the width left after dp_60 of side space. For a 1080
            // px screen with dp_60 at 180 px: 1080 − 180 = 900, 900 / 16 = 56 by integer division,
            // and 56 × 9 = 504 px. Dividing first drops the remainder, so the result falls a
            // little under the exact 506.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            width = width - getResources().getDimensionPixelSize(R.dimen.dp_60);
            width = (width / 16) * 9;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
            layoutParams.setMargins(getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_30), getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_72), getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_30), 0);
            photo_texture_view.setLayoutParams(layoutParams);
            // With no shared bitmap the preview stays empty; on submit, correctImg then shows the
            // need-photo toast instead of sending.
            if (JGManager.getInstance().getBitMap() != null) {
                photo_texture_view.setImageBitmap(JGManager.getInstance().getBitMap());
            }
            title_img = (ImageView) findViewById(R.id.title_img);
            send_layout = (LinearLayout) findViewById(R.id.send_layout);
            // Initial state: only the send buttons are shown; the title, success and error areas
            // stay hidden until a submit.
            send_layout.setVisibility(View.VISIBLE);
            title_layout = (LinearLayout) findViewById(R.id.title_layout);
            title_layout.setVisibility(View.GONE);
            title_desc = (TextView) findViewById(R.id.title_desc);
            desc = (TextView) findViewById(com.solreren.uicommon.R.id.desc);
            desc.setText(com.solreren.base.R.string.take_clear);
            succe_layout = (LinearLayout) findViewById(R.id.succe_layout);
            succe_layout.setVisibility(View.GONE);
            error_layout = (LinearLayout) findViewById(R.id.error_layout);
            error_layout.setVisibility(View.GONE);

        ll_correcting = (LinearLayout) findViewById(R.id.ll_correcting);
        ll_correcting_erro = (LinearLayout) findViewById(R.id.ll_correcting_erro);
        ll_correcting_success = (LinearLayout) findViewById(R.id.ll_correcting_success);

        confirm = (JGTextBoldView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        ((TextView) findViewById(R.id.send_retake)).setOnClickListener(this);
        ((TextView) findViewById(R.id.send_commit)).setOnClickListener(this);
        ((TextView) findViewById(R.id.succed_reset)).setOnClickListener(this);

        ((TextView) findViewById(R.id.error_retake)).setOnClickListener(this);
        ((TextView) findViewById(R.id.error_cancel)).setOnClickListener(this);

        iv_help = (ImageView) findViewById(R.id.iv_help);
        iv_help.setOnClickListener(this);
        //error
        findViewById(R.id.tv_correcting_erro_help).setVisibility(View.INVISIBLE);

        // The photo is encoded once here, so submit and every resend use the photo that was
        // present when the screen opened.
        setDewarpingStr();
    }

    /**
     * Command JSON sent to the device; it stays empty if building it throws. isRealDewarping
     * chooses the shared photo over the bundled asset image.
     */
    private String dewarpingStr = "";
    private boolean isRealDewarping = true;
    private void setDewarpingStr() {
        try{
            // Builds an object with cmd and param, where param is the Base64 JPEG from
            // bitmapToBase64; a null bitmap gives an empty param.
            JSONObject dewarping = new JSONObject();
		dewarping.put("cmd", JGStringConfig.MSG_TYPE_DEWARPINGCMD_IMAGE);//命令
            String base64 ;
            if(isRealDewarping){
                base64 = bitmapToBase64(JGManager.getInstance().getBitMap());
            }else{
                base64 = bitmapToBase64(getImageFromAssetsFile(getBaseContext(),"dwtest.jpg"));
            }

            if(JGDebugManager.getInstance().isAppDebug()){
                if(isRealDewarping){
                    setMsg("真实图片字节="+TEXT_NUM+",Base64字节="+base64.length());
                }else{
                    String json = getJson("zouheng.json");
                    JSONObject jsonObject = new JSONObject(json);
                    String param = jsonObject.getString("param");
                    //test
                    base64ToImg(param);
                    setMsg("真实图片字节="+TEXT_NUM+",Base64字节="+param.length());
                }
            }

            dewarping.put("param", base64);

            dewarpingStr = (dewarping.toString());

        } catch (Exception e) {
		e.printStackTrace();
	}
    }

    /**
     * Runs for MSG_PRESS_TIME_TYPE. It marks bRealTouch, sends the contrast command with the
     * old-result parameter over the same PluginBridging channel as the photo, and vibrates for 500
     * ms. A JSON or send exception is logged, and the vibration still happens.
     */
    private void setTouchReset() {
        bRealTouch = true;
        try {
            JSONObject dewarping = new JSONObject();
            dewarping.put("cmd", JGStringConfig.MSG_TYPE_DEWARPINGCMD_CONTRAST);//命令
            dewarping.put("param", JGStringConfig.MSG_TYPE_DEWARPINGCMD_RESULT_OLD);
            PluginBridging.getInstance().sendDewarpingToDevice(null, dewarping.toString(), JGStringConfig.MSG_TYPE_FITTING_CMD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Runs on the main thread from MSG_DELAY. With no shared bitmap it shows a toast and returns,
     * so nothing is sent and the loading panel stays up. Otherwise the work moves to a new thread,
     * which reads the bitmap again and checks it again, and which ends by calling
     * dewarpingImgSend.
     */
    private void correctImg() {
        try {
            algorithmOldTime = System.currentTimeMillis();
            Bitmap bmp = JGManager.getInstance().getBitMap();
            if (bmp == null) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.need_photo));
                algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                return;
            }
            if (bDebugSucceed) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SUC), 1);
            } else {
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            final String curLibVer = DewarpingJNI.getVersion();
                            JGDebugManager.getInstance().debugDewarPingMsg("curLibVer=" + curLibVer);
                            final Bitmap bmp = JGManager.getInstance().getBitMap();
                            if (bmp == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showShort(getString(com.solreren.base.R.string.need_photo));
                                    }
                                });
                                algorithmTime = (int) (System.currentTimeMillis() - algorithmOldTime);
                                return;
                            }
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inScaled = false;
                            int width = bmp.getWidth();
                            int height = bmp.getHeight();
                            // The array takes width × height ints; for example, a 1920 × 1080
                            // bitmap needs 2,073,600 entries, about 8 MB.
                            int[] pixels = new int[width * height];
                            bmp.getPixels(pixels, 0, width, 0, 0, width, height);

                            CallbackContext callbackContext = new CallbackContext("correctImg");
                            JGArwenManager.getInstance().getDewarpingType();
                            //socket
                            dewarpingImgSend();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean bWrite = false;

        /**
         * 将图片转换为Base64编码的字符串
         */
        private String bitmapToBase64 (Bitmap bitmap){
            // Returns an empty string for a null bitmap or on IOException. The bitmap is
            // compressed to JPEG at quality 70 and encoded with Base64 NO_WRAP, so the output has
            // no line breaks inside the JSON string. Base64 writes four characters for every three
            // bytes, so 300,000 JPEG bytes become 400,000 characters.
            String result = "";
            ByteArrayOutputStream baos = null;
            try {
                if (bitmap != null) {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                    // A ByteArrayOutputStream keeps its buffer after close, so toByteArray still
                    // returns the data; the second close in finally has no effect on this stream.
                    baos.flush();
                    baos.close();

                    byte[] bitmapBytes = baos.toByteArray();


                    byte[] bytes = bitmapBytes;
                    result = Base64.encodeToString(bytes,
                            Base64.NO_WRAP);


                    if(!bWrite){//test
                        bWrite = true;
                        final String finalResult = result;
                        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                base64ToImg(finalResult);
                            }
                        },1);
                    }

                    String res1 = new String(bytes,"UTF-8");
                    String res2 = new String(bytes);
                    // Keeps the JPEG byte count for the debug message built in setDewarpingStr.
                    TEXT_NUM = bytes.length;
                    JGDebugManager.getInstance().debugFlutterMsg("debugimg_len="+bytes.length+",base64_len="+result.length()+",UTF8="+res1.length()+",res2="+res2.length());

                }

            } catch (IOException e) {
                e.printStackTrace();
                result = "";
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
//test
    private void base64ToImg (String base64){
        try {
            byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
            JGInforTips.getInstance().saveImageToGallery(getBaseContext(),bytes);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
        /**
         * 压缩方法
         */
        public String compressZip (String string) throws IOException {
            // Null or empty input is returned unchanged. Otherwise the text's bytes, in the
            // platform default charset, are gzipped and turned into a string with ISO-8859-1. That
            // charset maps each byte value 0–255 to exactly one char, so the compressed bytes come
            // back intact in uncompressZip.
            String str = string;
            if (str != null && str.length() != 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(str.getBytes());
                gzip.close();
                str = out.toString("ISO-8859-1");
            }
            return str;
        }

    /**
     * Reverses compressZip. ISO-8859-1 turns each char back into one byte, the gzip stream is read
     * in 256-byte chunks until read returns −1, and the output is decoded with the platform
     * default charset. Input that is not gzip data throws IOException to the caller.
     */
    public static String uncompressZip (String string) throws IOException {
        String str = string;
        if (str == null || str.length() == 0) {
            return str;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];

            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            str = out.toString();
            return str;
        }
    }

    /**
     * Shows the error panel within this activity: it sets errorType from the status, then posts
     * MSG_ERROR so error() draws the panel from the handler.
     */
    private void jumpToErrorActivity(int status) {
        getErrorStatus(status);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_ERROR), 1);
    }

    /**
     * Example: −4102 becomes ERROR_PATTERN_LIGHT_UNEVEN. −2 and −29999999 are kept as they are.
     * Every other code, including the −4011 used when a reply has no code, becomes ERROR_DEFAULT,
     * which error() draws as the generic pattern error.
     */
    private void getErrorStatus(int status) {
        errorType = ERROR_DEFAULT;
        if (status == -29999999){
            errorType = status;
        }else {
            switch (status) {
                case -4101:
                    errorType = ERROR_PATTERN_TOO_SMALL;
                    break;
                case -4102:
                    errorType = ERROR_PATTERN_LIGHT_UNEVEN;
                    break;
                case -4103:
                    errorType = ERROR_SHOT_ANGLE_TOO_LARGE;
                    break;
                case -2:
                    errorType = status;
                    break;
            }
        }
    }

    @Override
        public void onClick (View v){
            // After a success, back first posts MSG_FINISH and then closes. In every other state,
            // including while waiting for a reply, it closes and reopens the take-photo screen
            // with the back action.
            if (v.getId() == R.id.back_layout) {
                if (showStatus == PHOTO_SUC) {
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
                    finish();
                }else{
                    finish();
                    openTakePhotoAct("back");
                }
            } else if (v.getId() == R.id.send_retake) {
                // 重拍
                againTake();
            } else if (v.getId() == R.id.send_commit) {
                // 提交
                clickNextTime = System.currentTimeMillis();
                // The 1 ms delay lets the loading panel set by setloding show before correctImg
                // runs.
                showStatus = PHOTO_ING;
                setloding();
                handler.sendMessageDelayed(handler.obtainMessage(MSG_DELAY), 1);
            } else if (v.getId() == R.id.succed_reset) {
                //已调平
                //还原算法
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
                // Reverts the correction with fittingResetImgCorrect and leaves dewarping with the
                // need-not flag; the confirm button below leaves with the need flag instead.
                JGKongGlobal.fittingResetImgCorrect();
                JGKongGlobal.fittingExitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED_NOT);
                finish();
            } else if (v.getId() == R.id.error_retake) {
                // 重拍
                againTake();
            } else if (v.getId() == R.id.error_cancel) {
                // Leaves dewarping with the need-not flag and posts MSG_FINISH before closing, the
                // same exit as the reset button but without fittingResetImgCorrect.
                JGKongGlobal.fittingExitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED_NOT);
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
                finish();
            } else if (v.getId() == R.id.confirm) {
                //已确定
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FINISH));
                JGKongGlobal.fittingExitDewarping(JGStringConfig.MSG_TYPE_DEWARPING_NEED);
                finish();
            } else if (v.getId() == R.id.iv_help) {
                IntentUtils.getInstence().intent(FittingTakePhotoHelpActivity.class);
            }
        }

        /**
         * Shared by both retake buttons: it opens the take-photo screen with the remake action,
         * then closes this one.
         */
        private void againTake () {
            openTakePhotoAct("remake");
            finish();
        }

        /**
         * 根据文件名读取assets⽬录下的图⽚
         */
        public static Bitmap getImageFromAssetsFile (Context context,String fileName){
            // Returns null when the asset cannot be opened; decodeStream also returns null for
            // data it cannot decode, so callers get null in both cases.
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
         * Lines are appended without separators, so the result is the file's text with its line
         * breaks removed. On IOException it returns whatever was read so far, which may be an
         * empty string.
         */
        public String getJson(String fileName) {
            //将json数据变成字符串
            StringBuilder stringBuilder = new StringBuilder();
            try {
                //获取assets资源管理器
                AssetManager assetManager = getAssets();
                //通过管理器打开文件并读取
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
         * Sets PHOTO_FAIL and switches the correcting panel to its error state, then fills it by
         * errorType. ERROR_DEFAULT shows the generic layout with the pattern-error code and the
         * retake hints. The three pattern errors each show a picture and matching text. −2 and
         * −29999999 show the network-error title with the retry-limit or time-out text and hide
         * the code and hints.
         */
        private void error () {
            showStatus = PHOTO_FAIL;
            ll_correcting.setVisibility(View.GONE);
            ll_correcting_erro.setVisibility(View.VISIBLE);
            ll_correcting_success.setVisibility(View.GONE);
            TextView tv = findViewById(R.id.warping_text);
            ImageView imgShow = findViewById(R.id.img_show);
            TextView errorCode = findViewById(R.id.error_code);
            TextView titleWarping = findViewById(R.id.title_warping);
            TextView centerWaring = findViewById(R.id.center_waring);
            centerWaring.setVisibility(View.GONE);
            // The code and retake hints are made visible here because the −2 and time-out branches
            // hide them.
            if(errorType == ERROR_DEFAULT){
                findViewById(R.id.error_show).setVisibility(View.GONE);
                findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
                if (errorCode != null) {
                    String code = getResources().getString(com.solreren.base.R.string.fitting_error_pattern_error);
                    errorCode.setVisibility(View.VISIBLE);
                    errorCode.setText(code);
                }
                findViewById(R.id.make_sure).setVisibility(View.VISIBLE);
                findViewById(R.id.make_sure_desc).setVisibility(View.VISIBLE);
                titleWarping.setText(com.solreren.base.R.string.please_take_another_picture);

            }else if (errorType == ERROR_PATTERN_TOO_SMALL){
                findViewById(R.id.error_show).setVisibility(View.VISIBLE);
                findViewById(R.id.default_error_layout).setVisibility(View.GONE);
                if(imgShow != null&& imgShow instanceof ImageView){
                    imgShow.setVisibility(View.VISIBLE);
                    imgShow.setImageResource(R.drawable.fitting_small_img);
                }
                if (tv != null) {
                    tv.setText(getString(com.solreren.base.R.string.fitting_error_pattern_too_small));
                }
            }else if (errorType == ERROR_PATTERN_LIGHT_UNEVEN){
                findViewById(R.id.error_show).setVisibility(View.VISIBLE);
                findViewById(R.id.default_error_layout).setVisibility(View.GONE);
                if(imgShow != null&& imgShow instanceof ImageView) {
                    imgShow.setVisibility(View.VISIBLE);
                    imgShow.setImageResource(R.drawable.fitting_light_uneven);
                }
                if (tv != null) {
                    tv.setText(getString(com.solreren.base.R.string.fitting_error_pattern_light_uneven));
                }

            }else if (errorType == ERROR_SHOT_ANGLE_TOO_LARGE){
                findViewById(R.id.error_show).setVisibility(View.VISIBLE);
                findViewById(R.id.default_error_layout).setVisibility(View.GONE);
                if(imgShow != null&& imgShow instanceof ImageView) {
                    imgShow.setVisibility(View.VISIBLE);
                    imgShow.setImageResource(R.drawable.fitting_anglelarge);
                }
                if (tv != null) {
                    tv.setText(getString(com.solreren.base.R.string.fitting_error_shot_angle_too_large));
                }
            }

            else if (errorType == IMG_NEED_AGAIN){
                findViewById(R.id.error_show).setVisibility(View.GONE);
                findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
                if (errorCode != null) {
                    errorCode.setVisibility(View.GONE);
                }
                findViewById(R.id.make_sure).setVisibility(View.GONE);
                findViewById(R.id.make_sure_desc).setVisibility(View.GONE);
                titleWarping.setText(com.solreren.base.R.string.dewarping_net_error);
                centerWaring.setVisibility(View.VISIBLE);
                centerWaring.setText(com.solreren.base.R.string.fitting_dewarping_try_max);
            }
            else if (errorType == -29999999){
                findViewById(R.id.error_show).setVisibility(View.GONE);
                findViewById(R.id.default_error_layout).setVisibility(View.VISIBLE);
                if (errorCode != null) {
                    errorCode.setVisibility(View.GONE);
                }
                findViewById(R.id.make_sure).setVisibility(View.GONE);
                findViewById(R.id.make_sure_desc).setVisibility(View.GONE);
                titleWarping.setText(com.solreren.base.R.string.dewarping_net_error);
                centerWaring.setVisibility(View.VISIBLE);
                centerWaring.setText(com.solreren.base.R.string.fitting_dewarping_time_out);
            }
            // Whatever the error type, the send, success and photo views are hidden and only the
            // error buttons stay, so the user can only retake or cancel.
            error_layout.setVisibility(View.VISIBLE);
            send_layout.setVisibility(View.GONE);
            succe_layout.setVisibility(View.GONE);
            photo_texture_view.setVisibility(View.GONE);
            confrimTime = (int) (System.currentTimeMillis() - clickNextTime);
        }

        /**
         * Sets PHOTO_SUC, which changes the back button's behaviour. It shows the success panel,
         * title and success buttons, hides the photo and the send and error areas, and records
         * confrimTime.
         */
        private void setSucce () {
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
         * Loading state for the wait: it shows the correcting panel and the photo, hides the send,
         * success and error areas, and switches the description to the dewarping text.
         */
        private void setloding () {
            ll_correcting.setVisibility(View.VISIBLE);
            ll_correcting_erro.setVisibility(View.GONE);
            ll_correcting_success.setVisibility(View.GONE);
            title_layout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            desc.setText(com.solreren.base.R.string.fitting_dewarping_high);
            title_img.setVisibility(View.GONE);
            send_layout.setVisibility(View.GONE);
            succe_layout.setVisibility(View.GONE);
            photo_texture_view.setVisibility(View.VISIBLE);
        }

        /**
         * Resets the lower area to the title with the take-clear text and hides the send, success
         * and error areas.
         */
        private void init () {
            title_layout.setVisibility(View.VISIBLE);
            error_layout.setVisibility(View.GONE);
            desc.setText(com.solreren.base.R.string.take_clear);
            title_img.setVisibility(View.GONE);
            send_layout.setVisibility(View.GONE);
            succe_layout.setVisibility(View.GONE);
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
            // removeCallbacksAndMessages(null) clears every pending message and runnable, which
            // already includes the removals above. This keeps a queued timeout, send or panel
            // change from running after the activity is destroyed.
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

    //重新拍照
    private void openTakePhotoAct(String startUpAction){
            // Passes startUpAction, here back or remake, to the take-photo screen in a Bundle
            // through IntentUtils.
            Bundle bundle = new Bundle();
            bundle.putString("startUpAction", startUpAction);
            IntentUtils.getInstence().intent(FittingTakePhotoNewActivity.class,bundle);
    }

    //获取反馈邮箱
    private void getEmail () {
        // Requests the feedback address with a GET. Only a response with code 0 is used: its data
        // string is parsed by Gson into FeedbackInfo and handed to the handler as
        // MSG_PRESS_MAIL_TYPE, so the chooser starts on the main thread. Failures and other codes
        // do nothing.
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_GET_FEEDBACK_URL, null, new JGHttpRequest.RequestJsonCallback() {
                @Override
                public void onSuccess(String url, JSONObject response) {
                    try {
                        if (response != null) {
                            int code = response.getInt("code");
                            if (code == 0) {
                                String data = response.getString("data");
                                FeedbackInfo feedbackInfo = new Gson().fromJson(data, FeedbackInfo.class);
                                handler.sendMessage(handler.obtainMessage(MSG_PRESS_MAIL_TYPE, feedbackInfo));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {
                }

        });
    }

    /**
     * Clickable text that requests the feedback mail when the device is online and otherwise shows
     * a network-status toast. It clears the tap highlight and draws its text blue without an
     * underline.
     */
    private class TextClick extends ClickableSpan {
        @Override
            public void onClick (View widget){
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                }
                if (JGManager.getInstance().isConnectInternet()) {
                    getEmail();
                } else {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.please_look_net_status));
                }

            }

        @Override
            public void updateDrawState (TextPaint ds){
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(com.solreren.base.R.color.blue_007AFF));
                ds.setUnderlineText(false);
        }


    }

    /**
     * Runs on the main thread with priority 100, and handles only MSG_TYPE_FITTING_RESULT events
     * that carry a String payload.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData event) {
        String eventName = event.getEventName();
        if (JGStringConfig.MSG_TYPE_FITTING_RESULT.equals(eventName)) {
            Object data = event.getData();
            if (data != null && data instanceof String) {
                String info = (String) data;
                // -4011 (mark nowhere) is the fallback for a reply with no "code" field or invalid JSON.
                int code = -4011;
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    }
                    jsonObject.has("detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: if the first send gets −2, sendCount is 1, so a second send goes out.
                // If that one also gets −2, sendCount is 2 and the −2 panel shows. Any code of 0
                // or more clears both timers and the counter, and schedules success.
                if (code >= 0) {
                    sendCount = 0;
                    handler.removeMessages(MSG_WAIT_SEND);
                    handler.removeMessages(MSG_WAIT_TYPE);
                    dismissLoading();
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SUC), 1);
                } else if (code == IMG_NEED_AGAIN) {
                    if (sendCount >= MAX_COUNT_SEND) {                //显示错误
                        //超限
                        dismissLoading();
                        statusErrorCode = code;
                        handler.removeMessages(MSG_WAIT_SEND);
                        handler.removeMessages(MSG_WAIT_TYPE);
                        // The threadMode is MAIN, so runOnUiThread runs the runnable at once; it
                        // reads statusErrorCode, which is set just above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jumpToErrorActivity(statusErrorCode);
                            }
                        });
                    } else {
                        //重新发送图片
                        dewarpingImgSend();
                    }
                } else {                //显示错误
                    dismissLoading();
                    statusErrorCode = code;
                    handler.removeMessages(MSG_WAIT_SEND);
                    handler.removeMessages(MSG_WAIT_TYPE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Once the send limit has been reached, any failing code shows the −2
                            // panel instead of its own.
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

    /**
     * Shows JGInforTips's loading tip with the given text; dismissLoading hides it on success,
     * failure and timeout.
     */
    private void showLoading(String text) {
        JGInforTips.getInstance().showLoading(this, text, false);
    }

    private void dismissLoading() {
        JGInforTips.getInstance().dismissLoading();
    }

    /**
     * Returns without sending once MAX_COUNT_SEND sends were made for this submit. Otherwise it
     * removes any armed timeout and pending send so that at most one of each is queued, counts the
     * send, and posts MSG_WAIT_SEND. It is called from the correctImg worker thread and from the
     * EventBus callback, and it reaches the UI only through the handler.
     */
    private void dewarpingImgSend(){
        if(sendCount >= MAX_COUNT_SEND){
            return;
        }
        handler.removeMessages(MSG_WAIT_TYPE);
        handler.removeMessages(MSG_WAIT_SEND);
        sendCount++;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_SEND),MSG_WAIT_SEND_TIME);

    }

    /**
     * JPEG byte count from the last bitmapToBase64 call with a non-null bitmap.
     */
    private int TEXT_NUM = 0;

    private void setMsg(String msg){
        if(JGDebugManager.getInstance().isAppDebug()){
        }
    }
}

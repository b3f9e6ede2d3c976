/*
 * Runs the camera screen for taking the fitting photo inside a centred 16:9 frame. On creation it
 * checks the local connection once a second until it succeeds, then sends a show-pattern command
 * after a short delay. After the first layout, the frame is cut out of the preview by sizing four
 * edge strips and placing four corner arrows. A capture stores the bitmap in JGManager and posts
 * an event, and this activity's subscriber opens FittingTakePhotoShowActivity and finishes. Back
 * sends a hide-pattern command before finishing. While resumed, orientation changes are forwarded
 * to the texture view.
 */
package com.solreren.funcontrol.activity.fitting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solreren.base.MyTextureView;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.RemoteMessageManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.global.JGKongGlobal;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FittingTakePhotoNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for the connection retry that reruns sendPattern.
     */
    private static final int DELAY_TYPE = 0;
    /**
     * Delay in ms between connection checks while the local connection is not yet available.
     */
    private static final int DELAY_TIME = 1000;
    /**
     * Delay in ms from a successful connection check to the show-pattern command.
     */
    private static final int TIME_LIMIT = 100;

    private MyTextureView photo_texture_view;
    private RelativeLayout pic_continer;
    private View v_left;
    private View v_top;
    private View v_right;
    private View v_bottom;
    private ImageView iv_lb_arrow;
    private ImageView iv_rb_arrow;
    private ImageView iv_lt_arrow;
    private ImageView iv_rt_arrow;
    /**
     * Makes sure the frame layout is computed only once, even if the layout listener fires again.
     */
    private boolean isFirst = false;
    private OrientationEventListener mOrientationListener;
    private Disposable disposable;
    /**
     * Starts as an empty string so the equals checks in sendEvent work when the intent has no
     * startUpAction extra.
     */
    private String mStartUpAction = "";
    /**
     * Bound to the main looper, so retried sendPattern calls always run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DELAY_TYPE) {
                sendPattern();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fitting_activity_take_phone_new);
        // Guarding the registration avoids registering the same subscriber twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("startUpAction")) {
            mStartUpAction = bundle.getString("startUpAction");
        }
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        LinearLayout backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView takePhoto = findViewById(R.id.take_photo);
        takePhoto.setOnClickListener(this);
        photo_texture_view = findViewById(R.id.photo_texture_view);
        // Called with the captured bitmap; it is stored in the JGManager singleton for the next
        // screen, and the posted event is handled by onJGKongEventGet on the main thread.
        photo_texture_view.setFileSaverLintener(new MyTextureView.FileSaverLintener() {
            @Override
            public void saver(Bitmap bitmap) {
                JGManager.getInstance().setBitMap(bitmap);
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TAKE_FITTING_PHOTO_SUCCED));
            }
        });
        pic_continer = findViewById(R.id.pic_continer);
        v_left = findViewById(R.id.v_left);
        v_top = findViewById(R.id.v_top);
        v_right = findViewById(R.id.v_right);
        v_bottom = findViewById(R.id.v_bottom);
        iv_lb_arrow = findViewById(R.id.iv_lb_arrow);
        iv_rb_arrow = findViewById(R.id.iv_rb_arrow);
        iv_lt_arrow = findViewById(R.id.iv_lt_arrow);
        iv_rt_arrow = findViewById(R.id.iv_rt_arrow);
        JGKongGlobal.fittingResetImgCorrect();
        initEvent();
        // Starts the connection check, which either schedules the pattern command or a retry one
        // second later.
        sendPattern();
    }

    private void sendPattern() {
        // When the local connection check passes, the pattern command is scheduled; otherwise any
        // queued retry is removed first so only one is pending.
        if (RemoteMessageManager.getInstance().waringLocalConnectMsg(getBaseContext())) {
            startTimer();
        } else {
            mHandler.removeMessages(DELAY_TYPE);
            mHandler.sendEmptyMessageDelayed(DELAY_TYPE, DELAY_TIME);
        }
    }

    private void startTimer() {
        // Disposing any earlier timer keeps at most one pending pattern command.
        stopTimer();
        // interval emits its first tick after 100 ms; the subscriber sends the command and
        // disposes the stream on that first tick, so it works as a one-shot delay observed on the
        // main thread.
        disposable = Observable.interval(TIME_LIMIT, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                JGKongGlobal.fittingSetPattern(JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN_SHOW);
                stopTimer();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is created on each resume and dropped in onPause, so orientation events are
        // only handled while the screen is in the foreground.
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int rotation) {
                    // The rotation value is ignored; the texture view is just told that the sensor
                    // changed.
                    photo_texture_view.onSensorChanged();
                }
            };
            mOrientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
    }

    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void initEvent() {
        try {
            pic_continer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the sizing runs against
                    // the first measured container size.
                    pic_continer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!isFirst) {
                        isFirst = true;
                        changeViewSize();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes a 16:9 box covering about 3/5 of the container. For a 1920x1080 container: area =
     * 2073600*3/5/144 = 8640, sqrt is about 92.95, so the box is 1487x836. The side strips are
     * (1920-1487)/2 = 216, raised to 217 because the difference is odd. Top and bottom strips are
     * (1080-836)/2 = 122.
     */
    private void changeViewSize() {
        int width = pic_continer.getMeasuredWidth();
        int height = pic_continer.getMeasuredHeight();
        // The products and divisions are done in int arithmetic and truncated before widening to
        // double; 144 = 16*9, so picWidth*picHeight is about 3/5 of the container area.
        double area = width * height * 3 / 5 / 144;
        int picWidth = (int) (16 * Math.sqrt(area));
        int picHeight = (int) (9 * Math.sqrt(area));
        int leftOrRightWidth = (width - picWidth) / 2;
        // An odd width minus picWidth leaves one pixel after halving; here that pixel is added to
        // each side strip rather than split between them.
        if ((leftOrRightWidth * 2 + picWidth) != width) {
            leftOrRightWidth += ((width - (leftOrRightWidth * 2 + picWidth)) / 2 == 0 ? 1 : (width - (leftOrRightWidth * 2 + picWidth)) / 2);
        }
        // Height gets no parity correction, so an odd remainder leaves one pixel unassigned.
        int topOrBottomHeight = (pic_continer.getMeasuredHeight() - picHeight) / 2;
        setLeftAndRightView(v_left, leftOrRightWidth);
        setLeftAndRightView(v_right, leftOrRightWidth);
        // The top and bottom strips are as wide as the box and indented by the side strip width,
        // so together with the side strips they frame the box.
        setTopAndBottomView(v_top, picWidth, topOrBottomHeight, leftOrRightWidth);
        setTopAndBottomView(v_bottom, picWidth, topOrBottomHeight, leftOrRightWidth);
        // Each arrow takes its margins only from the edges it touches, which places the four
        // arrows at the corners of the box.
        changeArrowMargin(iv_lt_arrow, true, true, leftOrRightWidth, topOrBottomHeight);
        changeArrowMargin(iv_rt_arrow, false, true, leftOrRightWidth, topOrBottomHeight);
        changeArrowMargin(iv_lb_arrow, true, false, leftOrRightWidth, topOrBottomHeight);
        changeArrowMargin(iv_rb_arrow, false, false, leftOrRightWidth, topOrBottomHeight);
    }

    private void changeArrowMargin(ImageView imageView, boolean isLeft, boolean isTop, int margin_lr, int margin_tb) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        layoutParams.setMargins(isLeft ? margin_lr : 0, isTop ? margin_tb : 0,
                isLeft ? 0 : margin_lr, isTop ? 0 : margin_tb);
        imageView.setLayoutParams(layoutParams);
    }

    private void setTopAndBottomView(View view, int width, int height, int leftOrRightWidth) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(leftOrRightWidth, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    private void setLeftAndRightView(View view, int width) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        // Side strips span the full container height, so the top and bottom strips only cover the
        // width between them.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.take_photo) {
            try {
                // take only starts the capture; the result arrives later through the saver
                // listener and the success event.
                photo_texture_view.take();
                sendEvent(1);
                // Stores the "FittingTakePhotoGuideFirst" preference as false once a capture has
                // been started.
                SPUtils.put("FittingTakePhotoGuideFirst", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.back_layout) {
            sendEvent(0);
            // The hide-pattern command goes out before finishing so the pattern shown on start is
            // removed.
            JGKongGlobal.fittingSetPattern(JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN_HIDE);
            finish();
        }
    }

    private void sendEvent(int type) {
        if (mStartUpAction.equals("back") || mStartUpAction.equals("remake")) {

        } else if (mStartUpAction.equals("first")) {

        } else {

        }
    }

    /**
     * Runs on the main thread with priority 100, ahead of lower-priority subscribers to
     * JGKongData; events with any other name are ignored.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(final JGKongData jgData) {
        if (JGStringConfig.MSG_TAKE_FITTING_PHOTO_SUCCED.equals(jgData.getEventName())) {
            // The captured bitmap is already in JGManager, so only the target activity is opened
            // here.
            IntentUtils.getInstence().intent(FittingTakePhotoShowActivity.class);
            finish();
            try {
                photo_texture_view.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops capture events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(DELAY_TYPE);
            // Clearing all pending messages stops a queued retry from calling sendPattern after
            // destroy, and stopTimer cancels a pending pattern command.
            mHandler.removeCallbacksAndMessages(null);
        }
        stopTimer();
    }
}

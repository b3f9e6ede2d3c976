/*
 * Camera capture screen: it frames a 16:9 capture box inside the picture container, runs the
 * preview, and turns a tap into a saved bitmap and a jump to the result screen. After the first
 * layout pass, changeViewSize sizes four masks and four corner arrows around the box. A tap shows
 * the loading dialog and calls take(). The texture view's saver callback stores the bitmap in
 * JGManager and posts MSG_TAKE_PHOTO_SUCCED. onJGKongEventGet handles that event on the main
 * thread by opening TakePhotoShowActivity and finishing. A one-shot 100 ms timer sets the SHOW
 * pattern, and the back button sets HIDE.
 */
package com.solreren.funcontrol.activity.takephone;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.global.JGKongGlobal;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.solreren.uicommon.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakePhotoNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in onResume and dropped in onPause, so orientation updates reach the texture view
     * only while the screen is in the foreground.
     */
    private OrientationEventListener mOrientationListener;
    private MyTextureView photo_texture_view;
    /**
     * Set by the first global layout callback so the masks are sized only once.
     */
    private boolean isFirst = false;
    /**
     * Handle of the one-shot SHOW-pattern timer; null when nothing is pending.
     */
    private Disposable disposable;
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
     * Delay in milliseconds before the SHOW pattern is set.
     */
    private static final int TIME_LIMIT = 100;
    private LoadingDialog mLoadingDialog;
    /**
     * Launch mode taken from the "startUpAction" extra; stays empty when the extra is absent.
     */
    private String mStartUpAction = "";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_phone_new);
        // Checked first because EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("startUpAction")) {
                mStartUpAction = bundle.getString("startUpAction");
            }
        }
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        LinearLayout back_layout = findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        TextView title_tv = findViewById(R.id.title_tv);
        ImageView take_photo = findViewById(R.id.take_photo);
        take_photo.setOnClickListener(this);
        photo_texture_view = findViewById(R.id.photo_texture_view);
        // Runs once the texture view has produced the captured bitmap, and closes the loading
        // dialog opened in onClick.
        photo_texture_view.setFileSaverLintener(new MyTextureView.FileSaverLintener() {
            @Override
            public void saver(Bitmap bitmap) {
                JGManager.getInstance().setBitMap(bitmap);
                // This activity's own onJGKongEventGet receives the event and moves on to the
                // result screen.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_TAKE_PHOTO_SUCCED));
                dismissLoading();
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

        JGKongGlobal.resetImgCorrect();

        // Both steps run later: the layout callback after measuring, the timer after 100 ms.
        initEvent();
        startTimer();
    }

    /**
     * @Desc: Event ensure change to show.
     */
    private void startTimer() {
        // Disposes any earlier subscription so repeated calls never leave two timers running.
        stopTimer();
        // interval first fires after TIME_LIMIT ms on the io scheduler; the tick is delivered on
        // the main thread.
        disposable = Observable
                .interval(TIME_LIMIT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        JGKongGlobal.setPattern(JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN_SHOW);
                        // Disposing inside the first tick turns the repeating interval into a
                        // single delayed action.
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
        // Guarded so a resume without an intervening pause does not register a second listener.
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int i) {
                    // Every reading is forwarded whatever its angle; the angle itself is not
                    // passed on.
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
            // Nulling the field lets the next onResume build and enable a fresh listener.
            mOrientationListener = null;
        }
    }

    /**
     * A second call finds disposable null and does nothing.
     */
    protected void stopTimer() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void initEvent() {
        try {
            //measure view height and width
            pic_continer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first call because global layout fires on every layout
                    // pass.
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
     * @Desc: resize around view.
     */
    private void changeViewSize() {
        int width = pic_continer.getMeasuredWidth();
        int height = pic_continer.getMeasuredHeight();
        // The box covers three fifths of the container; a 16:9 box of area v has sides 16s and 9s
        // with s = sqrt(v / 144). Example for a 1920x1080 container: v = 1244160, x = 8640, s ≈
        // 92.95, giving a 1487x836 box.
        int v = width * height * 3 / 5;  // vs 16:9
        // v / 144 is integer division, so x is truncated before the square root.
        double x = v / 144;
        int cameraWidth = (int) (16 * Math.sqrt(x));
        int cameraHeight = (int) (9 * Math.sqrt(x));
        // Side mask width; in the example (1920 - 1487) / 2 = 216.
        int leftandright = (width - cameraWidth) / 2;
        int realwith = leftandright * 2 + cameraWidth;
        //left
        int diff = width - realwith;
        // Halving an odd gap drops a pixel: 216 * 2 + 1487 = 1919, so diff is 1, diif is 0 and the
        // side width becomes 217.
        if (realwith != width) {
            int diif = diff / 2;
            if (diif == 0) {
                leftandright += 1;
            } else {
                leftandright += diif;
            }
        }
        //camera top
        int cameraTop = (pic_continer.getMeasuredHeight() - cameraHeight) / 2;
        //view size
        setLeftAndRightView(v_left, leftandright);
        setLeftAndRightView(v_right, leftandright);
        // Top and bottom masks sit between the side masks: as wide as the box, cameraTop high,
        // shifted right by the side width.
        setTopAndBottomView(v_top, cameraWidth, cameraTop, leftandright);
        setTopAndBottomView(v_bottom, cameraWidth, cameraTop, leftandright);
        //arrow View size
        changeArrowMargin(iv_lt_arrow, true, true, leftandright, cameraTop);
        changeArrowMargin(iv_rt_arrow, false, true, leftandright, cameraTop);
        changeArrowMargin(iv_lb_arrow, true, false, leftandright, cameraTop);
        changeArrowMargin(iv_rb_arrow, false, false, leftandright, cameraTop);
    }

    /**
     * @Desc: arrow margin.
     */
    private void changeArrowMargin(ImageView iv,
                                   boolean isleft,
                                   boolean istop,
                                   int left_right,
                                   int top_bottom) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv.getLayoutParams();
        // Margins go only on the arrow's own sides: a left-top arrow gets (left_right, top_bottom,
        // 0, 0), a right-bottom one (0, 0, left_right, top_bottom).
        layoutParams.setMargins(isleft ? left_right : 0,
                istop ? top_bottom : 0,
                isleft ? 0 : left_right,
                istop ? 0 : top_bottom);
        iv.setLayoutParams(layoutParams);
    }

    /**
     * @Desc: reset top-bottom
     */
    private void setTopAndBottomView(View view, int cameraWidth, int height, int left) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = cameraWidth;
        layoutParams.height = height;
        // Only the left margin is set, lining the mask up with the box's left edge.
        layoutParams.setMargins(left, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * @Desc: reset left-right
     */
    private void setLeftAndRightView(View view, int width) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        // Side masks run the full container height.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.take_photo) {
            // Shown before take() so the dialog covers the wait until the saver callback dismisses
            // it.
            showLoading();
            try {
                photo_texture_view.take();
                // The guide flag is cleared only when take() returns without throwing.
                SPUtils.put("TakePhotoGuideFirst", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.back_layout) {
            // Hides the pattern the timer showed before leaving.
            JGKongGlobal.setPattern(JGStringConfig.MSG_TYPE_DEWARPINGCMD_PATTERN_HIDE);
            finish();
        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted, so the view calls below
     * run there.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData event) {
        if (JGStringConfig.MSG_TAKE_PHOTO_SUCCED.equals(event.getEventName())) {
            IntentUtils.getInstence().intent(TakePhotoShowActivity.class);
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
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Runs after super.onDestroy and cancels the SHOW timer if it has not fired yet.
        stopTimer();
    }

    /**
     * @Desc: show the loading dialog
     */
    private void showLoading() {
        // The dialog is built on first use and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, getString(com.solreren.base.R.string.going));
        }
        // Repeated taps while it is visible do not show it again.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * @Desc: dismiss the loading dialog
     */
    private void dismissLoading() {
        // Does nothing if no photo was ever taken, as the dialog is created lazily.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}

/*
 * Shows a swipeable three-page photo guide with a row of dots marking the current page, and offers
 * entry to the camera screen or a reset of image correction. onCreate first loads the title and
 * text strings. It then builds the pages from three parallel arrays (images, titles, texts) and
 * finally creates one dot per page, so the number of dots follows the number of pages. Swiping
 * updates currentViewIndex and recolours the dots. The next button opens TakePhotoNewActivity with
 * startUpAction "first", asking for the camera permission first if it is missing. The reset button
 * calls JGKongGlobal.resetImgCorrect, shows a toast and closes.
 */
package com.solreren.funcontrol.activity.takephone;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.solreren.base.ToastUtils;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.global.JGKongGlobal;
import com.solreren.funcontrol.fragment.adapter.JianguokongPagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.manager.JGPermissionManager;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照引导界面
 */
public class TakePhotoGuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera permission; onRequestPermissionsResult acts only on this value.
     */
    private static final int REQ_CODE = 1;
    /**
     * Index of the page last selected in the pager, 0 to 2; stays 0 until the user first changes
     * page.
     */
    public int currentViewIndex;
    private TextView tv_Title;
    private ImageView iv_BackArrow;
    private LinearLayout back_layout;

    /**
     * Titles and descriptions are indexed in step with getImageRes. All three arrays must hold the
     * same number of entries, since initViewpager reads TitleDesc[i] and TextDesc[i] for every
     * image index.
     */
    String[] TitleDesc;
    String[] TextDesc;
    int[] getImageRes = {R.mipmap.take_photo_start, R.mipmap.take_photo_photograph, R.mipmap.take_photo_result};
    private List<View> imageViewList;//用于装引导页
    private ImageView[] imageViews; //用于装dot
    /**
     * Holds only the most recently created dot; the full set is in imageViews.
     */
    private ImageView imageView; //dot的ImageView
    private ViewGroup dotgroup;

    /**
     * Reset on every onResume; onPause stores the milliseconds since then in duration. For
     * example, a resume at 10000 and a pause at 13500 give 3500.
     */
    private long startTime = System.currentTimeMillis();
    private long duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_phone_guide);

        TitleDesc = new String[]{getResources().getString(com.solreren.base.R.string.intelligent_flat_screen),
                getResources().getString(com.solreren.base.R.string.Aim_the_projection_picture), getResources().getString(com.solreren.base.R.string.sure)};
        TextDesc = new String[]{getResources().getString(com.solreren.base.R.string.start_text_desc),
                getResources().getString(com.solreren.base.R.string.aim_take_phone_desc), getResources().getString(com.solreren.base.R.string.retake_photo)};

        // initView must run before initDot because initDot sizes the dot array from imageViewList,
        // which initViewpager fills.
        initView();
        initDot();
    }

    private void initView() {
        //设置状态栏
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        tv_Title = findViewById(R.id.tv_Title);
        tv_Title.setText(getString(com.solreren.base.R.string.intelligent_flat_screen));
        iv_BackArrow = findViewById(R.id.iv_BackArrow);
        iv_BackArrow.setImageResource(R.mipmap.arrow_left_black);
        back_layout = findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        try {//刷新slogView 的布局
            // Pushes the toolbar down by dp_15 plus the status bar height; any failure is logged
            // and the layout margins stay as they are.
            ViewGroup slogLayout = (ViewGroup) findViewById(R.id.tb_Toolbar_takephoneguide);
            LinearLayout.LayoutParams slogLayoutParams = (LinearLayout.LayoutParams) slogLayout.getLayoutParams();
            int top = getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_15) + JGManager.getInstance().getStatusBarHeight();

            slogLayoutParams.setMargins(0, top, 0, 0);
            slogLayout.setLayoutParams(slogLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.succed_reset).setOnClickListener(this);

        initViewpager();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.tv_next) {
            if (JGPermissionManager.getInstance().hasThisPermission(Manifest.permission.CAMERA)) {
                openTakePhotoAct("first");
                // The guide closes right after starting the camera screen; without the permission
                // it stays open until the grant arrives.
                finish();
            } else {
                //未开启    去申请
                JGPermissionManager.getInstance().applyPermission(this, Manifest.permission.CAMERA, REQ_CODE);
            }
        } else if (v.getId() == R.id.succed_reset) {
            // Resets the image correction, then confirms with a toast and closes without opening
            // the camera.
            JGKongGlobal.resetImgCorrect();
            //给用户提示
            ToastUtils.showShort(getString(com.solreren.base.R.string.reset_send));
            finish();
        }
    }

    private void initViewpager() {
        ViewPager viewPager = findViewById(R.id.mViewpager);
        int[] imageRes = getImageRes;
        imageViewList = new ArrayList<>();
        for (int i = 0; i < imageRes.length; i++) {
            View page = View.inflate(this, R.layout.activity_take_phone_page_item, null);
            ImageView showView = page.findViewById(R.id.take_photo_show);
            TextView titleView = page.findViewById(R.id.take_photo_title);
            TextView descView = page.findViewById(R.id.take_photo_desc);
            // Page i takes its image, title and text from index i of the three arrays.
            showView.setBackground(getResources().getDrawable(imageRes[i]));
            titleView.setText(TitleDesc[i]);
            descView.setText(TextDesc[i]);
            imageViewList.add(page);
        }

        JianguokongPagerAdapter mAdapter = new JianguokongPagerAdapter(this, imageViewList);
        viewPager.setAdapter(mAdapter);
        // Setting the limit to the page count (3) keeps every page attached, so no page is rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(imageViewList.size());
        //绑定回调
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * 指引页面改变监听器
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recolours every dot: for position 1, dot 1 turns red and dots 0 and 2 turn grey. The
            // selected dot is set red on each pass of the loop, which ends the same as setting it
            // once.
            currentViewIndex = position;
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[currentViewIndex]
                        .setBackgroundResource(R.drawable.arwen_red_point_bg);
                //如果不是当前选中的 则是未选中的效果
                if (currentViewIndex != i) {
                    imageViews[i]
                            .setBackgroundResource(R.drawable.arwen_grey_point_bg);
                }
            }
        }

    }

    /**
     * 初始化dot点
     */
    private void initDot() {
        dotgroup = findViewById(R.id.layout_dot); //dotgroup
        imageViews = new ImageView[imageViewList.size()];
        // One params object is shared by every dot: a dp_6 square with a dp_10 left margin, so
        // each dot, the first included, is offset from its left neighbour or the group edge.
        LinearLayout.LayoutParams dotparams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6), getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_6)); //设置像素
        dotparams.setMargins(getResources().getDimensionPixelSize(com.solreren.base.R.dimen.dp_10), 0, 0, 0);
        for (int i = 0; i < imageViewList.size(); i++) {
            imageView = new ImageView(this);
            imageViews[i] = imageView;
            if (i == 0) { //第一个默认选中
                imageViews[i]
                        .setBackgroundResource(R.drawable.arwen_red_point_bg);
            } else { //其他为未选中
                imageViews[i]
                        .setBackgroundResource(R.drawable.arwen_grey_point_bg);
            }
            // A failure to add a dot is logged and the loop moves on to the next one, so the row
            // can end up shorter than the page count.
            try {
                dotgroup.addView(imageViews[i], dotparams);//参数传数组中的index
            } catch (Exception e) {
                e.printStackTrace();
            }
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_CODE:
                // Opens the camera screen only when exactly one result arrived and it is a grant;
                // otherwise the guide stays open.
                if (1 == grantResults.length && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openTakePhotoAct("first");
                    finish();
                }
                break;
        }
    }

    /**
     * 打开摄像头界面
     */
    private void openTakePhotoAct(String startUpAction) {
        Bundle bundle = new Bundle();
        bundle.putString("startUpAction", startUpAction);
        IntentUtils.getInstence().intent(TakePhotoNewActivity.class, bundle);
    }

}

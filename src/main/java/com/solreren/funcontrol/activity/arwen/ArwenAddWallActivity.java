/*
 * Screen for choosing a new wall page type from three image cards in a ViewPager, then previewing
 * it, adding it through JGArwenManager, or, for the first type only, opening
 * ArwenChanPagerActivity. The arrays WallType, imageRs and TextDesc are parallel and indexed by
 * curSelectIndex, which each card's click sets along with currentTitle. isManaTitleLayout reads
 * currentTitle to show either use_project or common_layout, so the title and the index must change
 * together. Adding checks the page limit and duplicate types before handing the page to the
 * manager and closing.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.fragment.adapter.TitlePagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建项目界面
 * */
public class ArwenAddWallActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Minimum milliseconds between two accepted preview clicks.
     */
    private static final int delayTime = 2000;
    /**
     * Index i in WallType, imageRs and TextDesc describes the same card, so all three must keep
     * the same order and length.
     */
    private static final String[] WallType = new String[]{JGStringConfig.MSG_TYPE_MANA, JGStringConfig.MSG_TYPE_MUSIC, JGStringConfig.MSG_TYPE_CLOCK};
    int[] imageRs = new int[]{R.mipmap.arwen_man_icon, R.mipmap.arwen_video_bg, R.mipmap.arwen_time_bg};
    String[] TextDesc;
    private LinearLayout common_layout;
    private JGTextBoldView use_project;
    private ImageView wall_bg;
    private List<View> mList;
    public ArrayList<WallPageInfo> wallPageInforArr;
    /**
     * Starts at 0 to match the first card, which setWallImage shows as selected.
     */
    private int curSelectIndex = 0;
    /**
     * Set at creation, so a preview tap within the first 2000 ms is ignored too: opened at t and
     * tapped at t+1500, 1500 < 2000 and nothing is sent.
     */
    private long oldTime = System.currentTimeMillis();
    private String currentTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_addwall);
        // Built here because it needs resources; setWallImage and onClick read it, so it must
        // exist before initView runs.
        TextDesc = new String[]{getResources().getString(com.solreren.base.R.string.art_scene), getResources().getString(com.solreren.base.R.string.music_rhythm), getResources().getString(com.solreren.base.R.string.floating_clock)};
        // Starts as the first card's label, which makes isManaTitleLayout show use_project on
        // entry.
        currentTitle = getResources().getString(com.solreren.base.R.string.art_scene);
        initView();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        ImageView backArrow = findViewById(R.id.iv_BackArrow);
        toolbar = (Toolbar) findViewById(R.id.tb_Toolbar);
        ImmersionBar.setTitleBar(this, toolbar);
        ((TextView) findViewById(R.id.tv_Title)).setText(com.solreren.base.R.string.sel_wall_type);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wallPageInforArr = new ArrayList<>();
        // Replaced by the manager's list; the duplicate check in onClick scans this reference.
        wallPageInforArr = JGArwenManager.getInstance().getWallPageInforArr();
        wall_bg = findViewById(R.id.wall_bg);
        common_layout = findViewById(R.id.common_layout);
        use_project = findViewById(R.id.use_project);
        use_project.setOnClickListener(this);
        findViewById(R.id.project_preview).setOnClickListener(this);
        findViewById(R.id.add_project).setOnClickListener(this);

        common_layout.setVisibility(View.GONE);
        use_project.setVisibility(View.VISIBLE);
        // Reapplies the two visibilities from currentTitle, which here gives the same result as
        // the two lines above.
        isManaTitleLayout();
        // Image loads are skipped once the activity is destroyed.
        if (!ImageUtil.isDestroy(this)) {
            ImageUtil.loadSrc(wall_bg, imageRs[0]);
        }
        setWallImage();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            finish();
        } else if (view.getId() == R.id.project_preview) {
            long currentTime = System.currentTimeMillis();
            // Only a click at least delayTime after the last accepted one sends a preview, and
            // only then is oldTime moved forward.
            if ((currentTime - oldTime) >= delayTime) {
                oldTime = currentTime;
                WallPageInfo mInfo = new WallPageInfo();
                mInfo.setType(WallType[curSelectIndex]);
                mInfo.setName(TextDesc[curSelectIndex]);
                JGArwenManager.getInstance().preivewWallPage(mInfo, true);
            }
        } else if (view.getId() == R.id.add_project) {
            // The limit is measured on the manager's current list; at or above MAX_PAGE_NUM
            // nothing is added and the screen stays open.
            if (JGArwenManager.getInstance().getWallPageInforArr().size() >= JGStringConfig.MAX_PAGE_NUM) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.beyond_limit_ten));
            } else {
                boolean has_same = false;
                // Scans every stored page, skipping null entries, for one whose type equals the
                // selected card's type.
                for (int i = 0; i < wallPageInforArr.size(); i++) {
                    String currentType = WallType[curSelectIndex];
                    if (wallPageInforArr.get(i) != null && currentType.equals(wallPageInforArr.get(i).getType())) {
                        has_same = true;
                    }
                }
                // A duplicate closes the screen without adding anything.
                if (has_same) {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.have_same_wall));
                    finish();
                } else {
                    WallPageInfo mInfo = new WallPageInfo();
                    mInfo.setType(WallType[curSelectIndex]);
                    mInfo.setName(TextDesc[curSelectIndex]);
                    // After adding, the current item is set to -1 before the screen closes.
                    JGArwenManager.getInstance().addWallPage(mInfo, true);
                    JGArwenManager.getInstance().setCurrentIntem(-1);
                    finish();
                }
            }
        } else if (view.getId() == R.id.use_project) {
            // Reachable only while the first card is selected, since isManaTitleLayout hides
            // use_project for the other cards.
            JGArwenManager.getInstance().setManaType(JGStringConfig.MSG_TYPE_SELECT_MANA);
            IntentUtils.getInstence().intent(ArwenChanPagerActivity.class);
            finish();
        }
    }

    /**
     * Inflates one page per imageRs entry, labels it from TextDesc and wires a click that selects
     * that card; only the card's image view takes the click.
     */
    private void setWallImage() {
        ViewPager mViewPager = findViewById(R.id.mViewpager);
        mList = new ArrayList<>();
        for (int i = 0; i < imageRs.length; i++) {
            // Final copy of the loop index so that each click listener keeps its own card's
            // position.
            final int sel_id = i;
            View mView = View.inflate(this, R.layout.activity_arwen_addwall_pager, null);
            RoundedImageView mImage = mView.findViewById(R.id.jianguokongImage);
            mImage.setBackground(getResources().getDrawable(imageRs[i]));
            mImage.setCornerRadius(8);
            ImageView mImageView = mView.findViewById(R.id.sel_img);
            // Only the first card's marker starts visible, in agreement with curSelectIndex 0.
            if (i == 0) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.INVISIBLE);
            }
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every marker is hidden first so that exactly one stays visible after this
                    // click.
                    for (int i = 0; i < mList.size(); i++) {
                        ImageView mImageView = mList.get(i).findViewById(R.id.sel_img);
                        mImageView.setVisibility(View.INVISIBLE);
                    }
                    if (!ImageUtil.isDestroy(ArwenAddWallActivity.this)) {
                        ImageUtil.loadSrc(wall_bg, imageRs[sel_id]);
                    }
                    ImageView mImageView = mList.get(sel_id).findViewById(R.id.sel_img);
                    mImageView.setVisibility(View.VISIBLE);
                    // currentTitle is updated before isManaTitleLayout so the buttons follow the
                    // new card; curSelectIndex then decides what preview and add send.
                    currentTitle = TextDesc[sel_id];
                    isManaTitleLayout();
                    curSelectIndex = sel_id;//代表选中的图片在哪个位置
                }
            });
            TextView view_text = mView.findViewById(R.id.desc_title);
            view_text.setText(TextDesc[i]);
            view_text.setTextColor(getResources().getColor(com.solreren.base.R.color.white));
            mList.add(mView);
        }
        TitlePagerAdapter mAdapter = new TitlePagerAdapter(this, mList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.dp_9));//页面之间的间距
        // Keeps all pages retained rather than torn down while off screen.
        mViewPager.setOffscreenPageLimit(mList.size());
    }

    /**
     * Compares currentTitle with the first card's label: a match shows use_project and hides
     * common_layout, and any other title shows common_layout and hides use_project.
     */
    private void isManaTitleLayout() {
        if (currentTitle.equals(getResources().getString(com.solreren.base.R.string.art_scene))) {
            common_layout.setVisibility(View.GONE);
            use_project.setVisibility(View.VISIBLE);
        } else {
            common_layout.setVisibility(View.VISIBLE);
            use_project.setVisibility(View.GONE);
        }
    }

}

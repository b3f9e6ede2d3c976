/*
 * Shows the detail page for one Arwen theme and lets the user apply it. The theme name arrives as
 * the "title" intent extra, and the page picks matching background images and description text for
 * it. Applying first checks JGManager's Arwen support flag. When it is supported, the name goes to
 * JGArwenManager.setSendTheme and the page closes; otherwise a toast is shown and the page stays
 * open.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreren.base.ToastUtils;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

public class ArwenTitleInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Theme name read from the intent in initView and reused by onClick when applying. It holds an
     * empty string until initView runs.
     */
    String mTitleStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_titleinfo);
        initView();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_ly));
        View backArrowBtn = findViewById(R.id.iv_BackArrow);
        backArrowBtn.setOnClickListener(this);
        findViewById(R.id.apply_title).setOnClickListener(this);
        TextView tv_Title = findViewById(R.id.tv_Title);
        mTitleStr = this.getIntent().getStringExtra("title");
        tv_Title.setText(mTitleStr);
        ImageView bgImg = findViewById(R.id.wall_bg);
        FrameLayout fl_view_bg = findViewById(R.id.view_bg);
        // Only DEFAULT, NEON and FUTURISM get images here, and FUTURISM uses the stream image set.
        // Any other name keeps the layout's own backgrounds.
        if (mTitleStr.equals(JGArwenManager.DEFAULT)) {
            bgImg.setBackground(getResources().getDrawable(R.mipmap.default_title_bg));
            fl_view_bg.setBackground(getResources().getDrawable(R.mipmap.default_theme_bg));
        } else if (mTitleStr.equals(JGArwenManager.NEON)) {
            bgImg.setBackground(getResources().getDrawable(R.mipmap.neon_title_bg));
            fl_view_bg.setBackground(getResources().getDrawable(R.mipmap.neon_theme_bg));
        } else if (mTitleStr.equals(JGArwenManager.FUTURISM)) {
            bgImg.setBackground(getResources().getDrawable(R.mipmap.stream_title_bg));
            fl_view_bg.setBackground(getResources().getDrawable(R.mipmap.stream_theme_bg));
        }
        TextView introduceTv = findViewById(R.id.title_introduce);
        // Same three-way choice for the description text. An unmatched name leaves the layout's
        // text unchanged.
        if (JGArwenManager.DEFAULT.equals(mTitleStr)) {
            introduceTv.setText(com.solreren.base.R.string.default_desc);
        } else if (JGArwenManager.NEON.equals(mTitleStr)) {
            introduceTv.setText(com.solreren.base.R.string.neon_desc);
        } else if (JGArwenManager.FUTURISM.equals(mTitleStr)) {
            introduceTv.setText(com.solreren.base.R.string.stream_desc);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_BackArrow:
                finish();
                break;
            case R.id.apply_title:
                // If supported, the theme is sent and the page finishes. Otherwise only a toast
                // appears and the page remains.
                if (JGManager.getInstance().isArwenSupport()) {
                    JGArwenManager.getInstance().setSendTheme(mTitleStr);
                    finish();
                } else {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.no_support_arwen_connect_tips));
                }
                break;
        }
    }

}

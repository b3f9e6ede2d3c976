/*
 * Draws one card in the wallpage manager list and turns taps on it into JGKongData events on
 * EventBus, each carrying the page id last passed to setData. onFinishInflate looks up the child
 * views and wires the click handlers once. setData then binds a page, switching the controls
 * between the normal and drag layouts and choosing the preview image. Deleting takes two taps: the
 * remove point reveals the delete text, which restores the controls and posts the delete event.
 */
package com.solreren.funcontrol.activity.arwen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class ArwenManagerCardView extends LinearLayout {

    ImageView arwen_img_show,hide_menu;
    TextView del_text;
    LinearLayout remove_point;
    LinearLayout item_sel,layout_hide;
    /**
     * Holds copies of the bound page's id, type and hidden flag rather than the item itself. Click
     * handlers read the id from here, so they report the page from the latest setData.
     */
    private WallPageInfo wallPageInfo = new WallPageInfo();

    public ArwenManagerCardView(Context context) {
        this(context, null);
    }

    public ArwenManagerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ArwenManagerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child lookups wait until inflation finishes, because the children do not exist before then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        ArwenManagerCardView item_view = findViewById(R.id.itemview);
        remove_point = findViewById(R.id.remove_point);
        hide_menu = findViewById(R.id.hide_menu);
        arwen_img_show = findViewById(R.id.arwen_img_show);
        del_text = findViewById(R.id.del_text);
        item_sel =findViewById(R.id.item_sel);
        layout_hide=findViewById(R.id.layout_hide);

        /**
         * 点击刷新壁纸
         */
        item_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_MANAGER_REFRESH_WALL, wallPageInfo.getPageId()));
            }
        });

        /**
         * 显示删除状态
         */
        remove_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove_point.setVisibility(GONE);
                del_text.setVisibility(VISIBLE);
                layout_hide.setVisibility(GONE);
            }
        });
        /**
         * 删除
         */
        del_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remove_point.setVisibility(VISIBLE);
                del_text.setVisibility(GONE);
                layout_hide.setVisibility(VISIBLE);
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_MANAGER_DEL_WALL, wallPageInfo.getPageId()));

            }
        });

        /**
         * 切换隐藏状态
         */
        hide_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_MANAGER_HIDE_WALL, wallPageInfo.getPageId()));

            }
        });

    }

    /**
     * isMove selects the drag layout: the hide button turns invisible but keeps its space, the
     * delete controls disappear, and the background shows the unhidden look whatever the flag.
     * Otherwise the hidden flag chooses the icon and background, and any half-open delete prompt
     * is closed.
     */
    public void setData(WallPageInfo info, boolean isMove) {
        if (info.getPageId() != wallPageInfo.getPageId()) {
            wallPageInfo.setPageId(info.getPageId());
        }
        if (info.getType() != wallPageInfo.getType()) {
            wallPageInfo.setType(info.getType());
        }
        if(info.isHide()!=wallPageInfo.isHide()){
            wallPageInfo.setHide(info.isHide());
        }

        if(isMove){
            hide_menu.setVisibility(INVISIBLE);
            remove_point.setVisibility(GONE);
            del_text.setVisibility(GONE);
            layout_hide.setVisibility(VISIBLE);
            hide_menu.setBackgroundResource(R.mipmap.ic_hide);
            item_sel.setBackgroundResource(R.color.bg_32);
        }

        else {
            if(wallPageInfo.isHide()){
                hide_menu.setBackgroundResource(R.mipmap.ic_unhide);
                item_sel.setBackgroundResource(R.color.black_3);
            }
          else {
                hide_menu.setBackgroundResource(R.mipmap.ic_hide);
                item_sel.setBackgroundResource(R.color.bg_32);
            }
            hide_menu.setVisibility(VISIBLE);
            remove_point.setVisibility(VISIBLE);
            del_text.setVisibility(GONE);
            layout_hide.setVisibility(VISIBLE);
        }
        // Mana pages use the image name the manager returns for their mana id; if that name is
        // empty, the bundled resource for the type is used instead.
        if(info.getType().equals(JGStringConfig.MSG_TYPE_MANA)){
            String imgName=JGArwenManager.getInstance().getManaImg(info.getManaId());
            if(!"".equals(imgName)){
                ImageUtil.load(arwen_img_show, imgName);

            }else {
                int imgid = getLocationImg(wallPageInfo.getType());
                ImageUtil.loadSrc(arwen_img_show, imgid);

            }

        }

        else {
            int imgid = getLocationImg(wallPageInfo.getType());
            ImageUtil.loadSrc(arwen_img_show, imgid);

        }

    }

    /**
     * Maps a page type and the manager's current theme to a bundled drawable. The neon and future
     * themes get their own art for info, clock and weather, music and mana ignore the theme, and
     * an unknown type returns 0.
     */
    public int getLocationImg(String type) {
        int resId = 0;
        if (type.equals(JGStringConfig.MSG_TYPE_INFO)) {
            if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.neon_info_bg;
            } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.stream_info_bg;
            } else {
                resId = R.mipmap.arwen_info_icon;
            }
        } else if (type.equals(JGStringConfig.MSG_TYPE_MUSIC)) {
            resId = R.mipmap.arwen_video_bg;
        } else if (type.equals(JGStringConfig.MSG_TYPE_CLOCK)) {
            if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.neon_info_bg;
            } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.stream_click_bg;
            } else {
                resId = R.mipmap.arwen_time_bg;
            }
        } else if (type.equals(JGStringConfig.MSG_TYPE_WEATHER)) {
            if (JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.neon_air_bg;
            } else if (JGArwenManager.THEME_FUTURE.equals(JGArwenManager.getInstance().getTheme())) {
                resId = R.mipmap.stream_air_bg;
            } else {
                resId = R.mipmap.arwen_air_bg;
            }
        } else if (type.equals(JGStringConfig.MSG_TYPE_MANA)) {
            resId = R.mipmap.arwen_man_icon;
        }
        return resId;
    }


}

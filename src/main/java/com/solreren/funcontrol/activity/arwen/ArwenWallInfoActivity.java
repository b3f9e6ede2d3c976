/*
 * Edits the settings of one wall page and writes them back to JGArwenManager. The activity first
 * builds the list of available effect tiles, then reads the page chosen by the "pageId" intent
 * extra into its fields, then shows the sections that match the page type. While the screen is
 * open, clicks and dialogs change only those fields and the labels on screen. The page is written
 * back only through saveSetting or the save button of the exit prompt. The city list loads in the
 * background and is used only when the address picker opens.
 */
package com.solreren.funcontrol.activity.arwen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.JGTextBoldView;
import com.solreren.base.ToastUtils;
import com.solreren.base.Utils;
import com.solreren.bean.ArwenAddressBean;
import com.solreren.bean.ArwenVideBean;
import com.solreren.bean.Citys;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.adapter.NoScrollViewPager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.fragment.adapter.TitlePagerAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.AddressArwenPopup;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.utils.barutils.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述  立方Air墙设置内容界面
 */

public class ArwenWallInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shows the page name. initData and onResume set it from stored data, and the name dialog sets
     * it from user input.
     */
    private TextView name_tv;
    private TextView greet_show_tv;
    private ImageView mana_video;
    private RelativeLayout mana_music;
    private ImageView music_video;
    private ImageView weater_video;
    private TextView address_city;
    /**
     * Texts for the neon theme. Index 0 is the "random generation" label and indexes 1 to 8 are
     * the preset wishes, in the same order as the radio buttons in writeGreeting. Built in
     * onCreate, so it is only valid after that.
     */
    String[] wishText;
    /**
     * One sound flag shared by two switches. Both the weather switch and the artwork switch flip
     * it, and it is saved as the page's sound-enabled value.
     */
    private boolean isopen = false;
    /**
     * Mirrors the music switch. The value decides whether a click turns the effect code selmusic
     * to 1 (on) or to 2 (off).
     */
    private boolean isMusicopen = false;
    private boolean isLoaded = false;

    private List<String> province = new ArrayList<String>();
    private List<View> mList;
    /**
     * City list filled by the background request in getAddressCity. It may still be empty or
     * partly filled when setAddress hands it to the picker.
     */
    private List<ArwenAddressBean> arwenAddressBeanList = new ArrayList<ArwenAddressBean>();
    /**
     * Set from the stored page and changed only when a picked province and city match an entry in
     * arwenAddressBeanList. If nothing matches, it keeps its previous value.
     */
    private int cityId = 0;
    private String cityName = "";
    String title = "";
    private int img = 0;

    /**
     * Key of the page being edited, taken from the "pageId" intent extra. Every read, save and
     * delete goes through this key.
     */
    private int pageID = 0;
    private String Greeting = "";

    private String wish = "";

    private String type = "";
    private String manaborde = "";
    private String wallname = "";

    private LinearLayout air_layout;

    private RelativeLayout time_layout;

    private LinearLayout video_layout;
    private NoScrollViewPager mViewpager;

    /**
     * True when the default or future theme shows a random greeting instead of custom text.
     * setRadio uses it to preselect the greeting dialog.
     */
    private boolean isRamdon = true;

    private LinearLayout mana_layout;
    private long oldTime = System.currentTimeMillis();
    private ImageView wall_bg;

    private LinearLayout address_layout;
    private LinearLayout greetings_layout;

    private static final int delayTime = 2000;
    /**
     * Artwork id of the page. onResume replaces it when a new artwork comes back from the picker
     * screen, and the save paths write it back.
     */
    private long manaCurId = 0;
    /**
     * Background image URL from the "imgurl" intent extra. In initView, a non-empty value takes
     * priority over any local effect image.
     */
    private String manaUrl = "";
    private ImageView sel_img;


    /**
     * Music effect code. 0 means no effect is chosen and all tiles are enabled. 1 means the music
     * switch is on, and the tiles are greyed out and locked. A value above 1 is the indexEff of
     * the chosen tile.
     */
    private int selmusic = 0;


    /**
     * String form of the stored page taken in initData. The back arrow compares it with
     * currentWallInfo to decide whether to show the save prompt.
     */
    private String oldWallInfo = "";
    private String currentWallInfo = "";


    /**
     * Effect tiles built by gerSupportVideo. Each entry pairs a thumbnail, a background image and
     * an effect index.
     */
    private List<ArwenVideBean> videoList = new ArrayList<ArwenVideBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_wallinfo);
        // The array has to exist before the greeting dialogs run. Its order must match the radio
        // buttons in writeGreeting, because they are matched by index.
        wishText = new String[]{getResources().getString(com.solreren.base.R.string.random_generation),
                getResources().getString(com.solreren.base.R.string.wishes_come_true),
                getResources().getString(com.solreren.base.R.string.always_smile),
                getResources().getString(com.solreren.base.R.string.bright_future),
                getResources().getString(com.solreren.base.R.string.grow_up_fast),
                getResources().getString(com.solreren.base.R.string.good_health),
                getResources().getString(com.solreren.base.R.string.promotion_increase),
                getResources().getString(com.solreren.base.R.string.country_prosperous),
                getResources().getString(com.solreren.base.R.string.favorable_auspices)};
        initView();
    }

    /**
     * The order matters here. gerSupportVideo fills videoList before initData and setLayout read
     * it. The views must be found before initData writes to them. setLayout runs only after
     * initData has set title from the page type.
     */
    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        ImageView iv_BackArrow = (ImageView) findViewById(R.id.iv_BackArrow);
        toolbar = (Toolbar) findViewById(R.id.tb_Toolbar);
        ImmersionBar.setTitleBar(this, toolbar);
        TextView tv_Title = (TextView) findViewById(R.id.tv_Title);
        tv_Title.setText(com.solreren.base.R.string.sel_wall_type);
        iv_BackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes a fresh snapshot of the current fields. If it differs from the snapshot of
                // the page as loaded, the back arrow opens the save prompt; otherwise it closes
                // the keyboard and finishes without writing anything.
                setCurrentWallInfo();
                if (!oldWallInfo.equals(currentWallInfo)) {
                    saveContent();

                } else {
                    JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
                    finish();
                }
            }
        });
        // Starts the city request and returns at once. The result arrives later in the callback
        // and is appended to arwenAddressBeanList.
        getAddressCity();
        // Must run before initData and setLayout, because the background choice below and
        // initVideoLayout both look up entries in videoList.
        gerSupportVideo();
        mana_video = (ImageView) findViewById(R.id.mana_video);
        mana_layout = (LinearLayout) findViewById(R.id.mana_layout);
        greet_show_tv = (TextView) findViewById(R.id.greeting_name);
        name_tv = (TextView) findViewById(R.id.light_name);
        RelativeLayout name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        name_layout.setOnClickListener(this);
        mana_music = (RelativeLayout) findViewById(R.id.mana_music);
        greetings_layout = (LinearLayout) findViewById(R.id.greetings_layout);
        greetings_layout.setOnClickListener(this);

        address_city = (TextView) findViewById(R.id.address_city);

        address_layout = (LinearLayout) findViewById(R.id.address_layout);

        weater_video = (ImageView) findViewById(R.id.weater_video);
        music_video = (ImageView) findViewById(R.id.music_video);

        LinearLayout weater_layout = (LinearLayout) findViewById(R.id.weater_layout);
        weater_layout.setOnClickListener(this);
        LinearLayout music_layout = (LinearLayout) findViewById(R.id.music_layout);
        music_layout.setOnClickListener(this);
        LinearLayout change_mana = (LinearLayout) findViewById(R.id.change_layout);
        change_mana.setOnClickListener(this);
        LinearLayout mana_video_layout = (LinearLayout) findViewById(R.id.mana_video_layout);
        mana_video_layout.setOnClickListener(this);
        address_layout.setOnClickListener(this);
        wall_bg = (ImageView) findViewById(R.id.wall_bg);
        // The intent extras give the page key, a local image resource (default 0) and an image
        // URL. These decide the background when no artwork URL is given.
        pageID = getIntent().getIntExtra("pageId", 0);
        img = getIntent().getIntExtra("img", 0);
        manaUrl = getIntent().getStringExtra("imgurl");
        JGTextBoldView save_setting = (JGTextBoldView) findViewById(R.id.save_setting);
        save_setting.setOnClickListener(this);
        JGTextBoldView del_wall = (JGTextBoldView) findViewById(R.id.del_wall);
        del_wall.setOnClickListener(this);

        mViewpager = (NoScrollViewPager) findViewById(R.id.mViewpager);
        time_layout = (RelativeLayout) findViewById(R.id.time_layout);
        air_layout = (LinearLayout) findViewById(R.id.air_layout);
        video_layout = (LinearLayout) findViewById(R.id.video_layout);
        // initData also sets title and selmusic, which setLayout and the background block below
        // then use.
        initData();
        setLayout(title);

        // For a music page, setLayout may already have set wall_bg through initVideoLayout. This
        // block runs afterwards, so its image is the one that stays on screen.
        if (!ImageUtil.isDestroy(this)) {
            if (!"".equals(manaUrl)) {
                ImageUtil.load(wall_bg, manaUrl);
            } else {
                // Picks the tile whose indexEff equals the stored effect. For example, selmusic 4
                // loads the black-and-white wall image. Codes 0 and 1 fall back to the "img"
                // resource from the intent.
                if (selmusic>1) {
                    for (int i=0;i<videoList.size();i++){
                        if (selmusic==videoList.get(i).getIndexEff()){
                            ImageUtil.loadSrc(wall_bg, videoList.get(i).getWallImg());
                        }
                    }
                } else {
                    ImageUtil.loadSrc(wall_bg, img);
                }
            }


        }
    }

    /**
     * Copies the stored page into fields and labels. Any exception is caught and only logged, so
     * the screen stays open with its default field values.
     */
    private void initData() {
        try {
            // Looks up the stored page by pageID. Its string form becomes the baseline for the
            // unsaved-changes check on back.
            WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInfo(pageID);
            oldWallInfo = wallPageInfo.toString();
            if (wallPageInfo != null) {

                manaborde = wallPageInfo.getManaBorder();

                type = wallPageInfo.getType();
                title = wallPageInfo.getType();
                cityId = wallPageInfo.getCityId();
                wallname = wallPageInfo.getName();
                // An empty value, or the literal text "null", counts as "no name", and the generic
                // custom-name label is shown instead.
                if (TextUtils.isEmpty(wallname) || wallname == null || wallname.equals("null")) {

                    name_tv.setText(com.solreren.base.R.string.custom_name);
                } else {
                    name_tv.setText(wallname);
                }
                Greeting = wallPageInfo.getGreetings();

                wish = wallPageInfo.getWish();

                //根据皮肤显示个性化留言
                if (JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_DEFAULT) || JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_FUTURE)) {
                    // The default and future themes show the free-text greeting, while the neon
                    // theme (below) shows the preset wish. An empty value, or the text "null",
                    // shows the random label and sets isRamdon.
                    if (TextUtils.isEmpty(Greeting)) {
                        greet_show_tv.setText(com.solreren.base.R.string.random_generation) ;
                        isRamdon = true;
                    } else {
                        if (Greeting == null || Greeting.equals("null")) {
                            greet_show_tv.setText(com.solreren.base.R.string.random_generation);
                            isRamdon = true;
                        } else {
                            greet_show_tv.setText(Greeting);
                        }

                    }
                } else if (JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_NEON)) {
                    // Same fallback as for the greeting, but it reads wish. An empty wish matches
                    // wishText[0] later on, so writeGreeting preselects "random".
                    if (TextUtils.isEmpty(wish)) {
                        greet_show_tv.setText(com.solreren.base.R.string.random_generation);
                        isRamdon = true;
                    } else {
                        if (wish == null || wish.equals("null"))

                        {
                            greet_show_tv.setText(com.solreren.base.R.string.random_generation);
                            isRamdon = true;
                        } else {
                            greet_show_tv.setText(wish);
                        }

                    }

                }


                cityName = wallPageInfo.getCityName();
                if (TextUtils.isEmpty(cityName) || cityName == null || cityName.equals("null")) {
                    address_city.setText("");
                } else {
                    address_city.setText(cityName);
                }
                // Both sound switches start from the same stored flag. Music code 1 turns the
                // music switch on, and any other code turns it off.
                isopen = wallPageInfo.isSoundEnabled();
                // This local variable hides the field for the switch check. The field itself is
                // set to the same stored value at the end of this block.
                int selmusic = wallPageInfo.getMusicEffect();
                if (selmusic == 1) {
                    isMusicopen = true;
                    music_video.setBackgroundResource(R.mipmap.ic_switch);
                } else {
                    isMusicopen = false;
                    music_video.setBackgroundResource(R.mipmap.switch_off);
                }
                if (isopen) {
                    mana_video.setBackgroundResource(R.mipmap.ic_switch);
                    weater_video.setBackgroundResource(R.mipmap.ic_switch);
                } else {
                    mana_video.setBackgroundResource(R.mipmap.switch_off);
                    weater_video.setBackgroundResource(R.mipmap.switch_off);
                }
                manaCurId = wallPageInfo.getManaId();
                // The music row is shown only when the manager reports that the artwork has audio.
                // A value of 0 hides it.
                if (JGArwenManager.getInstance().getManaHasAudio(manaCurId) == 0) {
                    mana_music.setVisibility(View.GONE);
                } else {
                    mana_music.setVisibility(View.VISIBLE);
                }
                this.selmusic = wallPageInfo.getMusicEffect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

        // One handler for every registered row and button. Each case changes fields and labels
        // only; nothing is stored until a save path runs.
        switch (v.getId()) {
            case R.id.back_layout:
                JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
                finish();
                break;
            case R.id.greetings_layout:
                if (JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_NEON)) {
                    writeGreeting();
                } else if (JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_DEFAULT) || JGArwenManager.getInstance().getTheme().equals(JGArwenManager.THEME_FUTURE)) {
                    setGreeting();
                }
                break;
            case R.id.name_layout:
                setName();
                break;
            case R.id.address_layout:
                setAddress();
                break;
            // Flips the shared sound flag, but updates only the weather icon. The artwork switch
            // reads the same flag.
            case R.id.weater_layout:
                if (isopen) {
                    weater_video.setBackgroundResource(R.mipmap.switch_off);
                    isopen = false;

                } else {
                    weater_video.setBackgroundResource(R.mipmap.ic_switch);
                    isopen = true;
                }

                break;
            // Turning music off sets code 2 and turning it on sets code 1. The tile pager is then
            // rebuilt so the tiles show the new locked or unlocked state.
            case R.id.music_layout:
                if (isMusicopen) {
                    music_video.setBackgroundResource(R.mipmap.switch_off);
                    selmusic = 2;
                    isMusicopen = false;
                    initVideoLayout();
                } else {
                    music_video.setBackgroundResource(R.mipmap.ic_switch);
                    selmusic = 1;
                    isMusicopen = true;
                    initVideoLayout();
                }


                break;
            // Flips the same isopen flag as the weather row, so both switches stay consistent in
            // saved data.
            case R.id.mana_video_layout:
                if (isopen) {
                    mana_video.setBackgroundResource(R.mipmap.switch_off);
                    isopen = false;


                } else {
                    mana_video.setBackgroundResource(R.mipmap.ic_switch);
                    isopen = true;


                }
                break;
            // Opens the artwork picker in change mode with an empty name. The chosen artwork comes
            // back in onResume through JGManager's stored artwork id.
            case R.id.change_layout:
                JGArwenManager.getInstance().setManaType(JGStringConfig.MSG_TYPE_CHANGE_MANA);
                JGArwenManager.getInstance().setManaName("");
                IntentUtils.getInstence().intent(ArwenChanPagerActivity.class);
                break;
            case R.id.save_setting:

                saveSetting();
                break;

            case R.id.del_wall:
                // Deletion is refused while only one wall page exists. Otherwise a confirmation
                // dialog leads to delWall.
                if (JGArwenManager.getInstance().getWallPageInforArr().size() == 1) {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.this_last));
                } else {
                    setDeleteDialog();
                }
                break;
        }
    }

    /**
     * 更换作品回调，并显示结果
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A value above 0 means the picker stored a new artwork choice. It is reset to -1 at the
        // end, so the same choice is applied only once.
        long manaIdjg = JGManager.getInstance().getManaId();
        if (manaIdjg > 0) {
            manaCurId = manaIdjg;
            String manaUrlk = JGArwenManager.getInstance().getManaImg(manaCurId);
            if (!"".equals(manaUrlk)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!ImageUtil.isDestroy(ArwenWallInfoActivity.this)) {
                            ImageUtil.load(wall_bg, manaUrlk);
                        }

                    }
                });

            }
            if (JGArwenManager.getInstance().getManaHasAudio(manaCurId) == 0) {
                mana_music.setVisibility(View.GONE);
            } else {
                mana_music.setVisibility(View.VISIBLE);
            }
            wallname = JGArwenManager.getInstance().getManaName();
            name_tv.setText(wallname);
            // Marks the returned artwork id as used. Without this, every later resume would apply
            // it again and overwrite the name.
            JGManager.getInstance().setManaId(-1L);
        }
    }

    /**
     * Rebuilds one pager page per entry in videoList and sets how each looks from selmusic. Code 0
     * leaves every tile enabled with no check mark. Code 1 greys out and disables every tile and
     * locks swiping. A code above 1 checks the tile whose indexEff matches it. It is called again
     * each time the music switch changes.
     */
    private void initVideoLayout() {

        // A new list is made on every call. The click listeners read mList when clicked, so they
        // always see the pages of the latest rebuild.
        mList = new ArrayList<View>();
        for (int i = 0; i < videoList.size(); i++) {
            final int sel_id;
            View container = View.inflate(ArwenWallInfoActivity.this, R.layout.activity_arwen_addwall_pager_item_container, null);
            RoundedImageView iamge = (RoundedImageView) container.findViewById(R.id.jianguokongImage);
            if (!ImageUtil.isDestroy(this)) {
                ImageUtil.loadSrc(iamge, videoList.get(i).getImage());
            }
            iamge.setCornerRadius(8.0f);

            TextView desc_title = (TextView) container.findViewById(R.id.desc_title);
            desc_title.setText(videoList.get(i).getTitle());
            ImageView imageView = (ImageView) container.findViewById(R.id.sel_img);
            sel_img = imageView;
            // With no effect chosen, every tile is fully opaque, clickable and unchecked.
            if (selmusic == 0) {
                sel_img.setVisibility(View.INVISIBLE);
                iamge.setAlpha(1f);
                iamge.setEnabled(true);
                desc_title.setTextColor(getResources().getColor(com.solreren.base.R.color.black));
            } else if (selmusic == 1) {
                // With music on, the background takes the tile at index min(3, size - 1). With all
                // eight tiles that is index 3, the ripples wall. With two tiles it is index 1.
                // Disabled tiles do not respond to clicks.
                if (!ImageUtil.isDestroy(this)) {
                    ImageUtil.loadSrc(wall_bg, videoList.get(Math.min(3, videoList.size() - 1)).getWallImg());
                }
                sel_img.setVisibility(View.INVISIBLE);
                iamge.setEnabled(false);
                iamge.setAlpha(0.4f);
                desc_title.setTextColor(getResources().getColor(com.solreren.base.R.color.black_60));

            } else if (selmusic > 1) {
                // Only the tile whose indexEff equals the code gets the check mark and sets the
                // background. For example, code 6 checks the tile built with index 6.
                if (selmusic == videoList.get(i).getIndexEff()) {
                    sel_img.setVisibility(View.VISIBLE);

                    if (!ImageUtil.isDestroy(this)) {
                        ImageUtil.loadSrc(wall_bg, videoList.get(i).getWallImg());
                    }
                } else {
                    sel_img.setVisibility((View.INVISIBLE));
                }
            }
            // A final copy of the loop index, so each click listener refers to its own tile.
            sel_id = i;

            iamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Clears the check mark on every page before marking the clicked one, so only
                    // one tile is ever shown as selected.
                    for (int j = 0; j < mList.size(); j++) {
                        ImageView sel_imag = (ImageView) mList.get(j).findViewById(R.id.sel_img);
                        sel_imag.setVisibility(View.INVISIBLE);
                    }
                    // The chosen tile's effect index becomes the code that is saved. Every tile's
                    // index is 2 or higher, so the code moves into the "effect chosen" range.
                    selmusic = videoList.get(sel_id).getIndexEff();
                    if (!ImageUtil.isDestroy(ArwenWallInfoActivity.this)) {
                        ImageUtil.loadSrc(wall_bg, videoList.get(sel_id).getWallImg());
                    }


                    mList.get(sel_id).findViewById(R.id.sel_img).setVisibility(View.VISIBLE);
                }
            });
            mList.add(container);
        }

        // Swiping is locked only while music is on (code 1). This matches the tiles being disabled
        // in that state.
        if (selmusic == 1) {
            mViewpager.setCanSwipe(false);
        } else {
            mViewpager.setCanSwipe(true);
        }
        // Replaces the adapter on each rebuild. The page gap comes from the dp_7 dimension
        // resource.
        TitlePagerAdapter pagerAdapter = new TitlePagerAdapter(ArwenWallInfoActivity.this, mList);
        mViewpager.setAdapter(pagerAdapter);
        //设置每页之间的间隔
        mViewpager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dp_7));
    }


    /**
     * Confirmation dialog for deletion, sized to wrap its content (-2 is WRAP_CONTENT). Cancel
     * only closes it; confirm runs delWall and then closes it.
     */
    private void setDeleteDialog() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View container = View.inflate(this, R.layout.dialog_delete, null);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-2, -2);
        dialog.show();
        //设置点击外部区域是否可以取消
        dialog.setCanceledOnTouchOutside(true);

        container.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        container.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delWall();
                dialog.dismiss();
            }
        });
    }

    private void delWall() {
        WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInfo(pageID);
        if (wallPageInfo == null) {
            wallPageInfo = new WallPageInfo();
            wallPageInfo.setCityName(cityName);
            wallPageInfo.setCityId(cityId);
            wallPageInfo.setPageId(pageID);
            wallPageInfo.setGreetings(Greeting);
            wallPageInfo.setType(type);
            wallPageInfo.setName(wallname);
        }
        JGArwenManager.getInstance().delWallPage(wallPageInfo, true);
        JGArwenManager.getInstance().setSendTip(getString(com.solreren.base.R.string.del_success));
        JGArwenManager.getInstance().setCurrentIntem(0);
        JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
        finish();
    }

    /**
     * Starts from the stored page when it exists, so fields not written here, such as the artwork
     * border, keep their stored values. It then overwrites the editable fields, stores the page
     * with updateWallInfoMsg, sets the success tip and finishes.
     */
    private void saveSetting() {
        WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInfo(pageID);
        if (wallPageInfo == null) {
            wallPageInfo = new WallPageInfo();
        }
        wallPageInfo.setCityName(cityName);
        wallPageInfo.setCityId(cityId);
        wallPageInfo.setGreetings(Greeting);
        wallPageInfo.setType(type);
        wallPageInfo.setName(wallname);

        wallPageInfo.setSoundEnabled(isopen);
        wallPageInfo.setManaId(manaCurId);
        wallPageInfo.setMusicEffect(selmusic);
        wallPageInfo.setPageId(pageID);
        wallPageInfo.setWish(wish);
        JGArwenManager.getInstance().updateWallInfoMsg(wallPageInfo, true);
        JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
        JGArwenManager.getInstance().setSendTip(getString(com.solreren.base.R.string.save_setting_success));
        finish();
    }

    /**
     * Name dialog: full width (-1) and wrapped height (-2), with the keyboard opened on the text
     * field. The new name is only kept in wallname and the label until a save path stores it.
     */
    private void setName() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View container = View.inflate(this, R.layout.dialog_set_name_contain, null);
        dialog.setContentView(container);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);

        final EditText et_name = container.findViewById(R.id.et_name);
        showSoftInputFromWindow(ArwenWallInfoActivity.this, et_name);

        final TextView commit = container.findViewById(R.id.commit);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only raises the commit button to full opacity once the text is non-empty.
                // Clearing the text again does not lower it.
                if (!"".equals(et_name.getText().toString())) {
                    commit.setAlpha(1.0f);
                }

            }
        });
        //设置点击外部区域是否可以取消
        dialog.setCanceledOnTouchOutside(true);
        container.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(dialog);
                dialog.dismiss();
            }
        });
        container.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a toast and keeps the dialog open. A non-empty name updates
                // the label, hides the keyboard and closes the dialog.
                wallname = et_name.getText().toString();
                if (TextUtils.isEmpty(wallname)) {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.no_wall_name));
                } else {
                    name_tv.setText(wallname);
                    Utils.hideSoftInput(dialog);
                    dialog.dismiss();
                }


            }
        });
        dialog.show();

    }

    /**
     * Checks exactly one of the two buttons, based on isRamdon, so the dialog opens showing the
     * current greeting mode.
     */
    private void setRadio(View container) {
        RadioButton random = (RadioButton) container.findViewById(R.id.random);
        RadioButton custom = (RadioButton) container.findViewById(com.yc.video.R.id.custom);

        if (isRamdon) {
            random.setChecked(true);
            custom.setChecked(false);
        } else {
            random.setChecked(false);
            custom.setChecked(true);
        }
    }

    /**
     * Greeting mode dialog for the default and future themes. "Random" clears Greeting and shows
     * the random label. "Custom" clears isRamdon and opens the free-text dialog.
     */
    private void setGreeting() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View container = View.inflate(this, R.layout.dialog_greeting_container, null);
        dialog.setContentView(container);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);


        RadioGroup radioGroupgreeting = (RadioGroup) container.findViewById(R.id.groupgreeting);
        RadioButton random = (RadioButton) container.findViewById(R.id.random);
        RadioButton custom = (RadioButton) container.findViewById(com.yc.video.R.id.custom);
        setRadio(container);

        //设置点击外部区域是否可以取消
        dialog.setCanceledOnTouchOutside(true);

        // An empty Greeting is what initData later reads as "random" when the page is loaded
        // again.
        random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                greet_show_tv.setText(com.solreren.base.R.string.random_generation);
                Greeting = "";
                isRamdon = true;
                dialog.dismiss();
            }
        });
        // isRamdon is set before the text dialog opens, so cancelling that dialog does not set it
        // back to true.
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isRamdon = false;
                writeDefaultGreeting();
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * Preset wish dialog for the neon theme. Each button stores its wishText entry in wish and
     * shows it, except "random", which stores an empty wish and shows the random label.
     */
    private void writeGreeting() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View container = View.inflate(this, R.layout.dialog_write_greeting_container, null);
        dialog.setContentView(container);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        WindowManager manager = getWindowManager();
        Display dm = manager.getDefaultDisplay();
        // 让大Dialog高度变成屏幕高度的80%
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width and 80% of the display height. For example, a 2000-pixel-tall display gives a
        // 1600-pixel dialog.
        layoutParams.height = (int) (dm.getHeight() * 0.80);
        window.setAttributes(layoutParams);

        RadioGroup radioGroup = (RadioGroup) container.findViewById(R.id.group_change_time);
        RadioButton random = (RadioButton) container.findViewById(R.id.random_generation);
        RadioButton wish1 = (RadioButton) container.findViewById(R.id.wishes_come_true);
        RadioButton wish2 = (RadioButton) container.findViewById(R.id.always_smile);
        RadioButton wish3 = (RadioButton) container.findViewById(R.id.bright_future);
        RadioButton wish4 = (RadioButton) container.findViewById(R.id.grow_up_fast);
        RadioButton wish5 = (RadioButton) container.findViewById(R.id.good_health);
        RadioButton wish6 = (RadioButton) container.findViewById(R.id.promotion_increase);
        RadioButton wish7 = (RadioButton) container.findViewById(R.id.country_prosperous);
        RadioButton wish8 = (RadioButton) container.findViewById(R.id.favorable_auspices);
        // Compares the current wish with each entry of wishText, in order, to pick the checked
        // button. A wish that matches none of them, including an empty one, falls back to
        // "random".
        if (wish.equals(wishText[0])) {
            random.setChecked(true);
        } else if (wish.equals(wishText[1])) {
            wish1.setChecked(true);
        } else if (wish.equals(wishText[2])) {
            wish2.setChecked(true);
        } else if (wish.equals(wishText[3])) {
            wish3.setChecked(true);
        } else if (wish.equals(wishText[4])) {
            wish4.setChecked(true);
        } else if (wish.equals(wishText[5])) {
            wish5.setChecked(true);
        } else if (wish.equals(wishText[6])) {
            wish6.setChecked(true);
        } else if (wish.equals(wishText[7])) {
            wish7.setChecked(true);
        } else if (wish.equals(wishText[8])) {
            wish8.setChecked(true);
        } else {
            random.setChecked(true);
        }
        //设置点击外部区域是否可以取消
        dialog.setCanceledOnTouchOutside(true);
        random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The wish is stored as empty rather than the label text. initData then still
                // shows the random label, because it treats empty as random.
                wish = "";
                greet_show_tv.setText(wishText[0]);
            }
        });

        wish1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset stores the localized text itself. The choice is matched back by text
                // equality, so a different locale leaves no preset checked and selects "random"
                // instead.
                wish = wishText[1];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });

        wish2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[2];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });

        wish3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[3];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });

        wish4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[4];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });
        wish5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[5];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });
        wish6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[6];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });
        wish7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[7];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });
        wish8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                wish = wishText[8];
                greet_show_tv.setText(wish);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Free-text greeting dialog. Cancel resets to the random label with an empty Greeting. Commit
     * takes whatever was typed, shows it, hides the keyboard and closes.
     */
    private void writeDefaultGreeting() {
        final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
        View container = View.inflate(this, R.layout.dialog_write_default_greeting_container, null);
        dialog.setContentView(container);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(-1, -2);
        dialog.show();

        final EditText et_greet = container.findViewById(R.id.et_greet);


        //设置点击外部区域是否可以取消
        dialog.setCanceledOnTouchOutside(true);
        container.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greet_show_tv.setText(com.solreren.base.R.string.random_generation);
                Greeting = "";
                Utils.hideSoftInput(dialog);
                dialog.dismiss();
            }
        });
        container.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the greeting. An empty entry shows the input-greeting
                // toast.
                Greeting = et_greet.getText().toString();
                if (TextUtils.isEmpty(Greeting)) {
                    ToastUtils.showShort(getString(com.solreren.base.R.string.input_greeting));
                }
                greet_show_tv.setText(Greeting);
                Utils.hideSoftInput(dialog);
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the province and city picker over the current city list. On confirm, the name is the
     * province and city joined with no separator: "A" and "B" give "AB".
     */
    public void setAddress() {
        AddressArwenPopup popup = new AddressArwenPopup(this);
        popup.setData(arwenAddressBeanList);
        popup.setOnConfirm(new AddressArwenPopup.OnConfirm() {
            @Override
            public void confirm(String province, String city) {
                cityName = province + city;
                address_city.setText(province + city);
                //循环检测是否匹配到了对应的城市id
                for (int i = 0; i < arwenAddressBeanList.size(); i++) {
                    // Goes through every province and city looking for exact name matches. If
                    // several match, the last one wins. If none match, cityId keeps its old value
                    // while the name changes.
                    if (province.equals(arwenAddressBeanList.get(i).getProvince())) {
                        for (int j = 0; j < arwenAddressBeanList.get(i).getCitys().size(); j++) {
                            if (city.equals(arwenAddressBeanList.get(i).getCitys().get(j).getCity())) {
                                cityId = arwenAddressBeanList.get(i).getCitys().get(j).getCity_id();
                            }
                        }
                    }
                }
            }
        });
        popup.showAtLocation(address_city, Gravity.CENTER, 0, 0);
    }

    /**
     * 获取城市列表
     */
    private void getAddressCity() {
        // Cancels any pending request under this tag before sending a new GET for the city list.
        final String tag = "getAddressCity";
        JGHttpRequest.getInstance().cancelTag(tag);
        String url = JGNetAddressIntl.HOST_ADDRESS_CITY;

        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    // Only code 0 is parsed. Any other code, a null data field or a failure
                    // callback leaves the list as it was.
                    if (code == 0) {
                        // 解析数据
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            JSONObject object = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String key = "";
                                object = jsonArray.getJSONObject(i);
                                // A province without a name is given an empty key.
                                if (!object.isNull("province")) {
                                    key = object.getString("province");
                                    province.add(key);
                                }

                                // A province entry is added to arwenAddressBeanList only when it
                                // has a "citys" array. Missing city fields keep Citys' default
                                // values.
                                if (!object.isNull("citys")) {
                                    JSONArray array = object.getJSONArray("citys");

                                    List<Citys> citysList = new ArrayList<>();
                                    Citys citys = null;
                                    JSONObject jsontemp;
                                    for (int j = 0; j < array.length(); j++) {
                                        jsontemp = array.getJSONObject(j);
                                        citys = new Citys();

                                        if (!jsontemp.isNull("city")) {
                                            citys.setCity(jsontemp.getString("city"));
                                        }
                                        if (!jsontemp.isNull("province")) {
                                            citys.setProvince(jsontemp.getString("province"));
                                        }

                                        if (!jsontemp.isNull("city_id")) {
                                            citys.setCity_id(jsontemp.getInt("city_id"));
                                        }
                                        citysList.add(citys);
                                    }

                                    // Each province object is appended as soon as it is parsed. If
                                    // a later entry causes a JSONException, the entries already
                                    // parsed remain in the list.
                                    ArwenAddressBean addressBean = new ArwenAddressBean();
                                    addressBean.setProvince(key);
                                    addressBean.setCitys(citysList);
                                    arwenAddressBeanList.add(addressBean);
                                }
                            }

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMessage) {

            }

        });
    }

    /**
     * Maps the page type to a title and to which of the four sections are visible. An unknown type
     * changes nothing, so the layout's default visibility stays.
     */
    private void setLayout(String title) {

        if (JGStringConfig.MSG_TYPE_INFO.equals(title)) {

            setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.message_board));
            // For message and clock pages, the time section is hidden when the manager asks for
            // greetings to be hidden.
            if (JGArwenManager.getInstance().isNeedHideGreatings()) {
                time_layout.setVisibility(View.GONE);
            } else {
                time_layout.setVisibility(View.VISIBLE);
            }

            air_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
            mana_layout.setVisibility(View.GONE);
        } else if (JGStringConfig.MSG_TYPE_MUSIC.equals(title)) {

            setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.music_rhythm));
            time_layout.setVisibility(View.GONE);
            air_layout.setVisibility(View.GONE);
            // The tile pager is built only when the manager reports at least one music effect.
            // Otherwise its section stays hidden.
            if (JGArwenManager.getInstance().getMusicEffectsList().size() > 0) {
                video_layout.setVisibility(View.VISIBLE);
                initVideoLayout();
            } else {
                video_layout.setVisibility(View.GONE);
            }

            mana_layout.setVisibility(View.GONE);
        } else if (JGStringConfig.MSG_TYPE_WEATHER.equals(title)) {

            setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.dynamic_weather));
            time_layout.setVisibility(View.GONE);
            air_layout.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.GONE);
            mana_layout.setVisibility(View.GONE);
        } else if (JGStringConfig.MSG_TYPE_CLOCK.equals(title)) {

            setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.floating_clock));
            if (JGArwenManager.getInstance().isNeedHideGreatings()) {
                time_layout.setVisibility(View.GONE);
            } else {
                time_layout.setVisibility(View.VISIBLE);
            }
            air_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
            mana_layout.setVisibility(View.GONE);
        } else if (JGStringConfig.MSG_TYPE_MANA.equals(title)) {

            setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.art_scene));
            time_layout.setVisibility(View.GONE);
            air_layout.setVisibility(View.GONE);
            video_layout.setVisibility(View.GONE);
            mana_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Closes the keyboard before the activity is destroyed, in case a dialog left it open.
     */
    @Override
    protected void onDestroy() {
        JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
        super.onDestroy();
    }

    ///弹出输入框
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field must be focusable and focused before showSoftInput runs. The call passes no
        // flags (0).
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * Builds the eight known effect tiles with indexes 2 to 9. If the manager lists any effects,
     * only the tiles whose index appears in that list are kept. For example, a list of [3, 5]
     * keeps only the modern neon and ripples tiles, while an empty list keeps all eight.
     */
    private void gerSupportVideo() {
        ArwenVideBean arwenVideBean1 = new ArwenVideBean();
        arwenVideBean1.setImage(R.mipmap.cube_icon);
        arwenVideBean1.setWallImg((R.mipmap.cube_wall));
        arwenVideBean1.setIndexEff(2);
        arwenVideBean1.setTitle(getResources().getString(com.solreren.base.R.string.cube_desc));
        videoList.add(arwenVideBean1);

        ArwenVideBean arwenVideBean2 = new ArwenVideBean();
        arwenVideBean2.setImage(R.mipmap.modern_neon_icon);
        arwenVideBean2.setWallImg((R.mipmap.modern_neon_wall));
        arwenVideBean2.setIndexEff(3);
        arwenVideBean2.setTitle(getResources().getString(com.solreren.base.R.string.modern_neon));
        videoList.add(arwenVideBean2);

        ArwenVideBean arwenVideBean3 = new ArwenVideBean();
        arwenVideBean3.setImage(R.mipmap.black_and_white_icon);
        arwenVideBean3.setWallImg((R.mipmap.black_and_white_wall));
        arwenVideBean3.setIndexEff(4);
        arwenVideBean3.setTitle(getResources().getString(com.solreren.base.R.string.black_and_white));
        videoList.add(arwenVideBean3);

        ArwenVideBean arwenVideBean4 = new ArwenVideBean();
        arwenVideBean4.setImage(R.mipmap.ripples_icon);
        arwenVideBean4.setWallImg((R.mipmap.arwen_video_bg));
        arwenVideBean4.setIndexEff(5);
        arwenVideBean4.setTitle(getResources().getString(com.solreren.base.R.string.ripples_dedc));
        videoList.add(arwenVideBean4);

        ArwenVideBean arwenVideBean5 = new ArwenVideBean();
        arwenVideBean5.setImage(R.mipmap.fault_art_item);
        arwenVideBean5.setWallImg((R.mipmap.fault_art_wall));
        arwenVideBean5.setIndexEff(6);
        arwenVideBean5.setTitle(getResources().getString(com.solreren.base.R.string.fault_art));
        videoList.add(arwenVideBean5);


        ArwenVideBean arwenVideBean6 = new ArwenVideBean();
        arwenVideBean6.setImage(R.mipmap.happy_item);
        arwenVideBean6.setWallImg((R.mipmap.happy_wall));
        arwenVideBean6.setIndexEff(7);
        arwenVideBean6.setTitle(getResources().getString(com.solreren.base.R.string.happy_geometry));
        videoList.add(arwenVideBean6);

        ArwenVideBean arwenVideBean7 = new ArwenVideBean();
        arwenVideBean7.setImage(R.mipmap.mobius_item);
        arwenVideBean7.setWallImg((R.mipmap.mobius_wall));
        arwenVideBean7.setIndexEff(8);
        arwenVideBean7.setTitle(getResources().getString(com.solreren.base.R.string.mobius));
        videoList.add(arwenVideBean7);

        ArwenVideBean arwenVideBean8 = new ArwenVideBean();
        arwenVideBean8.setImage(R.mipmap.all_night_item);
        arwenVideBean8.setWallImg((R.mipmap.all_night_wall));
        arwenVideBean8.setIndexEff(9);
        arwenVideBean8.setTitle(getResources().getString(com.solreren.base.R.string.all_night));
        videoList.add(arwenVideBean8);
        // Removes through the iterator so the list can shrink while it is being walked. Each tile
        // is kept only if its index matches one of the manager's effect values.
        if (JGArwenManager.getInstance().getMusicEffectsList().size() > 0) {
            Iterator<ArwenVideBean> it = videoList.iterator();
            while (it.hasNext()) {
                ArwenVideBean videoBean = it.next();
                int sel = videoBean.getIndexEff();
                boolean isHas = false;
                for (int j = 0; j < JGArwenManager.getInstance().getMusicEffectsList().size(); j++) {
                    if (sel == JGArwenManager.getInstance().getMusicEffectsList().get(j)) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    it.remove();
                }
            }
        }

    }

    /**
     * Builds a snapshot from the current fields only, without reading the stored page. The border
     * value loaded in initData is added so it matches the stored copy.
     */
    private void setCurrentWallInfo() {

        WallPageInfo wallPageInfo = new WallPageInfo();
        wallPageInfo.setCityName(cityName);
        wallPageInfo.setCityId(cityId);
        wallPageInfo.setGreetings(Greeting);
        wallPageInfo.setType(type);
        wallPageInfo.setName(wallname);

        wallPageInfo.setSoundEnabled(isopen);
        wallPageInfo.setManaId(manaCurId);
        wallPageInfo.setMusicEffect(selmusic);
        wallPageInfo.setPageId(pageID);
        wallPageInfo.setWish(wish);
        wallPageInfo.setManaBorder(manaborde);
        // This string is compared with oldWallInfo from initData. Any difference in the string
        // form of WallPageInfo is treated as an unsaved change.
        currentWallInfo = wallPageInfo.toString();

    }

    //弹出是否保存提示

    private void saveContent() {
        // Exit prompt shown when the page was edited. "Don't save" closes the screen and drops the
        // edits. "Save" stores the page as saveSetting does, then closes the prompt and the
        // screen.
        try {
            final Dialog dialog = new Dialog(this, com.solreren.base.R.style.DialogTheme);
            View container = View.inflate(this, R.layout.dialog_save_tips_intl, null);
            dialog.setContentView(container);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setLayout(-1, -2);
            dialog.show();
            //设置点击外部区域是否可以取消
            dialog.setCanceledOnTouchOutside(true);

            container.findViewById(R.id.unsave_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            container.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same update pattern as saveSetting: start from the stored page, or
                    // a new one, and overwrite the editable fields before storing.
                    WallPageInfo wallPageInfo = JGArwenManager.getInstance().getWallPageInfo(pageID);
                    if (wallPageInfo == null) {
                        wallPageInfo = new WallPageInfo();

                    }

                    wallPageInfo.setCityName(cityName);
                    wallPageInfo.setCityId(cityId);
                    wallPageInfo.setGreetings(Greeting);
                    wallPageInfo.setType(type);
                    wallPageInfo.setName(wallname);
                    wallPageInfo.setSoundEnabled(isopen);
                    wallPageInfo.setManaId(manaCurId);
                    wallPageInfo.setMusicEffect(selmusic);
                    wallPageInfo.setPageId(pageID);
                    wallPageInfo.setWish(wish);
                    JGArwenManager.getInstance().updateWallInfoMsg(wallPageInfo, true);
                    JGManager.getInstance().shutKeyBoard(ArwenWallInfoActivity.this);
                    JGArwenManager.getInstance().setSendTip(getString(com.solreren.base.R.string.save_setting_success));
                    dialog.dismiss();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}

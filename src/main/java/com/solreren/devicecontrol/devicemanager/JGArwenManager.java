/*
 * Keeps one shared cache of the device desktop (pages, their child pages, supported page types,
 * music effects and themes) and turns user edits into command URIs for the device. Every outgoing
 * command goes through sendArwenMst, which appends the receiver suffix, sends on an IO thread and,
 * for all operations except showPage, schedules a desktop re-request 1.5 s later on the
 * main-thread Handler. Replies arrive through praseDesktopJson (a full desktop snapshot) and
 * arwenMsgSync (per-action results). Both parse on an IO thread, cancel the pending re-request,
 * update wallPageInforArr and the support lists, show toasts and post JGKongData events on
 * EventBus so the UI reloads. Mana image details are kept apart in manaBeans and mirrored as JSON
 * through SPUtils.
 */
package com.solreren.devicecontrol.devicemanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.arwenbean.ArwenComponent;
import com.solreren.arwenbean.ArwenDesktop;
import com.solreren.arwenbean.DiyChlidPage;
import com.solreren.arwenbean.JmgoDiyPage;
import com.solreren.arwenbean.ManaChildPage;
import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.ToastUtils;
import com.solreren.bean.ArwenTitleBean;
import com.solreren.bean.ManaBean;
import com.solreren.config.GsonUtils;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.R;
import com.solreren.manager.JGManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JGArwenManager {
    /**
     * Action names as they appear in the "action" field of device replies; several of them also
     * build the OPERATION_* paths below.
     */
    public static final String GETSUPPORTINFO_ACTION = "getSupportInfo";
    public static final String UPDATEDESKTOP_ACTION = "updateDesktop";
    public static final String DELETEPAGE_ACTION = "deletePage";
    public static final String UPDATEDEFAULTPAGE_ACTION = "updateDefaultPage";
    public static final String UPDATEPAGE_ACTION = "updatePage";
    public static final String UPDATE_PARTPAGE_ACTION = "updatePartPage";
    public static final String ADDPAGE_ACTION = "addPage";
    public static final String ACTION_SHOWPAGE = "showPage";

    /**
     * Each outgoing command is BASE_PATH + operation name + BASE_END + payload, and sendArwenMst
     * then appends BASE_ADD_END. For example, deleteChildPage(7, 3) sends
     * OPERATION_DELETE_CHILDPAGE + "7&superPageId=3" + BASE_ADD_END as one string.
     */
    private static final String BASE_PATH = "jmgo://com.solreren.arwen:1818/";
    private static final String BASE_ADD_END = "#Intent;component=com.solreren.arwen/.receiver.ArwenReceiver;end";
    private static final String BASE_END = "?data=";
    private static final String OPERATION_ADD = BASE_PATH + ADDPAGE_ACTION + BASE_END;
    private static final String OPERATION_SHOWPAGE = BASE_PATH + ACTION_SHOWPAGE + BASE_END;
    /**
     * This path segment is spelled differently from the one in OPERATION_PREVIEWPAGE.
     * preivewWallPage sends this one and preivewPageNew sends the other, so editing either
     * spelling changes what the device receives.
     */
    private static final String OPERATION_PREVIEW = BASE_PATH + "preivewPage" + BASE_END;
    private static final String OPERATION_UPDATE_WALL = BASE_PATH + UPDATEPAGE_ACTION + BASE_END;
    private static final String OPERATION_UPDATE_PARTPAGE = BASE_PATH + UPDATE_PARTPAGE_ACTION + BASE_END;
    /**
     * Builds the same string as OPERATION_UPDATETHEME. sendTheme uses this constant and
     * updateTheme uses the other.
     */
    private static final String OPERATION_UPDATE_THEME = BASE_PATH + "updateTheme" + BASE_END;
    private static final String OPERATION_UPDATE_THEME_TIME = BASE_PATH + "updateSwitchTime" + BASE_END;
    private static final String OPERATION_UPDATE_ALL_PAGES = BASE_PATH + "updateAllPage" + BASE_END;
    private static final String OPERATION_UPDATE_DESKTOP = BASE_PATH + UPDATEDESKTOP_ACTION + BASE_END;
    private static final String OPERATION_DEL = BASE_PATH + DELETEPAGE_ACTION + BASE_END;
    private static final String OPERATION_GETSUPPORT = BASE_PATH + "getSupport" + BASE_END;
    private static final String OPERATION_PREVIEWPAGE = BASE_PATH + "previewPage" + BASE_END;
    private static final String OPERATION_ADD_CHILDPAGE = BASE_PATH + "addChildPage" + BASE_END;
    private static final String OPERATION_DELETE_CHILDPAGE = BASE_PATH + "deleteChildPage" + BASE_END;
    private static final String OPERATION_UPDATE_DEFAULTPAGE= BASE_PATH + UPDATEDEFAULTPAGE_ACTION + BASE_END;
    private static final String OPERATION_UPDATE_CHILDSWITCHTIME= BASE_PATH + "updateChildSwitchTime" + BASE_END;
    private static final String OPERATION_UPDATE_CHILDPAGE= BASE_PATH + "updateChildPage" + BASE_END;
    private static final String OPERATION_UPDATETHEME= BASE_PATH + "updateTheme" + BASE_END;
    private static final String OPERATION_GETEXT= BASE_PATH + "getExt" + BASE_END;


    /**
     * Localized toast and theme-name texts are read from the application context when the class
     * first loads, so JGNetGlobal must already hold a context by then. initLanInfor later
     * overwrites every one of them from a given Context.
     */
    public static String ADDPAGE = JGNetGlobal.getApplicationContext().getString(R.string.add_success);
    public static String DELETEPAGE = JGNetGlobal.getApplicationContext().getString(R.string.del_success);
    public static String UPDATEPAGEMSG = JGNetGlobal.getApplicationContext().getString(R.string.wall_update_suc);
    public static String UPDATEDESKTOPMSG = JGNetGlobal.getApplicationContext().getString(R.string.wall_update_suc);
    public static String UPDATETHEMEMSG = JGNetGlobal.getApplicationContext().getString(R.string.theme_succed);

    public static String ADDPAGE_FAIL = JGNetGlobal.getApplicationContext().getString(R.string.addpage_fail);
    public static String DELETEPAGE_FAIL = JGNetGlobal.getApplicationContext().getString(R.string.deletepage_fail);
    public static String UPDATEPAGE_FAIL = JGNetGlobal.getApplicationContext().getString(R.string.updatepage_fail);
    public static String UPDATEDESKTOP_FAIL = JGNetGlobal.getApplicationContext().getString(R.string.updatedesktop_fail);
    public static String DEFAULT = JGNetGlobal.getApplicationContext().getString(R.string.theme_defualt_name);
    public static String NEON = JGNetGlobal.getApplicationContext().getString(R.string.theme_neon_name);
    public static String FUTURISM = JGNetGlobal.getApplicationContext().getString(R.string.theme_future_name);
    public static String ADD_SUC_CHILD = JGNetGlobal.getApplicationContext().getResources().getString(R.string.add_success);
    public static String ADD_SUC_FAILED = JGNetGlobal.getApplicationContext().getResources().getString(R.string.addchildfaile);
    public static String DEL_SUC_CHILD = JGNetGlobal.getApplicationContext().getResources().getString(R.string.del_success);
    public static String DEL_SUC_FAILED = JGNetGlobal.getApplicationContext().getResources().getString(R.string.delchildfaile);
    public static String WALL_UPDATE_SUC = JGNetGlobal.getApplicationContext().getResources().getString(R.string.wall_update_suc);
    public static String WALL_UPDATE_FAILED = JGNetGlobal.getApplicationContext().getResources().getString(R.string.updatechildfaile);
    public static String MUSIC_NO_DEL = JGNetGlobal.getApplicationContext().getResources().getString(R.string.music_no_del);
    public static String CONNECT_NONE = JGNetGlobal.getApplicationContext().getString(R.string.connect_connect_none);

    private static final String GETEXT = "getExt";
    private static final String UPDATE_SWITCHTIME = "updateSwitchTime";

    private static final String ARWEN_MSG_UPDATETHEME = "updateTheme";
    private static final String ADD_CHILDPAGE = "addChildPage";
    private static final String UPDATECHILDPAGE = "updateChildPage";
    private static final String DELETE_CHILDPAGE = "deleteChildPage";


    /**
     * Theme ids exchanged with the device. setSendTheme maps localized display names onto the
     * first three, and isNeedHideGreatings checks the last two.
     */
    public static String THEME_DEFAULT = "default";
    public static String THEME_NEON = "neon";
    public static String THEME_FUTURE = "streamer";
    public static String THEME_GARDEN = "garden";


    /**
     * Dewarping levels. -2 means unsupported, -1 means not fixed by config, and 0..3 are the
     * concrete types. DEWARPING_MAX caps any configured value.
     */
    public static final int DEWARPING_NONE_SUPPORT = -2;

    public static final int DEWARPING_SELECT_DEFAULT = -1;
    public static final int DEWARPING_XT_1 = 0;
    public static final int DEWARPING_FG_2 = 1;
    public static final int DEWARPING_FG_21 = 2;
    public static final int DEWARPING_FG_30 = 3;

    /**
     * Stays -1 until setRomoutVer sees a server version of at least ROMOUNT_VER, which lifts it to
     * DEWARPING_FG_2. resetDewarpingType puts it back on disconnect.
     */
    private int dewarpingType = DEWARPING_SELECT_DEFAULT;
    public static final int DEWARPING_MAX = DEWARPING_FG_30;

    private static String WALL_MANA = "mana";
    /**
     * The page types accepted by compareType. A parsed page whose type is not one of these six
     * strings is dropped before it reaches the cache. getMaxTypeNum and getTypeString index into
     * this array.
     */
    private static final String[] WallType = {JGStringConfig.MSG_TYPE_INFO, JGStringConfig.MSG_TYPE_MUSIC,
            JGStringConfig.MSG_TYPE_CLOCK, JGStringConfig.MSG_TYPE_WEATHER,
            JGStringConfig.MSG_TYPE_MANA, JGStringConfig.MSG_TYPE_DIY};

    /**
     * Static text that is reachable only through getSendTip and setSendTip.
     */
    public static String sendTip = "";
    /**
     * Values of the "isSuccess" field in device replies. A missing field is read as 0, which is
     * failure.
     */
    public static final int ARWEN_CODE_SUC = 1;
    public static final int ARWEN_CODE_FAILE = 0;

    //Arwen版本支持情况
    private final static int ROMOUNT_VER = 253;
    /**
     * Used as the defaultPage value before the device reports one, and sent as the child id by
     * showPage.
     */
    private final static int NONE_DEFAULTPAGE_ID = -1;
    /**
     * At most 9 child pages per super page in addChildPage. diyChildPagesMaxLimit applies the same
     * number to DIY child pages counted across all super pages.
     */
    private final static int MAX_CHILD = 9;

    /**
     * Handler message ids and their delays in milliseconds. Each schedule call removes any pending
     * message of the same id first, so at most one of each is queued.
     */
    private static final int DELAY_REQ_DEVICES = 1;
    private static final int DELAY_REQ_DEVICES_TIME = 1500;

    private static final int DELAY_GET_ARWEN = 2;
    private static final int DELAY_GET_ARWEN_TIME = 1500;

    /**
     * The extension version restored on each connect through resetExtVersionCode.
     */
    private static final int EXT_RESETNUM = 1;

    public static final int DEBUG_VIDEO_NUM_0 = 0;
    public static final int DEBUG_VIDEO_NUM_1 = 1;
    public static final int DEBUG_VIDEO_NUM_2 = 2;
    public static final int DEBUG_VIDEO_NUM_3 = 3;
    public static final int DEBUG_VIDEO_NUM_8 = 8;

    /**
     * Eagerly built singleton. Creating it triggers the static field initializers above, including
     * the resource lookups.
     */
    private static final JGArwenManager instance = new JGArwenManager();
    /**
     * Runs on the main looper. Message 1 asks for device config and message 2 asks for the desktop
     * snapshot; the replies come back through praseDesktopJson or arwenMsgSync.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == DELAY_REQ_DEVICES) {
                requestDevicesInfor();
            } else if (msg.what == DELAY_GET_ARWEN) {
                getArwenDeskTopInfor();
            }
        }
    };
    private JGArwenManager() {
        testFun();
    }

    /**
     * Returns the one shared instance. All cached desktop state lives in its fields.
     */
    public static JGArwenManager getInstance() {
        return instance;
    }

    /**
     * Re-reads every localized message field from the given Context, so later toasts and
     * theme-name matching in setSendTheme use that Context's resources.
     */
    public void initLanInfor(Context context){
        ADDPAGE = context.getResources().getString(R.string.add_success);
        DELETEPAGE = context.getResources().getString(R.string.del_success);
        UPDATEPAGEMSG = context.getResources().getString(R.string.wall_update_suc);
        UPDATEDESKTOPMSG = context.getResources().getString(R.string.wall_update_suc);
        UPDATETHEMEMSG = context.getResources().getString(R.string.theme_succed);

        ADDPAGE_FAIL = context.getResources().getString(R.string.addpage_fail);
        DELETEPAGE_FAIL =context.getResources().getString(R.string.deletepage_fail);
        UPDATEPAGE_FAIL = context.getResources().getString(R.string.updatepage_fail);
        UPDATEDESKTOP_FAIL = context.getResources().getString(R.string.updatedesktop_fail);
        DEFAULT = context.getResources().getString(R.string.theme_defualt_name);
        NEON = context.getResources().getString(R.string.theme_neon_name);
        FUTURISM = context.getResources().getString(R.string.theme_future_name);
        ADD_SUC_CHILD = context.getResources().getString(R.string.add_success);
        ADD_SUC_FAILED = context.getResources().getString(R.string.addchildfaile);
        DEL_SUC_CHILD = context.getResources().getString(R.string.del_success);
        DEL_SUC_FAILED = context.getResources().getString(R.string.delchildfaile);
        WALL_UPDATE_SUC = context.getResources().getString(R.string.wall_update_suc);
        WALL_UPDATE_FAILED = context.getResources().getString(R.string.updatechildfaile);
        MUSIC_NO_DEL = context.getResources().getString(R.string.music_no_del);
        CONNECT_NONE = context.getString(R.string.connect_connect_none);
    }

    /**
     * Config from JGManager wins over the version-derived value. -2 returns unsupported. Any other
     * value except -1 is fixed and clamped to 3: a config of 5 yields 3, and a config of 1 yields
     * 1. Only a config of -1 falls through to dewarpingType, which is -1 or 1 depending on
     * setRomoutVer.
     */
    public int getDewarpingType() {
        int dealysupport = JGManager.getInstance().getDewarpingCfg();
        if(dealysupport == DEWARPING_NONE_SUPPORT) {
            return DEWARPING_NONE_SUPPORT;
        }

        if(dealysupport != -1) {  //固化非自适应的情况
            if(dealysupport > DEWARPING_MAX) {
                dealysupport = DEWARPING_MAX;
            }
            return dealysupport;
        }

        return dewarpingType;
    }

    /**
     * Every result other than -2 counts as supported, including -1.
     */
    public boolean isDewarpingSupport() {
        int dewaringtype = getDewarpingType();
        if(dewaringtype == DEWARPING_NONE_SUPPORT) {
            return false;
        }
        return true;
    }

    /**
     * Called first in parseSupport, so each support block replaces all four lists instead of
     * adding to them.
     */
    private  void flushDataClear() {
        enablePageList.clear();
        musicEffectsList.clear();
        themeList.clear();
        musicVipEffectsList.clear();
    }

    /**
     * Returns the live list, which parseSupport clears and refills.
     */
    public ArrayList<Integer> getMusicVipEffectsList() {
        return musicVipEffectsList;
    }

    /**
     * Linear scan. The Integer is unboxed for the comparison, so equal values match.
     */
    public boolean isVipEffect(int effectId) {
        for(Integer item : musicVipEffectsList) {
            if(item == effectId) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles the data of a getExt reply. Only "versionCode" is read; if it is absent,
     * extVersionCode keeps its value. A malformed payload is logged and ignored.
     */
    public void initExtMsg(String msg) {
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                //Arwen版本
                if (!jsonObject.isNull("versionCode")) {
                    int versionCode = jsonObject.getInt("versionCode");
                    setExtVersionCode(versionCode, "initExtMsg");
                    JGDebugManager.getInstance().debugReceiveMsg("initExtMsg versionCode="+versionCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Id of the device default page. freshArwenDesktop fills it from "defaultPage",
     * initupdatedefault fills it from "defaultPageId", and updateAllDesktopInfoList sends it back.
     */
    int defaultPage = NONE_DEFAULTPAGE_ID;

    //更改默认桌面返回
    public void initupdatedefault(String msg) {
        // MSG_FRESH_DEF_PAGE is posted only when the reply carries "defaultPageId"; otherwise
        // defaultPage is left unchanged.
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (!jsonObject.isNull("defaultPageId")) {
                    defaultPage = jsonObject.getInt("defaultPageId");
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FRESH_DEF_PAGE));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //给数据，返回最新的主题并返回状态
    public boolean initTheme(String msg) {
        // The comparison with the stored theme is case-sensitive, while freshArwenDesktop stores
        // the theme lowercased. A payload without a "theme" key leaves sameTheme false.
        boolean sameTheme = false;
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (!jsonObject.isNull("theme")) {
                    String newtheme = jsonObject.getString("theme");
                    // sameTheme is set to true only when the incoming theme equals the stored one;
                    // a differing theme is stored and announced with MSG_THEME_CHANGE, and the
                    // method returns false.
                    if (!theme.equals(newtheme)) {
                        theme = newtheme;
                        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_THEME_CHANGE, newtheme));
                    } else {
                        sameTheme = true;
                    }
                }

                // Any case other than "same theme" posts a full reload, including a payload
                // without a theme key.
                if (!sameTheme) {
                    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sameTheme;
    }


    /**
     * Rebuilds a super page from an addChildPage, deleteChildPage or updateChildPage reply and
     * swaps it into the cache by pageId. A page whose type fails compareType is ignored before any
     * event is posted.
     */
    private void freshSuperChildInfor(String msg, boolean flage) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            WallPageInfo wallPageInfo = new WallPageInfo();
            if (!praseSuperPage(jsonObject, wallPageInfo)) return;

            if (jsonObject.has("childPages")) {
                wallPageInfo.setChildPages(parseChildPage(jsonObject));
            }

            List<JmgoDiyPage> childPages =  wallPageInfo.getChildPages();
            int showpageid = 0;
            if(childPages.size() > 0) {
                showpageid =  childPages.get(0).getChildPageId();
            }

            // Replaces only the first cached page with the same id. When none matches, the cache
            // is unchanged, but the refresh event below is still posted with that id.
            for (int i = 0; i < wallPageInforArr.size(); i++) {
                if (wallPageInfo.getPageId() == wallPageInforArr.get(i).getPageId()) {
                    wallPageInforArr.set(i, wallPageInfo);
                    break;
                }
            }

            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FRESH_SUPERCHILD_PAGEDATA, wallPageInfo.getPageId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChildSwitchTime(String msg) {
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                int superpageid = 0;
                if (!jsonObject.isNull("superPageId")) {
                    superpageid = jsonObject.getInt("superPageId");
                }

                int childswitchtime = 0;
                if (!jsonObject.isNull("time")) {
                    childswitchtime = jsonObject.getInt("time");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //删除页体回复解析
    public void initDeleteWall(String msg) {
        // Handles the data of a successful deletePage reply by removing the first cached page with
        // that id. MSG_ARWEN_INIT_DATA is posted even when "deletePage" is absent.
        if (msg != null) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                if (!jsonObject.isNull("deletePage")) {
                    int deleteid = jsonObject.getInt("deletePage");
                    for (int i = 0; i < wallPageInforArr.size(); i++) {
                        if (deleteid == wallPageInforArr.get(i).getPageId()) {
                            wallPageInforArr.remove(i);
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a desktop snapshot on an IO thread. The task callbacks are empty, so errors show up
     * only in the stack traces printed inside freshArwenDesktop.
     */
    public void praseDesktopJson(final String msg) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                freshArwenDesktop(msg);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
            }
        });
    }

    public int getRomoutVer() {
        return romoutVer;
    }

    /**
     * Only raises dewarpingType. A version below 253, for example 252, leaves whatever value was
     * set earlier.
     */
    public void setRomoutVer(int romoutVer) {
        this.romoutVer = romoutVer;
        if(romoutVer >= ROMOUNT_VER) {
            dewarpingType = DEWARPING_FG_2;
        }
    }

    /**
     * Cleared the first time a snapshot or support block comes without support data, and never set
     * back, so getSupport is requested at most once per process.
     */
    private boolean isFirstInit = true;
    /**
     * Current theme id. Snapshots store it lowercased, and initTheme stores it exactly as
     * received.
     */
    private String theme = "";
    /**
     * Cache of desktop pages. A snapshot replaces the whole list, while action replies and
     * updatePartpage change entries in place. Getters hand out this same list.
     */
    private ArrayList<WallPageInfo> wallPageInforArr = new ArrayList<WallPageInfo>();
    private final ArrayList<Integer> musicEffectsList = new ArrayList<Integer>();
    private final ArrayList<String> enablePageList = new ArrayList<String>();
    private final ArrayList<String> themeList = new ArrayList<String>();
    private final ArrayList<Integer> musicVipEffectsList = new ArrayList<Integer>();

    private int romoutVer = 0;  //系统版本

    //初始化桌面信息
    private void freshArwenDesktop(String msg) {
        // Applies a full desktop snapshot. It fills defaultPage, the support lists, the switch
        // time, the theme, the extension and server versions and the page cache, then posts one
        // event telling listeners whether any pages remain.
        JGDebugManager.getInstance().debugReceiveMsg("freshArwenDesktop msg....");

        try {
            // A reply has arrived, so the fallback re-request that sendArwenMst scheduled is
            // cancelled.
            mHandler.removeMessages(DELAY_GET_ARWEN);
            JSONObject jsonObject = new JSONObject(msg);

            //默认桌面
            if (!jsonObject.isNull("defaultPage")) {
                defaultPage = jsonObject.getInt("defaultPage");
            }
            if (!jsonObject.isNull("support")) {
                // "support" may arrive as a nested object or as JSON text. Empty text leaves
                // jsonObject3 null, and parseSupport(null) then clears the lists and may request
                // support.
                Object subMsg = jsonObject.get("support");
                JSONObject jsonObject3 = null;
                if (subMsg instanceof JSONObject) {
                    jsonObject3 = (JSONObject) subMsg;
                } else {
                    if(!"".equals(subMsg)) {
                        jsonObject3 = new JSONObject((String) subMsg);
                    }
                }
                parseSupport(jsonObject3);
            } else {//第一次进来看没有数据时候需要初始化
                // No support key at all: ask the device once for it. The lists keep their previous
                // contents in this branch.
                if (isFirstInit) {
                    isFirstInit = false;
                    sendArwenMst(OPERATION_GETSUPPORT);
                }
            }
            // With no enablePage list from the device, all six known types are allowed, so the
            // page filter below keeps every valid page.
            if(enablePageList.size() == 0) {
                enablePageList.add(JGStringConfig.MSG_TYPE_INFO);
                enablePageList.add(JGStringConfig.MSG_TYPE_MUSIC);
                enablePageList.add(JGStringConfig.MSG_TYPE_CLOCK);
                enablePageList.add(JGStringConfig.MSG_TYPE_WEATHER);
                enablePageList.add(JGStringConfig.MSG_TYPE_MANA);
                enablePageList.add(JGStringConfig.MSG_TYPE_DIY);
            }



            //桌面切换时间
            if (!jsonObject.isNull("autoSwitch")) {
                // The switch time is persisted through SPUtils rather than held in a field.
                setThemeChangeTime(jsonObject.getInt("autoSwitch"));
            }
            //主题
            if (!jsonObject.isNull("theme")) {
                String newtheme = jsonObject.getString("theme");
                theme = newtheme.toLowerCase();
            }

            // setExtVersionCode runs unconditionally below, so a snapshot without "ext" or without
            // its "versionCode" sets the version to -1.
            int newExtvercode = -1;
            if(jsonObject.has("ext")) {
                String extmsg = jsonObject.getString("ext");
                // "ext" is read as text and parsed again as its own JSON object.
                JSONObject extobj = new JSONObject(extmsg);
                if(extobj.has("versionCode")) {
                    newExtvercode  = extobj.getInt("versionCode");
                }
                if(extobj.has("serverVerCode")) {
                    setRomoutVer(extobj.getInt("serverVerCode"));
                }
            }

            setExtVersionCode(newExtvercode, "freshArwenDesktop");

            JGDebugManager.getInstance().debugReceiveMsg("freshArwenDesktop extVerCode="+newExtvercode+",extVersionCode="+extVersionCode);


            //页面信息
            if (!jsonObject.isNull("pages")) {
                // Builds a new list and swaps it in, skipping entries whose type compareType
                // rejects. A snapshot without "pages" keeps the old cache.
                JSONArray pagesarr = jsonObject.getJSONArray("pages");
                ArrayList<WallPageInfo> fresharr = new ArrayList<WallPageInfo>();
                for (int i = 0; i < pagesarr.length(); i++) {
                    JSONObject tmppage = pagesarr.getJSONObject(i);
                    WallPageInfo wallPageInfo = new WallPageInfo();
                    if (!praseSuperPage(tmppage, wallPageInfo)) continue;
                    if (tmppage.has("childPages")) {
                        wallPageInfo.setChildPages(parseChildPage(tmppage));
                    }
                    fresharr.add(wallPageInfo);
                }
                wallPageInforArr = fresharr;

                //过滤页面
                if(enablePageList.size() > 0) {
                    Iterator<WallPageInfo> iter = wallPageInforArr.iterator();
                    while (iter.hasNext()) {
                        boolean hasType = false;
                        WallPageInfo infor = iter.next();
                        String type = infor.getType();
                        for (int k=0; k < enablePageList.size();k++) {
                            if(type != null && type.equals(enablePageList.get(k))) {
                                hasType = true;
                                break;
                            }
                        }
                        //没有支持页面
                        if(!hasType) {
                            iter.remove();
                        }
                    }
                }
            }

            // Listeners tell an empty desktop apart from a filled one by which of the two events
            // arrives.
            if (wallPageInforArr.size() > 0) {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
            } else {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_NO_DATA));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a per-action reply on an IO thread. The reply is logged only after it has been
     * processed.
     */
    public void arwenMsgSync(final String msg) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                tipsArwenWallAction(msg);
                JGDebugManager.getInstance().debugReceiveMsg("arwenMsgSync msg="+msg);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFail(Throwable t) {
            }
        });
    }

    //回复信息处理
    private void tipsArwenWallAction(String msg) {
        // Reply envelope: "action" selects the branch, "isSuccess" (1 or 0) the outcome, and
        // "data" the payload as text. An unknown action does nothing beyond cancelling the pending
        // re-request.
        try {
            mHandler.removeMessages(DELAY_GET_ARWEN);
            JSONObject jsonObject = new JSONObject(msg);
            String action = "";
            if (!jsonObject.isNull("action")) {
                action = jsonObject.getString("action");
            }
            // Defaults to failure. For addPage, deletePage, the update actions and updateTheme, a
            // value other than 0 or 1 gives neither toast, while the child-page branches treat
            // every value other than 1 as failure.
            int isSuccess = 0;
            if (!jsonObject.isNull("isSuccess")) {
                isSuccess = jsonObject.getInt("isSuccess");
            }

            String data = "";
            if (!jsonObject.isNull("data")) {
                data = jsonObject.getString("data");
            }
            if ("addPage".equals(action)) {
                if (isSuccess == ARWEN_CODE_FAILE) {
                    ToastUtils.showShort(ADDPAGE_FAIL);
                } else if (ARWEN_CODE_SUC == isSuccess) {
                    addPage(data);
                    ToastUtils.showShort(ADDPAGE);
                }
            } else if ("deletePage".equals(action)) {
                if (isSuccess == ARWEN_CODE_FAILE) {
                    ToastUtils.showShort(DELETEPAGE_FAIL);
                } else if (ARWEN_CODE_SUC == isSuccess) {
                    initDeleteWall(data);
                    ToastUtils.showShort(DELETEPAGE);
                }

            } else if ("updatePage".equals(action) || "updatePartPage".equals(action)) {
                if (isSuccess == ARWEN_CODE_FAILE) {
                    ToastUtils.showShort(UPDATEPAGE_FAIL);
                } else if (ARWEN_CODE_SUC == isSuccess) {
                    freshSuperWall(data);
                    ToastUtils.showShort(UPDATEPAGEMSG);
                }
                // Posted whatever the outcome, so the editing screen can refresh after a failure
                // too.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FRESH_PART_PAGE));
            } else if ("updateDesktop".equals(action)) {
                if (isSuccess == ARWEN_CODE_FAILE) {
                    ToastUtils.showShort(UPDATEDESKTOP_FAIL);
                } else if (ARWEN_CODE_SUC == isSuccess) {
                    // The data here is a full desktop snapshot, parsed synchronously on this IO
                    // thread.
                    freshArwenDesktop(data);
                    ToastUtils.showShort(UPDATEDESKTOPMSG);
                }
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FRESH_DESKTOP));
            } else if (GETSUPPORTINFO_ACTION.equals(action)) {
                // Passes the whole envelope, because supportActionMsg reads "data" itself.
                supportActionMsg(msg);
            } else if (ARWEN_MSG_UPDATETHEME.equals(action)) {
                if (isSuccess == ARWEN_CODE_FAILE) {
                    ToastUtils.showShort(UPDATEDESKTOP_FAIL);
                } else if (ARWEN_CODE_SUC == isSuccess) {
                    // A success toast is shown only when the theme actually changed.
                    boolean sameTheme = initTheme(data);
                    if (!sameTheme) {
                        ToastUtils.showShort(UPDATETHEMEMSG);
                    }
                }
            } else if ("updateDefaultPage".equals(action)) {
                // Failures of updateDefaultPage show no toast.
                if (ARWEN_CODE_SUC == isSuccess) {
                    initupdatedefault(data);
                }
            } else if ("addChildPage".equals(action)) {
                if (ARWEN_CODE_SUC == isSuccess) {
                    // All three child actions rebuild the super page from the returned data. The
                    // boolean argument does not change how the page is parsed.
                    freshSuperChildInfor(data, true);
                    ToastUtils.showShort(ADD_SUC_CHILD);
                } else {
                    ToastUtils.showShort(ADD_SUC_FAILED);
                }
            } else if ("deleteChildPage".equals(action)) {
                if (ARWEN_CODE_SUC == isSuccess) {
                    freshSuperChildInfor(data, false);
                    ToastUtils.showShort(DEL_SUC_CHILD);
                } else {
                    ToastUtils.showShort(DEL_SUC_FAILED);
                }
            } else if ("updateChildPage".equals(action)) {
                if (ARWEN_CODE_SUC == isSuccess) {
                    freshSuperChildInfor(data, false);
                    ToastUtils.showShort(WALL_UPDATE_SUC);
                } else {
                    ToastUtils.showShort(WALL_UPDATE_FAILED);
                }
            } else if (UPDATE_SWITCHTIME.equals(action)) {//updateSwitchTime
                if (ARWEN_CODE_SUC == isSuccess) {
                    updateChildSwitchTime(data);
                }
            } else if (GETEXT.equals(action)) {
                if (ARWEN_CODE_SUC == isSuccess) {
                    initExtMsg(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析父体页体
    private boolean praseSuperPage(JSONObject tmppage, WallPageInfo wallPageInfo) {
        // Fills wallPageInfo from optional keys. The result is false only when the type is missing
        // or not in WallType. A read error after the type check is printed and true is still
        // returned, with the fields read so far.
        try {
            String type = "";
            if (tmppage.has("type")) {
                type = tmppage.getString("type");
            }

            if (!compareType(type)) return false;

            wallPageInfo.setType(type);
            if (tmppage.has("name")) {
                wallPageInfo.setName(tmppage.getString("name"));
            }
            if (tmppage.has("isHide")) {
                wallPageInfo.setHide(tmppage.getBoolean("isHide"));
            }
            if (tmppage.has("greetings")) {
                wallPageInfo.setGreetings(tmppage.getString("greetings"));
            }
            if (tmppage.has("wish")) {
                wallPageInfo.setWish(tmppage.getString("wish"));
            }
            if (tmppage.has("musicEffect")) {
                wallPageInfo.setMusicEffect(tmppage.getInt("musicEffect"));
            }
            if (tmppage.has("cityId")) {
                wallPageInfo.setCityId(tmppage.getInt("cityId"));
            }
            if (tmppage.has("cityName")) {
                wallPageInfo.setCityName(tmppage.getString("cityName"));
            }
            if (tmppage.has("isSoundEnabled")) {
                wallPageInfo.setSoundEnabled(tmppage.getBoolean("isSoundEnabled"));
            }
            if (tmppage.has("manaId")) {
                wallPageInfo.setManaId(tmppage.getLong("manaId"));
            }
            if (tmppage.has("manaBorder")) {
                wallPageInfo.setManaBorder(tmppage.getString("manaBorder"));
            }
            if (tmppage.has("pageId")) {
                wallPageInfo.setPageId(tmppage.getInt("pageId"));
            }
            if (tmppage.has("autoSwitch")) {
                wallPageInfo.setAutoSwitch(tmppage.getInt("autoSwitch"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Handles an updatePage or updatePartPage reply. The new page object takes over the old
     * entry's child pages before it replaces that entry, so only super-page fields change. No
     * match leaves the cache untouched, but the reload event is still posted.
     */
    public void freshSuperWall(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            WallPageInfo wallPageInfo = new WallPageInfo();
            if (!praseSuperPage(jsonObject, wallPageInfo)) return;

            for (int i = 0; i < wallPageInforArr.size(); i++) {
                if (wallPageInfo.getPageId() == wallPageInforArr.get(i).getPageId()) {
                    wallPageInfo.setChildPages(wallPageInforArr.get(i).getChildPages());
                    wallPageInforArr.set(i, wallPageInfo);
                    break;
                }
            }
            EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the support lists from a support object. Keys that are absent leave their list
     * empty, because flushDataClear has already run.
     */
    private void parseSupport(JSONObject support) {
        flushDataClear();
        // null comes from an empty "support" text in a snapshot. The lists stay cleared, and the
        // first time this happens getSupport is requested.
        if (support == null) {
            if (isFirstInit) {
                isFirstInit = false;
                sendArwenMst(OPERATION_GETSUPPORT);
            }
            return;
        }

        try {
            //支持挂件集合
            if (!support.isNull("enablePage")) {
                JSONArray enablePage = support.getJSONArray("enablePage");
                if (enablePage.length() > 0) {
                    enablePageList.clear();
                }
                for (int i = 0; i < enablePage.length(); i++) {
                    String element = enablePage.getString(i);
                    enablePageList.add(element);
                }
            }

            //音乐特效集合
            if (!support.isNull("musicEffects")) {
                // Like "support", the effect arrays may be nested arrays or JSON text. A value of
                // any other type fails the cast and ends parsing, keeping what was read so far.
                Object musicEffectsObj = support.get("musicEffects");
                JSONArray musicEffectsArr = null;
                if (musicEffectsObj instanceof  JSONArray) {
                    musicEffectsArr = (JSONArray)musicEffectsObj;
                } else {
                    musicEffectsArr = new JSONArray((String)musicEffectsObj);
                }
                for (int i = 0; i < musicEffectsArr.length(); i++) {
                    int element = musicEffectsArr.getInt(i);
                    musicEffectsList.add(element);
                }
            }

            //已支持的主题id
            if (!support.isNull("theme")) {
                JSONArray enablePage = support.getJSONArray("theme");
                if (enablePage.length() > 0) {
                    themeList.clear();
                }
                for (int i = 0; i < enablePage.length(); i++) {
                    String element = enablePage.getString(i);
                    themeList.add(element);
                }
            }
            //vip音效
            if (!support.isNull("vipEffects")) {
                Object obj = support.get("vipEffects");
                JSONArray musicVipEffectsArr = null;
                if (obj instanceof  JSONArray) {
                    musicVipEffectsArr = (JSONArray)obj;
                } else {
                    musicVipEffectsArr = new JSONArray((String)obj);
                }

                for (int i = 0; i < musicVipEffectsArr.length(); i++) {
                    int element = musicVipEffectsArr.getInt(i);
                    musicVipEffectsList.add(element);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a getSupportInfo reply by parsing its "data" text as the support object.
     */
    private void supportActionMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (!jsonObject.isNull("data")) {
                String data = jsonObject.getString("data");
                parseSupport(new JSONObject(data));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "childPages" into typed objects. Any read error stops the loop, and the pages parsed
     * up to that point are returned; a missing "childPages" yields an empty list.
     */
    private List<JmgoDiyPage> parseChildPage(JSONObject tmppage) {
        List<JmgoDiyPage> childPageList = new ArrayList<>();
        try {
            JSONArray jsonArray = tmppage.getJSONArray("childPages");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject childPage = jsonArray.getJSONObject(j);

                int childPageId = 0;
                if (childPage.has("childPageId")) {
                    childPageId = childPage.getInt("childPageId");
                }

                // The presence of "manaId" alone picks the ManaChildPage subtype. Every other
                // entry becomes a DIY page with optional components.
                if (childPage.has("manaId")) {
                    ManaChildPage manaChildPage = new ManaChildPage();
                    manaChildPage.setManaId(childPage.getInt("manaId"));
                    manaChildPage.setChildPageId(childPageId);
                    childPageList.add(manaChildPage);
                } else {
                    DiyChlidPage diyChlidPage = new DiyChlidPage();
                    diyChlidPage.setChildPageId(childPageId);

                    if (childPage.has("name")) {
                        diyChlidPage.setName(childPage.getString("name"));
                    }
                    if (childPage.has("preUrl")) {
                        diyChlidPage.setPreUrl(childPage.getString("preUrl"));
                    }
                    if (childPage.has("title")) {
                        diyChlidPage.setTitle(childPage.getString("title"));
                    }
                    if (childPage.has("components")) {
                        JSONArray array = childPage.getJSONArray("components");
                        List<ArwenComponent> componentList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            ArwenComponent component = new ArwenComponent();
                            JSONObject com = array.getJSONObject(i);

                            if (com.has("photoUrls")) {
                                JSONArray photoArray = com.getJSONArray("photoUrls");
                                List<String> photoList = new ArrayList<>();
                                for (int k = 0; k < photoArray.length(); k++) {
                                    photoList.add(photoArray.getString(k));
                                }
                                component.setPhotoUrls(photoList);
                            }
                            // Both checks are needed: has() is true for an explicit JSON null, and
                            // getDouble would throw on it.
                            if (com.has("rotate") && !com.isNull("rotate")) {
                                //double
                                component.setRotate(com.getDouble("rotate"));
                            }
                            if (com.has("rotateSpeed") && !com.isNull("rotateSpeed")) {
                                //double
                                component.setRotateSpeed(com.getDouble("rotateSpeed"));
                            }
                            if (com.has("scaleX") && !com.isNull("scaleX")) {
                                //double
                                component.setScaleX(com.getDouble("scaleX"));
                            }
                            if (com.has("scaleY") && !com.isNull("scaleY")) {
                                //double
                                component.setScaleY(com.getDouble("scaleY"));
                            }
                            if (com.has("style") && !com.isNull("style")) {
                                //string
                                component.setStyle(com.getString("style"));
                            }
                            if (com.has("videoUrls") && !com.isNull("videoUrls")) {
                                JSONArray videoArray = com.getJSONArray("videoUrls");
                                List<String> videoList = new ArrayList<>();
                                for (int k = 0; k < videoArray.length(); k++) {
                                    videoList.add(videoArray.getString(k));
                                }
                                component.setVideoUrls(videoList);
                            }
                            // x, y and z are read with getInt. If a key holds a value that cannot
                            // be read as a number, the exception ends parsing of all remaining
                            // child pages.
                            if (com.has("x")) {
                                component.setX(com.getInt("x"));
                            }
                            if (com.has("y")) {
                                component.setY(com.getInt("y"));
                            }
                            if (com.has("z")) {
                                component.setZ(com.getInt("z"));
                            }
                            if (com.has("name")) {
                                component.setName(com.getString("name"));
                            }
                            componentList.add(component);
                        }
                        diyChlidPage.setComponents(componentList);
                    }
                    childPageList.add(diyChlidPage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childPageList;
    }

    /**
     * On connect, the extension version returns to 1 and both support flags are cleared until the
     * device reports again.
     */
    public void userConnectEvent() {
        JGDebugManager.getInstance().debugReceiveMsg("userConnectEvent extVerCode=-1");
        resetExtVersionCode();
        JGManager.getInstance().setJoySupport(false);
        JGManager.getInstance().setArwenSupport(false);
    }

    /**
     * Besides the support flags, disconnect also drops the version-derived dewarping type back to
     * -1.
     */
    public void userDisConnectEvent() {
        JGManager.getInstance().setJoySupport(false);
        JGManager.getInstance().setArwenSupport(false);
        resetDewarpingType();
    }

    /**
     * Debounces the desktop re-request: each call restarts the 1.5 s wait, and any parsed reply
     * cancels it.
     */
    public void delayReqArwenMsg() {
        mHandler.removeMessages(DELAY_GET_ARWEN);
        Message msg = mHandler.obtainMessage(DELAY_GET_ARWEN);
        mHandler.sendMessageDelayed(msg, DELAY_GET_ARWEN_TIME);
    }

    /**
     * Asks the device for its desktop as {"req":<ARWEN_DESKINFOR>}. The answer is expected back
     * through praseDesktopJson.
     */
    public void getArwenDeskTopInfor() {
        final String operation = "{\"req\":" + JGStringConfig.ARWEN_DESKINFOR +"}";
        PluginBridging.getInstance().requestArwenDeskTopInfor(null, operation);
    }

    /**
     * Sends the preview only when no cached page has the same type. The previewed page is not
     * cached: it is no page of the desktop, and adding its type right after must still work.
     */
    public void preivewWallPage(WallPageInfo wallInfoData,boolean sendToArwen) {
        if (wallInfoData == null) return;

        String wallType = wallInfoData.getType();
        boolean hasSame = false;
        for (int k = 0; k < wallPageInforArr.size(); k++) {
            // Null cache entries are skipped. A null type on the input never matches, so such a
            // preview is sent.
            if (wallPageInforArr.get(k) == null) continue;
            String lWallType = wallPageInforArr.get(k).getType();
            if (lWallType != null && lWallType.equals(wallType)) {
                hasSame = true;
                break;
            }
        }
        if (!hasSame) {
            if(sendToArwen) {
                sendArwenMst(OPERATION_PREVIEW + GsonUtils.toJson(wallInfoData));
            }
        }
    }

    /**
     * true for the future and garden themes. Comparing with equals on the constant side also
     * handles a null theme.
     */
    public boolean isNeedHideGreatings() {
        String theme = getTheme();
        if(THEME_FUTURE.equals(theme) || THEME_GARDEN.equals(theme))
        {
            return true;
        }
        return false;
    }

    /**
     * Only asks the device to add the page; the cache is filled later by the addPage reply or by
     * the next snapshot. toArwenJson is tried first, with Gson as the fallback when it returns an
     * empty string. The re-request is scheduled even when nothing is sent.
     */
    public void addWallPage(WallPageInfo wallInfoData, boolean sendToArwen) {
        if (wallInfoData == null) return;

        if(sendToArwen) {
            String sendMsg = wallInfoData.toArwenJson(true);
            if ("".equals(sendMsg)) {
                sendMsg = GsonUtils.toJson(wallInfoData);
            }
            sendArwenMst(OPERATION_ADD + sendMsg);
        }
        delayReqArwenMsg();
    }
    /**
     * Music pages are refused locally with a toast, and no re-request is scheduled.
     */
    public void delWallPage(WallPageInfo wallInfoData, boolean sendToArwen) {
        if (wallInfoData == null) return;

        if (JGStringConfig.MSG_TYPE_MUSIC.equals(wallInfoData.getType())) {
            ToastUtils.showShort(MUSIC_NO_DEL);
            return;
        }

        if(sendToArwen) {
            long pageid = wallInfoData.getPageId();
            sendDelWallInfoMsg(pageid, OPERATION_DEL);
        }
        delayReqArwenMsg();
    }

    /**
     * Gson writes the long id as a plain number, for example 12 becomes "12".
     */
    private void sendDelWallInfoMsg(long deleteid, String opertion) {
        sendArwenMst(opertion + GsonUtils.toJson(deleteid));
    }

    /**
     * Sends the whole page in the same payload format as addWallPage. The cache is updated when
     * the updatePage reply arrives.
     */
    public void updateWallInfoMsg(WallPageInfo wallInfoData, boolean sendToArwen) {
        if(sendToArwen) {
            String updateid = wallInfoData.toArwenJson(true);
            if ("".equals(updateid)) {
                updateid = GsonUtils.toJson(wallInfoData);
            }
            sendArwenMst(OPERATION_UPDATE_WALL + updateid);
        }
    }

    /**
     * Sends the full desktop: the given page list plus the cached theme, the default page and the
     * stored switch time. The reply comes back as updateDesktop.
     */
    public void updateAllDesktopInfoList(final List<WallPageInfo> wallInfoDataList, boolean sendToArwen) {
        if(sendToArwen) {
            ArwenDesktop arwenDesktop = new ArwenDesktop();
            arwenDesktop.setTheme(theme);
            arwenDesktop.setDefaultPage(defaultPage);
            arwenDesktop.setAutoSwitch(getThemeChangeTime());
            arwenDesktop.setPages(wallInfoDataList);

            sendArwenMst(OPERATION_UPDATE_DESKTOP + GsonUtils.toJson(arwenDesktop));
        }
    }

    /**
     * Sends only the page list, without theme, default page or switch time.
     */
    public void updateAllPageInfoList(final List<WallPageInfo> wallInfoDataList, boolean sendToArwen) {
        if(sendToArwen) {
            ArwenDesktop arwenDesktop = new ArwenDesktop();
            arwenDesktop.setPages(wallInfoDataList);
            sendArwenMst(OPERATION_UPDATE_ALL_PAGES + GsonUtils.toJson(arwenDesktop));
        }
    }

    /**
     * Returns the id of the page at position index, or -1 when index is outside the cache, for
     * example index 5 with 3 cached pages.
     */
    public long getPageIdByIndex(long index) {
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            if (index == i) {
                return wallPageInforArr.get(i).getPageId();
            }
        }
        return -1;
    }

    /**
     * Returns the first page of that type. A miss returns -1 and logs the cache size. type must be
     * non-null.
     */
    public int getPageIdByType(String type) {
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            if (type.equals(wallPageInforArr.get(i).getType())) {
                return wallPageInforArr.get(i).getPageId();
            }
        }
        JGDebugManager.getInstance().debugSendMsg("Error getPageIdByType type="+type+"，size="+wallPageInforArr.size()+"");
        return -1;
    }

    /**
     * Debounced like delayReqArwenMsg: each call restarts the 1.5 s wait before
     * requestDevicesInfor runs on the main thread.
     */
    public void delayDevicesInfor() {
        mHandler.removeMessages(DELAY_REQ_DEVICES);
        Message msg = mHandler.obtainMessage(DELAY_REQ_DEVICES);
        mHandler.sendMessageDelayed(msg, DELAY_REQ_DEVICES_TIME);
    }

    /**
     * Same transport as getArwenDeskTopInfor, with the config request code instead.
     */
    public void requestDevicesInfor() {
        final String operation = "{\"req\":" + JGStringConfig.MSG_TYPE_CONFIG +"}";
        PluginBridging.getInstance().requestArwenDeskTopInfor(null, operation);
    }

    /**
     * The persisted seconds are appended directly as text, for example 30 gives
     * OPERATION_UPDATE_THEME_TIME + "30".
     */
    public void sendThemeTimeChange() {
        ArwenDesktop arwenDesktop = new ArwenDesktop();
        arwenDesktop.setAutoSwitch(getThemeChangeTime());
        sendArwenMst(OPERATION_UPDATE_THEME_TIME + getThemeChangeTime());
    }

    public void sendTheme(String theme) {
        sendArwenMst(OPERATION_UPDATE_THEME + theme);
    }

    /**
     * Written from snapshots and read by updateAllDesktopInfoList and sendThemeTimeChange.
     */
    public void setThemeChangeTime(int changeSeconds) {
        SPUtils.put(JGStringConfig.MSG_ARWEN_CHANGE_WALL_TIME, changeSeconds);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public int getThemeChangeTime() {
        Object obj = SPUtils.get(JGStringConfig.MSG_ARWEN_CHANGE_WALL_TIME, 0);
        if(obj == null) {
            return 0;
        }
        return (int)obj;
    }

        /**
         * Single send path for all commands. Nothing is sent unless JGManager reports support.
         */
        private void sendArwenMst(final String arwenmsg) {
        if(JGManager.getInstance().isArwenSupport()) {
            // With a current connect IP set but no CONNECTED state, the toast warns the user and
            // the send still goes ahead.
            if(!"".equals(DeviceManager.getInstance().getCurConnectIp())) {
                if (DeviceManager.getInstance().getConnectState() != DeviceManager.ConnectState.CONNECTED) {
                    ToastUtils.showShort(CONNECT_NONE);
                }
            }
            final CallbackContext callbackContext = new CallbackContext("sendArwenMst");
            // showPage commands change no cached data, so they skip the fallback desktop
            // re-request.
            if(arwenmsg.indexOf("/showPage?") == -1) {
                delayReqArwenMsg();
            }
            ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    // Clears the action field on the worker thread before each send.
                    action = "";
                    PluginBridging.getInstance().sendFlingToDevice(callbackContext, arwenmsg + BASE_ADD_END);
                    boolean isTo = callbackContext.isFinished();

                    return null;
                }

                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFail(Throwable t) {
                }
            });
        }
    }

    /**
     * Exact, case-sensitive match against the six WallType strings. An empty or null type is not
     * found.
     */
    private boolean compareType(String curtype) {
        boolean bfind = false;
        for (int i = 0; i < WallType.length; i++) {
            if (WallType[i].equals(curtype)) {
                bfind = true;
                break;
            }
        }
        return bfind;
    }

    public int getMaxTypeNum() {
        return WallType.length;
    }

    /**
     * Indexes at or beyond the six types return "".
     */
    public String getTypeString(int index) {
        if (index >= getMaxTypeNum()) return "";
        return WallType[index];
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Each list getter returns the live field, so callers see later clears and refills.
     */
    public ArrayList<Integer> getMusicEffectsList() {
        return musicEffectsList;
    }

    public ArrayList<String> getEnablePageList() {
        return enablePageList;
    }

    public ArrayList<String> getThemeList() {
        return themeList;
    }
    public ArrayList<WallPageInfo> getWallPageInforArr() {
        return wallPageInforArr;
    }

    private void setDefaultWallPageInforArr(ArrayList<WallPageInfo> wallPageInforArr) {
        this.wallPageInforArr = wallPageInforArr;
    }

    /**
     * A holder field that this class only stores and returns.
     */
    private String manaType = "";

    public String getManaType() {
        return manaType;
    }

    public void setManaType(String manaType) {
        this.manaType = manaType;
    }

    /**
     * In-memory copy of the mana list persisted under MSG_TYPE_MANAURL_INFO. The getters below
     * reload it from storage when it is empty.
     */
    private ArrayList<ManaBean> manaBeans = new ArrayList<>();

    /**
     * Ignores ids that are already present. Otherwise it appends, writes the whole list back as
     * JSON and posts a reload event.
     */
    public void addManaData(long manaId, String img,int hasAudio) {
        if (manaBeans == null) {
            manaBeans = new ArrayList<>();
        }
        for (int i = 0; i < manaBeans.size(); i++) {
            if (manaId == manaBeans.get(i).getManaId()) {
                return;
            }
        }

        ManaBean manaBean = new ManaBean();
        manaBean.setManaId(manaId);
        manaBean.setImg(img);
        manaBean.setHasAudio(hasAudio);
        manaBeans.add(manaBean);
        String manaJosn = GsonUtils.toJson(manaBeans);
        SPUtils.put(JGStringConfig.MSG_TYPE_MANAURL_INFO, manaJosn);
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
    }

    /**
     * Same as the shorter overload, but also stores the name and the video thumbnail.
     */
    public void addManaData(String name, long manaId, String img,String videoSmallImage,int hasAudio) {
        if (manaBeans == null) {
            manaBeans = new ArrayList<>();
        }
        for (int i = 0; i < manaBeans.size(); i++) {
            if (manaId == manaBeans.get(i).getManaId()) {
                return;
            }
        }

        ManaBean manaBean = new ManaBean();
        manaBean.setManaId(manaId);
        manaBean.setImg(img);
        manaBean.setName(name);
        manaBean.setVideoSmallImage(videoSmallImage);
        manaBean.setHasAudio(hasAudio);
        manaBeans.add(manaBean);
        String manaJosn = GsonUtils.toJson(manaBeans);
        SPUtils.put(JGStringConfig.MSG_TYPE_MANAURL_INFO, manaJosn);
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
    }



    /**
     * Loads the persisted list only while the memory copy is empty and the stored JSON is not
     * empty. The loop does not stop at the first hit, so the last bean with that id wins, and a
     * miss returns "".
     */
    public String getManaImg(long manaId) {
        String img = "";
        try {
            String manaJosn = (String) SPUtils.get(JGStringConfig.MSG_TYPE_MANAURL_INFO, "");
            // The toString comparison only matters while the list is empty. A stored "[]" would
            // equal it and skip the reload.
            if (manaBeans.size() == 0 && !manaBeans.toString().equals(manaJosn) && !"".equals(manaJosn)) {
                Type typeToken = new TypeToken<List<ManaBean>>() {
                }.getType();
                manaBeans = GsonUtils.fromJson(manaJosn, typeToken);
            }
            for (int i = 0; i < manaBeans.size(); i++) {
                if (manaId == manaBeans.get(i).getManaId()) {
                    img = manaBeans.get(i).getImg();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return img;
    }

    /**
     * Same lazy load. On a match the returned value is that bean's manaId, otherwise 0.
     */
    public long getManaVedioId(long manaId) {
        long videoId = 0;
        try {
            String manaJosn = (String) SPUtils.get(JGStringConfig.MSG_TYPE_MANAURL_INFO, "");
            if (manaBeans.size() == 0 && !manaBeans.toString().equals(manaJosn) && !"".equals(manaJosn)) {
                Type typeToken = new TypeToken<List<ManaBean>>() {
                }.getType();
                manaBeans = GsonUtils.fromJson(manaJosn, typeToken);
            }
            for (int i = 0; i < manaBeans.size(); i++) {
                if (manaId == manaBeans.get(i).getManaId()) {
                    videoId = manaBeans.get(i).getManaId();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return videoId;
    }

    /**
     * Same lazy load and last-match rule, returning the stored video thumbnail or "".
     */
    public String getManaSmallImg(long manaId) {
        String VideoSmallImage = "";
        try {
            String manaJosn = (String) SPUtils.get(JGStringConfig.MSG_TYPE_MANAURL_INFO, "");
            if (manaBeans.size() == 0 && !manaBeans.toString().equals(manaJosn) && !"".equals(manaJosn)) {
                Type typeToken = new TypeToken<List<ManaBean>>() {
                }.getType();
                manaBeans = GsonUtils.fromJson(manaJosn, typeToken);
            }
            for (int i = 0; i < manaBeans.size(); i++) {
                if (manaId == manaBeans.get(i).getManaId()) {
                    VideoSmallImage = manaBeans.get(i).getVideoSmallImage();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return VideoSmallImage;
    }

    /**
     * Same lazy load and last-match rule, returning the stored name or "".
     */
    public String getManaName(long manaId) {
        String name = "";
        try {
            String manaJosn = (String) SPUtils.get(JGStringConfig.MSG_TYPE_MANAURL_INFO, "");
            if (manaBeans.size() == 0 && !manaBeans.toString().equals(manaJosn) && !"".equals(manaJosn)) {
                Type typeToken = new TypeToken<List<ManaBean>>() {
                }.getType();
                manaBeans = GsonUtils.fromJson(manaJosn, typeToken);
            }
            for (int i = 0; i < manaBeans.size(); i++) {
                if (manaId == manaBeans.get(i).getManaId()) {
                    name = manaBeans.get(i).getName();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Same lazy load and last-match rule, returning the stored audio flag or 0.
     */
    public int getManaHasAudio(long manaId) {
        int hasAudio = 0;
        try {
            String manaJosn = (String) SPUtils.get(JGStringConfig.MSG_TYPE_MANAURL_INFO, "");
            if (manaBeans.size() == 0 && !manaBeans.toString().equals(manaJosn) && !"".equals(manaJosn)) {
                Type typeToken = new TypeToken<List<ManaBean>>() {
                }.getType();
                manaBeans = GsonUtils.fromJson(manaJosn, typeToken);
            }
            for (int i = 0; i < manaBeans.size(); i++) {
                if (manaId == manaBeans.get(i).getManaId()) {
                    hasAudio = manaBeans.get(i).getHasAudio();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return hasAudio;
    }

    public static String getSendTip() {
        return sendTip;
    }

    public static void setSendTip(String sendTip) {
        JGArwenManager.sendTip = sendTip;
    }

    /**
     * UI selection state that is only stored and returned here.
     */
    private int currentIntem = 0;

    public int getCurrentIntem() {
        return currentIntem;
    }

    public void setCurrentIntem(int currentIntem) {
        this.currentIntem = currentIntem;
    }

    private String manaName = "";

    public String getManaName() {
        return manaName;
    }

    public void setManaName(String manaName) {
        this.manaName = manaName;
    }

    //添加新页体
    private void addPage(String addmsg) {
        // Handles a successful addPage reply by appending the Gson-parsed page. Unlike snapshots,
        // the type is not checked against WallType or enablePageList.
        if (addmsg != null) {
            try {
                Gson gson = new Gson();
                WallPageInfo lWallPageInfo = gson.fromJson(addmsg, WallPageInfo.class);
                wallPageInforArr.add(lWallPageInfo);
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ARWEN_INIT_DATA));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Selection index that is only stored and returned here.
     */
    private int selItem = 0;

    public int getSelItem() {
        return selItem;
    }

    public void setSelItem(int selItem) {
        this.selItem = selItem;
    }

    /**
     * Set through setAction and cleared by every send in sendArwenMst.
     */
    private String action ="";

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sends the theme only when the device listed it in its support "theme" array. With that list
     * empty, nothing is sent.
     */
    private void isHasTheme(String theme) {
        for (int i = 0; i < themeList.size(); i++) {
            if (theme.equals(themeList.get(i))) {
                sendTheme(theme);
                break;
            }
        }
    }

    /**
     * Maps a localized display name to its theme id, for example the NEON text gives "neon". A
     * name matching none of the three sends nothing, and the garden theme cannot be picked this
     * way.
     */
    public void setSendTheme(String theme){
        if (theme.equals(DEFAULT)) {
            isHasTheme(THEME_DEFAULT);
        } else if (theme.equals(NEON)) {
            isHasTheme(THEME_NEON);
        } else if (theme.equals(FUTURISM)) {
            isHasTheme(THEME_FUTURE);
        }
    }

    public int getDefaultPage() {
        return defaultPage;
    }


    /**
     * List that is only stored and returned here.
     */
    private List<ArwenTitleBean> titleImages = new ArrayList<>();

    public List<ArwenTitleBean> getTitleImages() {
        return titleImages;
    }

    public void setTitleImages(List<ArwenTitleBean> titleImages) {
        this.titleImages = titleImages;
    }

    /**
     * Starts at 1, is reset to 1 on connect, is set from getExt replies, and becomes -1 after a
     * snapshot without an extension version.
     */
    private int extVersionCode = 1;
    public int getExtVersionCode() {
        JGDebugManager.getInstance().debugReceiveMsg("getExtVersionCode code="+extVersionCode);
        return extVersionCode;
    }

    /**
     * Requests the desktop once after 2 seconds. Observable.timer emits on RxJava's computation
     * scheduler by default, so getArwenDeskTopInfor runs there.
     */
    private void delayGet() {
        Observable.timer(2, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                JGDebugManager.getInstance().debugReceiveMsg("delayGet onSubscribe");
            }

            @Override
            public void onNext(Long aLong) {
                getArwenDeskTopInfor();
                JGDebugManager.getInstance().debugReceiveMsg("delayGet onNext");
            }

            @Override
            public void onError(Throwable e) {
                JGDebugManager.getInstance().debugReceiveMsg("delayGet onError");
            }

            @Override
            public void onComplete() {
                JGDebugManager.getInstance().debugReceiveMsg("delayGet onComplete");
            }
        });
    }

    /**
     * The second argument only tags the debug log.
     */
    public void setExtVersionCode(int extVersionCode, String com) {
        this.extVersionCode = extVersionCode;
        JGDebugManager.getInstance().debugReceiveMsg("setExtVersionCode extVersionCode="+this.extVersionCode+",com="+com);
    }

    public void resetExtVersionCode() {
        setExtVersionCode(EXT_RESETNUM, "resetExtVersionCode");
    }

    /**
     * Collects mana child pages across all super pages in cache order. Each page must have a
     * non-null child list.
     */
    public List<ManaChildPage> getManaChildPages() {
        List<ManaChildPage> manaChildPages = new ArrayList<>();
        for(int i = 0; i < wallPageInforArr.size(); i++) {
            WallPageInfo info = wallPageInforArr.get(i);
            if(info.getChildPages().size() > 0) {
                List<JmgoDiyPage> menchildPages =  info.getChildPages();
                for(int j = 0; j < menchildPages.size(); j++) {
                    if(menchildPages.get(j) instanceof ManaChildPage) {
                        manaChildPages.add((ManaChildPage) menchildPages.get(j));
                    }
                }
            }
        }
        return manaChildPages;
    }

    /**
     * Same walk as getManaChildPages, collecting DIY child pages instead.
     */
    public List<DiyChlidPage> getDiyChildPages() {
        List<DiyChlidPage> diyChlidPages = new ArrayList<>();
        for(int i = 0; i < wallPageInforArr.size(); i++) {
            WallPageInfo info = wallPageInforArr.get(i);
            if(info.getChildPages().size() > 0) {
                List<JmgoDiyPage> menchildPages =  info.getChildPages();
                for(int j = 0; j < menchildPages.size(); j++) {
                    if(menchildPages.get(j) instanceof DiyChlidPage) {
                        diyChlidPages.add((DiyChlidPage) menchildPages.get(j));
                    }
                }
            }
        }
        return diyChlidPages;
    }

    /**
     * Counts DIY child pages across the whole desktop, for example 9 spread over two super pages
     * already hits the limit.
     */
    public boolean diyChildPagesMaxLimit() {
        return getDiyChildPages().size() >= MAX_CHILD;
    }

    /**
     * true only for a positive child page id, so a mana child page with id 0 is treated as absent
     * here.
     */
    public boolean hasMana(int manaid) {
        int findchildId = getChildPageIdByManaId(manaid);
        return findchildId > 0;
    }

    public ArrayList<ManaBean> getManaBeans() {
        return manaBeans;
    }

    /**
     * Only the two known subtypes are serialized and sent. Any other JmgoDiyPage is silently
     * ignored.
     */
    private void sendChildInfoMsg(JmgoDiyPage childPage, String operation, long superPageId) {
        if(childPage != null) {
            if(childPage instanceof ManaChildPage) {
               sendArwenMst(operation + GsonUtils.toJson((ManaChildPage)childPage) + "&superPageId=" + superPageId);
            } else if(childPage instanceof DiyChlidPage) {
                sendArwenMst(operation + GsonUtils.toJson((DiyChlidPage)childPage) + "&superPageId=" + superPageId);
            }
        }
    }

    /**
     * Child count of the matching super page. getWallPageInfo never returns null, so the 0 branch
     * is not reached through it.
     */
    public int getSuperwallNum(long superPageId) {
        WallPageInfo info = getWallPageInfo(superPageId);
        if(info != null) {
            return info.getChildPages().size();
        }
        return 0;
    }

    /**
     * When no page has that id, the last cached page is returned (or a new empty WallPageInfo if
     * the cache is empty), and a desktop re-request is scheduled.
     */
    public WallPageInfo getWallPageInfo(long superPageId) {
        WallPageInfo wallPageInfo = new WallPageInfo();
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            wallPageInfo = wallPageInforArr.get(i);
            if (wallPageInforArr.get(i).getPageId() == superPageId) {
                return wallPageInfo;
            }
        }

        delayReqArwenMsg();
        return wallPageInfo;
    }

    public void testFun() {

    }
    /**
     * Matches the super page by type, then the child by id. A miss returns a new empty JmgoDiyPage
     * rather than null.
     */
    public JmgoDiyPage getChildPageInfor(String type, int childPageId) {
        JmgoDiyPage retInfor = new JmgoDiyPage();
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            if (wallPageInforArr.get(i).getChildPages() == null) continue;
            if (wallPageInforArr.get(i).getType().equals(type)) {
                List<JmgoDiyPage> childpages = wallPageInforArr.get(i).getChildPages();
                if (childpages.size() > 0) {
                    for(int k=0; k< childpages.size();k++) {
                        if(childPageId == childpages.get(k).getChildPageId()) {
                            return childpages.get(k);
                        }
                    }
                }
            }
        }
        return retInfor;
    }


    /**
     * Returns false for null, for a super page that already has 9 children, or for a mana page
     * whose manaId is already used anywhere. Otherwise it returns true, even when nothing is sent,
     * and the cache changes only when the addChildPage reply arrives.
     */
    public boolean addChildPage(JmgoDiyPage childPageinfo, long superPageId, boolean sendToArwen) {
        if(childPageinfo == null) return false;

        int wallSize = getSuperwallNum(superPageId);
        if(wallSize >= MAX_CHILD) {
            return false;
        }

        if(sendToArwen) {
            if(childPageinfo instanceof ManaChildPage) {
                ManaChildPage manaChildPage = (ManaChildPage) childPageinfo;
                int manaid = manaChildPage.getManaId();
                // getChildPageIdByManaId returns -1 on a miss, so any found id, including 0,
                // blocks the add.
                boolean hasSameMana = getChildPageIdByManaId(manaid) >= 0;

                if(hasSameMana) {
                    return false;
                }

                sendArwenMst(OPERATION_ADD_CHILDPAGE + GsonUtils.toJson(manaChildPage) +"&superPageId=" + superPageId);
            } else if(childPageinfo instanceof DiyChlidPage) {
                DiyChlidPage diyChlidPage = (DiyChlidPage) childPageinfo;
                sendArwenMst(OPERATION_ADD_CHILDPAGE + GsonUtils.toJson(diyChlidPage) +"&superPageId=" + superPageId);
            }
        }
        return true;
    }

    /**
     * Shows one child inside its super page.
     */
    private void showChildPage(int childpageid, int superpageId) {
        sendArwenMst(OPERATION_SHOWPAGE + childpageid + "&superPageId=" + superpageId);
    }

    /**
     * Sends -1 as the child id, with the super page as a separate parameter.
     */
    public void showPage(int superpageId) {
        sendArwenMst(OPERATION_SHOWPAGE + NONE_DEFAULTPAGE_ID + "&superPageId=" + superpageId);
    }
    /**
     * Sends only the page id, without a superPageId parameter.
     */
    public void showPageIntl(int pageId) {
        sendArwenMst(OPERATION_SHOWPAGE + pageId);
    }

    /**
     * The cache changes only when the deleteChildPage reply is handled.
     */
    public void deleteChildPage(long childPageid, long superPageId) {
        sendArwenMst(OPERATION_DELETE_CHILDPAGE + childPageid +"&superPageId=" + superPageId);
    }

    public void updateTheme(String theme) {
        sendArwenMst(OPERATION_UPDATETHEME + theme);
    }

    /**
     * Appends the switch time and the super page id as plain query text.
     */
    public void childSwitchTime(int time, long superPageId) {
        sendArwenMst(OPERATION_UPDATE_CHILDSWITCHTIME + time +"&superPageId=" + superPageId);
    }


    /**
     * Unlike preivewWallPage, this sends through Gson without checking the cache for the same
     * type.
     */
    public void preivewPageNew(WallPageInfo wallInfoData, boolean sendToArwen) {
        if (wallInfoData == null) return;

        if(sendToArwen) {
            String updateid = GsonUtils.toJson(wallInfoData);
            sendArwenMst(OPERATION_PREVIEWPAGE + updateid);
        }
    }

    /**
     * The superPageId is widened to long for sendChildInfoMsg.
     */
    public void updateChildPage(JmgoDiyPage childPageinfo, int superPageId,boolean sendToArwen) {
        if(childPageinfo == null) return;
        if(sendToArwen) {
            sendChildInfoMsg(childPageinfo, OPERATION_UPDATE_CHILDPAGE, superPageId);
        }
    }

    public void getExt() {
        sendArwenMst(OPERATION_GETEXT);
    }

    /**
     * The new default is stored only when the updateDefaultPage reply is handled.
     */
    public void updateDefaultPage(int pageid) {
        sendArwenMst(OPERATION_UPDATE_DEFAULTPAGE + pageid);
    }

    /**
     * Replaces the cached page before sending, so the UI sees the edit at once. It returns false,
     * and sends nothing, when no cached page has that id; true means the cache was changed,
     * whether or not a send happened.
     */
    public boolean updatePartpage(WallPageInfo wallInfoData,boolean sendToArwen) {
        long findpageId = wallInfoData.getPageId() ;
        boolean findpage = false;
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            if (wallPageInforArr.get(i).getPageId() == findpageId) {
                wallPageInforArr.set(i, wallInfoData);
                findpage = true;
                break;
            }
        }
        if (findpage) {
            if(sendToArwen) {
                String sendMsg = wallInfoData.toArwenJson(true);
                if ("".equals(sendMsg)) {
                    sendMsg = GsonUtils.toJson(wallInfoData);
                }
                sendArwenMst(OPERATION_UPDATE_PARTPAGE + sendMsg);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the child page id of the first mana child page with that manaId, searching super
     * pages in cache order, or -1.
     */
    public int getChildPageIdByManaId(int manaId) {
        int findchildId = -1;
        for (int i = 0; i < wallPageInforArr.size(); i++) {
            if(wallPageInforArr.get(i).getChildPages().size() > 0) {
                List<JmgoDiyPage> childList =  wallPageInforArr.get(i).getChildPages();
                for(int j = 0; j < childList.size(); j++) {
                    if(childList.get(j) instanceof ManaChildPage) {
                        ManaChildPage curpage = (ManaChildPage) childList.get(j);
                        if(curpage.getManaId() == manaId) {
                            return curpage.getChildPageId();
                        }
                    }
                }
            }
        }
        return findchildId;
    }

    public static int getNoneDefaultpageId() {
        return NONE_DEFAULTPAGE_ID;
    }

    /**
     * true only for types of 3 or more. With the clamp in getDewarpingType, that means exactly
     * DEWARPING_FG_30; -2, -1, 0, 1 and 2 give false.
     */
    public boolean isDewarpingCmd() {
        int dewarpingCmd = getDewarpingType();
        if(dewarpingCmd >= DEWARPING_FG_30) {
            return true;
        }
        return false;
    }

    /**
     * Undoes setRomoutVer's upgrade. After this, only config from JGManager can give a concrete
     * type.
     */
    public void resetDewarpingType() {
        dewarpingType = DEWARPING_SELECT_DEFAULT;
    }
}

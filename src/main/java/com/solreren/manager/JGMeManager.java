/*
 * Keeps the signed-in user's profile as one shared instance. initPersonInfoMsg fills the plain
 * fields from a JSON text stored under MSG_PERSON_INFO, and updatePersonInfoMsg keeps a
 * UserInfoBean. getUserInfoBean does not read those fields; it builds a fresh bean from the
 * key-value store, one key per field. The update flag and the current item are static, and
 * changing the flag posts an event on the default EventBus. A handler on the main looper reacts to
 * message code 1 by flushing JGInforManager and re-applying the kept bean.
 */
package com.solreren.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solreren.bean.UserInfoBean;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JGMeManager {
    private static JGMeManager instance = null;
    /**
     * Last bean passed to updatePersonInfoMsg. It stays null until a non-null bean arrives, and
     * mHandler passes it back in on message code 1.
     */
    private UserInfoBean mUserInfoBean;
    private String account;
    private String avatar;
    private String moblie;
    private int headIndex;
    private String nickname;
    private int gender;
    private int userId;
    private String birthday;
    private String address;
    private String feedback;

    /**
     * Static, so all callers share one value. Change it through setIsUpdate so that subscribers
     * are notified.
     */
    private static boolean isUpdate;

    private String profile;
    private String home;
    private String notice;
    private String collection;
    private String message;

    public static String INITDATA = "1900-01-01 00:00";
    public static String ADDDATA = " 00:00";

    private static int currentItem = 0;

    /**
     * The instance is made on the first call, and every later call returns it.
     */
    public static JGMeManager getInstance() {
        if (instance == null) {
            instance = new JGMeManager();
        }
        return instance;

    }

    /**
     * A null bean is ignored, so the kept bean stays as it was.
     */
    public void updatePersonInfoMsg(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return;
        }
        mUserInfoBean = userInfoBean;
        sendUpdatePersonInfo(userInfoBean);
    }

    private void sendUpdatePersonInfo(UserInfoBean userInfoBean) {
    }

    /**
     * Builds a new bean on each call from the store, not from this object's fields. Values set
     * through the setters therefore do not show up here. Missing keys give "" for text and 0 for
     * numbers. The user id, head index and gender keys must hold integers, because their values
     * are cast to Integer.
     */
    public UserInfoBean getUserInfoBean() {
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setAccount((String) SPUtils.get(JGStringConfig.MSG_ACCOUNT, ""));
        userInfoBean.setAddress((String) SPUtils.get(JGStringConfig.MSG_ADDRESS, ""));
        userInfoBean.setMoblie((String) SPUtils.get(JGStringConfig.MSG_MOBILE, ""));
        userInfoBean.setBirthday((String) SPUtils.get(JGStringConfig.MSG_BIRTHDAY, ""));
        userInfoBean.setAvatar((String) SPUtils.get(JGStringConfig.MSG_AVATAR, ""));
        userInfoBean.setUserId((Integer) SPUtils.get(JGStringConfig.MSG_USERID, 0));
        userInfoBean.setNickname((String) SPUtils.get(JGStringConfig.MSG_NIKENAME, ""));
        userInfoBean.setHeadIndex((Integer) SPUtils.get(JGStringConfig.MSG_HEADINDEX, 0));
        userInfoBean.setGender((Integer) SPUtils.get(JGStringConfig.MSG_GENDER, 0));
        return userInfoBean;
    }

    private void saveUserForSp() {
        SPUtils.put(JGStringConfig.MSG_ACCOUNT, mUserInfoBean.getAccount());
        SPUtils.put(JGStringConfig.MSG_ADDRESS, mUserInfoBean.getAddress());
        SPUtils.put(JGStringConfig.MSG_MOBILE, mUserInfoBean.getMoblie());
        SPUtils.put(JGStringConfig.MSG_BIRTHDAY, mUserInfoBean.getBirthday());
        SPUtils.put(JGStringConfig.MSG_AVATAR, mUserInfoBean.getAvatar());
        SPUtils.put(JGStringConfig.MSG_USERID, mUserInfoBean.getUserId());
        SPUtils.put(JGStringConfig.MSG_NIKENAME, mUserInfoBean.getNickname());
        SPUtils.put(JGStringConfig.MSG_HEADINDEX, mUserInfoBean.getHeadIndex());
        SPUtils.put(JGStringConfig.MSG_GENDER, mUserInfoBean.getGender());


    }

    public void initPersonInfoMsg() {
        // The local message is the stored JSON text, not the message field. With nothing stored it
        // is "", which the JSONObject constructor rejects, and the catch then leaves every field
        // unchanged.
        String message = (String) SPUtils.get(JGStringConfig.MSG_PERSON_INFO, "");
        try {
            JSONObject obj = new JSONObject(message);

            // A key that is absent or JSON null leaves its field as it was, so a partial text
            // updates only the keys it carries. For example, {"nickname":"a","gender":null} sets
            // only the nickname.
            if (!obj.isNull("account")) {
                setAccount(obj.getString("account"));
            }
            if (!obj.isNull("address")) {
                setAddress(obj.getString("address"));
            }
            if (!obj.isNull("moblie")) {
                setMoblie(obj.getString("moblie"));
            }
            if (!obj.isNull("birthday")) {
                setBirthday(obj.getString("birthday"));
            }
            if (!obj.isNull("avatar")) {
                setAvatar(obj.getString("avatar"));
            }
            if (!obj.isNull("userId")) {
                setUserId(obj.getInt("userId"));
            }
            if (!obj.isNull("nickname")) {
                setNickname(obj.getString("nickname"));
            }
            if (!obj.isNull("headIndex")) {
                setHeadIndex(obj.getInt("headIndex"));
            }
            if (!obj.isNull("gender")) {
                setGender(obj.getInt("gender"));
            }

        } catch (Exception e) {
            // A value that getInt cannot read as a number also lands here. Fields for earlier keys
            // are already set by then, and the later keys are skipped.
            e.printStackTrace();
        }


    }


    /**
     * The what code that mHandler acts on.
     */
    private static int CONNECT_ACCESSTOKEN_MSG = 1;

    private static int CONNECT_WAIT_MSG_TIME = 2 * 1000;


    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMoblie() {
        return moblie;
    }

    public void setMoblie(String moblie) {
        this.moblie = moblie;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(int headIndex) {
        this.headIndex = headIndex;
    }

    public static int getCurrentItem() {
        return currentItem;
    }

    public static void setCurrentItem(int currentItem) {
        JGMeManager.currentItem = currentItem;
    }

    public static boolean isIsUpdate() {
        return isUpdate;
    }

    /**
     * The flag is stored before the event is posted, so a subscriber that calls isIsUpdate when
     * the event arrives reads the new value.
     */
    public static void setIsUpdate(boolean isUpdate) {
        JGMeManager.isUpdate = isUpdate;
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_ME_APP_UPDATE_STATE));
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Runs on the main thread whatever thread sends the message. Message codes other than 1 are
     * ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CONNECT_ACCESSTOKEN_MSG) {
                // The flush comes first, then the kept bean is re-applied. If no bean has been
                // kept yet, updatePersonInfoMsg returns at once.
                JGInforManager.getInstance().flush();
                updatePersonInfoMsg(mUserInfoBean);
            }
        }
    };
}

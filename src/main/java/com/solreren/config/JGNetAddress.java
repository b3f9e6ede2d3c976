/*
 * Collects the mainland server endpoints as public static strings that request code reads
 * directly; because none is final, any code can reassign one at run time, which changes every
 * later request that reads it. Entries ending in '=' expect one value appended, those ending in
 * '/' a path segment, and the device-list entry ending in '?' a whole query string.
 */
package com.solreren.config;

public final class JGNetAddress {
    private static String HOST_ADDRESS_HOST_MANA = "http://172.18.12.184:7800/";
    private static String HOST_ADDRESS_HOST_USER = "http://172.18.12.184:5800/";

    /**
     * Callers concatenate the value onto the entry, e.g. the send-SMS entry plus a mobile number
     * forms the request URL, so any encoding of that value is the caller's job.
     */
    public static String HOST_UPLOAD_AVATAR = "http://app.vendor.example/user/user/avatar?avatarUrl=";
    public static String HOST_FEED_BACK_URL = "http://app.vendor.example/control/app/urls";
    public static String HOST_APP_UPDATE = "http://app.vendor.example/control/app/updateApp?verCode=";
    public static String HOST_ADDRESS_CITY = "http://app.vendor.example/control/city/list";
    public static String HOST_APP_GETSMS = "http://app.vendor.example/user/auth/sendSms?mobile=";
    public static String HOST_APP_LOGINSMS = "http://app.vendor.example/user/auth/loginSms";
    public static String HOST_APP_LOGINPWD = "http://app.vendor.example/user/auth/loginPwd";
    public static String HOST_APP_TOKEN = "http://app.vendor.example/user/bbs/token";
    public static String HOST_APP_AGREEMENT = "http://app.vendor.example/user/user/agreement?code=";
    public static String HOST_APP_SENDBINDSMS = "http://app.vendor.example/user/auth/sendBindSms?mobile=";
    public static String HOST_APP_BBS_URLS = "http://app.vendor.example/user/bbs/urls";
    public static String HOST_APP_BINDMOBILE = "http://app.vendor.example/user/auth/bindMobile";
    public static String HOST_APP_LOGOUT = "http://app.vendor.example/user/auth/logout?userId=";
    public static String HOST_APP_USERINFO = "http://app.vendor.example/user/user/info?userId=";
    public static String HOST_APP_UPDATEUSER = "http://app.vendor.example/user/user/info";
    public static String HOST_APP_UNBINDWX = "http://app.vendor.example/user/auth/unbindWx";
    public static String HOST_APP_BINDWX = "http://app.vendor.example/user/auth/bindWx";
    public static String HOST_APP_POST_CODE = "http://app.vendor.example/user/auth/loginWx";
    public static String HOST_APP_FLUSH_TOKEN = "http://app.vendor.example/user/auth/flush";
    public static String HOST_THEME_ACTIVITY = "http://app.vendor.example/control/app/activity";
    public static String HOST_GET_OSSTOKEN = "http://app.vendor.example/user/user/aliSts";
    public static String  HOST_DEVICE_IMAGE = "http://app.vendor.example/control/device/machineList?";

    public static String HOST_EFFECT = "http://app.vendor.example/control/wall/specialEffect";

    public static String HOST_MANA_CHANNEL = "http://app.vendor.example/control/mana/channel";

    public static String HOST_MANA_INFO = "http://app.vendor.example/control/mana/mana?videoId=";

    /**
     * Takes the list of video ids after '='; the single-video entry above takes one id.
     */
    public static String HOST_MANA_INFO_LIST = "http://app.vendor.example/control/mana/manaList?videoIds=";

    /**
     * Ends in '/', so the appended id becomes the last path segment rather than a query value.
     */
    public static String HOST_MANA_VIDEO = "http://app.vendor.example/control/mana/stampUrl/";

    public static String HOST_MANA_CHANNEL_RECOM = "http://app.vendor.example/control/mana/recommend?channelId=";

    /**
     * Base for user paths on the forum host, not the app host used by most entries here.
     */
    public static String HOST_BBS_ACATAR = "http://bbs.vendor.example/api/users/";

    public static String HOST_MANA_OPTIMIZATION = "http://app.vendor.example/control/mana/optimization";

    /**
     * Identical string in JGNetAddressIntl, so both regions post events to the same endpoint.
     */
    public static String HOST_JMGO_APP_USEREVENT = "http://event.vendor.example/collect/app_userevent";

    public static String  HOST_GET_DIY_WALL_VIDEO = "http://app.vendor.example/control/wall/videoSource";

    /**
     * The query ends in 'type=', so the caller supplies the type value.
     */
    public static String  HOST_GET_ARWEN_OSS = "http://app.vendor.example/user/user/wallDiyAliSts?type=";
}

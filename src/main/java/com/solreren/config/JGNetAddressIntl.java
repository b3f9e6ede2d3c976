/*
 * Collects the overseas counterparts of the endpoint table, using many of the same field names as
 * JGNetAddress. The account endpoints are built from one private https base, while the rest are
 * literal strings; the later block mostly repeats the mainland values, and the event-collection
 * and forum entries match JGNetAddress exactly. As in that class, every field is static and
 * non-final, so a reassignment at run time affects all later readers.
 */
package com.solreren.config;

public final class JGNetAddressIntl {

    /**
     * The derived fields concatenate this once during static initialization, so reassigning it
     * later leaves them unchanged; it must stay declared above them, since a forward reference
     * from their initializers would not compile.
     */
    private static String HOST_INTL_USER = "https://intl.vendor.example/app/overseas";

    public static String HOST_INTEL_USER_LOGIN = HOST_INTL_USER + "/user/login";
    public static String HOST_INTEL_USER_REGISTER = HOST_INTL_USER + "/user/register";
    public static String HOST_INTEL_RESET_PASSWORD = HOST_INTL_USER + "/user/resetPassword";
    public static String HOST_INTEL_SEND_EMAIL = HOST_INTL_USER + "/user/sendEmailVerifyCode";

    /**
     * Same string as HOST_INTEL_USER_INFOR below, both ending in /user/info.
     */
    public static String HOST_INTEL_INFORR_UPDATE = HOST_INTL_USER + "/user/info";
    public static String HOST_INTEL_USER_LOGOUT = HOST_INTL_USER + "/user/logout";
    public static String HOST_INTEL_CHANGE_PASSWORD = HOST_INTL_USER + "/user/password";
    public static String HOST_INTEL_CHANGE_EMAIL = HOST_INTL_USER + "/user/email";
    public static String HOST_INTEL_LOGOFF = HOST_INTL_USER + "/user/logoff";
    public static String HOST_INTEL_USER_INFOR = HOST_INTL_USER + "/user/info";
    /**
     * The caller appends a language code after '='; the customer-service entry below works the
     * same way.
     */
    public static String HOST_INTEL_SERVICE_RECOMMEND = HOST_INTL_USER+"/app/manualRecommend?languageCode=";
    public static String HOST_INTEL_JMGO_SERVICE = HOST_INTL_USER+"/app/customerServiceConfig?languageCode=";

    public static String HOST_MANA_CHANNEL = "http://intl.vendor.example/app/control/mana/channel";

    public static String HOST_MANA_VIDEO = "http://intl.vendor.example/app/control/mana/stampUrl/";

    public static String HOST_MANA_OPTIMIZATION = "http://intl.vendor.example/app/control/mana/optimization";

    public static String HOST_MANA_INFO = "http://intl.vendor.example/app/control/mana/mana?videoId=";

    public static String HOST_MANA_INFO_LIST = "http://intl.vendor.example/app/control/mana/manaList?videoIds=";

    public static String HOST_MANA_CHANNEL_RECOM = "http://intl.vendor.example/app/control/mana/recommend?channelId=";

    public static String HOST_GET_FEEDBACK_URL = "http://intl.vendor.example/app/control/app/officialInformation";

    /**
     * Already carries a query, so any further parameter must be joined with '&', not '?'.
     */
    public static String HOST_GET_HOME_URL = "http://intl.vendor.example/app/control/app/homeInfo?version=v2";

    public static String HOST_SERVICE_URL = "https://intl.vendor.example/app/web/manual/v2/pages/customer/service.html";

    public static String HOST_APP_UPDATE = "http://intl.vendor.example/app/control/app/updateApp?verCode=";

    public static String HOST_JMGO_APP_USEREVENT = "http://event.vendor.example/collect/app_userevent";

    public static String HOST_BBS_ACATAR = "http://bbs.vendor.example/api/users/";

    /**
     * From here the values point at the mainland app host and equal their JGNetAddress namesakes,
     * except the agreement entry, which uses the overseas host.
     */
    public static String HOST_ADDRESS_CITY = "http://app.vendor.example/control/city/list";

    public static String HOST_APP_GETSMS = "http://app.vendor.example/user/auth/sendSms?mobile=";
    public static String HOST_APP_LOGINSMS = "http://app.vendor.example/user/auth/loginSms";
    public static String HOST_APP_LOGINPWD = "http://app.vendor.example/user/auth/loginPwd";
    public static String HOST_APP_TOKEN = "http://app.vendor.example/user/bbs/token";
    public static String HOST_APP_AGREEMENT = "http://intl.vendor.example/app/control/app/agreement?code=";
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
    public static String HOST_DEVICE_IMAGE = "http://app.vendor.example/control/device/machineList?";
    public static String HOST_GET_OSSTOKEN = "http://app.vendor.example/user/user/aliSts";
    public static String HOST_UPLOAD_AVATAR = "http://app.vendor.example/user/user/avatar?avatarUrl=";

}

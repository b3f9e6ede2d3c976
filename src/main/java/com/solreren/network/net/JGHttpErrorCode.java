/*
 * Holds the integer status codes carried in the code field of JSON response bodies, plus a hook
 * that JGHttpRequest calls for every code other than success and no-data.
 */
package com.solreren.network.net;

public class JGHttpErrorCode {

    //消息成功
    public final static int SUCCCESS = 100;
    //参数错误
    public final static int ERROR_PARAM = 101;
    //未登录或登录过期
    public final static int ERROR_NOT_LOGIN = 102;
    //无数据返回
    public final static int ERROR_NO_DATA = 103;
    //数据提交过快
    public final static int ERROR_TOO_QUICK = 104;
    //服务器错误
    public final static int ERROR_SERVER = 105;
    //用户已经注册
    public final static int ERROR_USER_HAS_REGIST = 106;
    //用户名或密码错误
    public final static int ERROR_ACCOUNT_OR_PASSWORD = 107;
    //未找到用户
    public final static int ERROR_NOT_FIND_USER = 108;

    //未知错误
    public final static int ERROR_UNKNOWN = 300;

    /**
     * Runs on OkHttp's callback thread after onSuccess has already been delivered for the same
     * body; any exception inside is printed and never thrown.
     */
    public static void processCode(int code, String msg) {
        try {

            if(msg != null && !msg.isEmpty()) {

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

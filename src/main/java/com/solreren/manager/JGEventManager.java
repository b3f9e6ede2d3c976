/*
 * Builds analytics event records, with one static sender per event code, and every sender follows
 * the same steps. A sender creates a new JGUserEventData and stamps it with the code, the name
 * constant of the same suffix and the current time in whole seconds. It fills the string fields
 * vstr1 to vstr4, or the int field vint1, from its arguments, logs the record through
 * JGDebugManager and hands it to JGUserEventManager's add. The senders keep no state of their own
 * and need no instance; the singleton from getInstance only carries tabName.
 */
package com.solreren.manager;

import com.solreren.bean.JGUserEventData;
import com.solreren.config.debug.JGDebugManager;

import java.util.ArrayList;
import java.util.Date;

public class JGEventManager {

    /**
     * Static and public, so every caller shares this one list through the class itself rather than
     * through the singleton; ArrayList is not synchronized.
     */
    public static ArrayList<String> eventList=new ArrayList<String>();

    /**
     * 上报数据用常量
     */
    public static final int DEBUG_EVNET_NUM_0=0;
    /**
     * setSendUserEvent1025 stores DEBUG_EVNET_NUM_1 or DEBUG_EVNET_NUM_0 in vint1 to carry its
     * boolean result.
     */
    public static final int DEBUG_EVNET_NUM_1=1;
    public static final int DEBUG_EVNET_NUM_2=2;
    public static final int DEBUG_EVNET_NUM_1000=1000;
    /**
     * Every sender in this class sets a code together with the name constant that has the same
     * numeric suffix, so a new event needs both constants added in step.
     */
    public static final int DEBUG_EVNET_CODE_1001=1001;
    public static final int DEBUG_EVNET_CODE_1002=1002;
    public static final int DEBUG_EVNET_CODE_1004=1004;
    public static final int DEBUG_EVNET_CODE_1005=1005;
    public static final int DEBUG_EVNET_CODE_1011=1011;
    public static final int DEBUG_EVNET_CODE_1013=1013;
    public static final int DEBUG_EVNET_CODE_1019=1019;
    public static final int DEBUG_EVNET_CODE_1020=1020;
    public static final int DEBUG_EVNET_CODE_1021=1021;
    public static final int DEBUG_EVNET_CODE_1022=1022;
    public static final int DEBUG_EVNET_CODE_1023=1023;
    public static final int DEBUG_EVNET_CODE_1024=1024;
    public static final int DEBUG_EVNET_CODE_1025=1025;
    public static final int DEBUG_EVNET_CODE_1026=1026;
    public static final int DEBUG_EVNET_CODE_1027=1027;
    public static final int DEBUG_EVNET_CODE_1028=1028;
    public static final int DEBUG_EVNET_CODE_1029=1029;
    public static final int DEBUG_EVNET_CODE_1030=1030;
    public static final int DEBUG_EVNET_CODE_1031=1031;
    public static final int DEBUG_EVNET_CODE_1032=1032;
    public static final int DEBUG_EVNET_CODE_1033=1033;
    public static final int DEBUG_EVNET_CODE_1034=1034;
    public static final int DEBUG_EVNET_CODE_1035=1035;
    public static final int DEBUG_EVNET_CODE_1036=1036;
    public static final int DEBUG_EVNET_CODE_1037=1037;
    public static final int DEBUG_EVNET_CODE_1038=1038;
    public static final int DEBUG_EVNET_CODE_1039=1039;
    public static final int DEBUG_EVNET_CODE_1040=1040;

    /**
     * Event names paired with the codes above, as the senders send them.
     */
    public static final String DEBUG_EVNET_NAME_1001="arwen_initialization";    //垚展初始化
    /**
     * Each literal is set as written on every record of its code, so changing a spelling changes
     * what each later record of that code carries.
     */
    public static final String DEBUG_EVNET_NAME_1002="bottom_navitation_click";    //底导航栏点击
    public static final String DEBUG_EVNET_NAME_1004="arwen_homepage_card_view";    //投屏tab页卡片view
    public static final String DEBUG_EVNET_NAME_1005="arwen_homepage_card_click";    //投屏tab卡片click
    public static final String DEBUG_EVNET_NAME_1011="wonderwall_delete";    //页卡删除
    public static final String DEBUG_EVNET_NAME_1013="wonderwall_add";    //页卡添加网址
    public static final String DEBUG_EVNET_NAME_1019="mana_page_card_view";    //纳米美个人tab卡片view
    public static final String DEBUG_EVNET_NAME_1020="mana_page_card_click";    //纳米美个人tab卡片click
    public static final String DEBUG_EVNET_NAME_1021="mana_introduction_page_view";    //会员介绍页面view
    public static final String DEBUG_EVNET_NAME_1022="start";    //start
    public static final String DEBUG_EVNET_NAME_1023="login";    //进入登录界面
    public static final String DEBUG_EVNET_NAME_1024="login_finish";    //登录结束后
    public static final String DEBUG_EVNET_NAME_1025="divice_click";    //多屏互动tab，点击设备列表，记录操作是否有效
    public static final String DEBUG_EVNET_NAME_1026="divice_connect_start";    //开始连接回传（记录连接设备数）
    public static final String DEBUG_EVNET_NAME_1027="divice_connect";    //连接结果回传
    public static final String DEBUG_EVNET_NAME_1028="nfc_read";    //读取成功nfc并连接
    public static final String DEBUG_EVNET_NAME_1029="nfc_connect";    //连接成功并刷成功nfc
    public static final String DEBUG_EVNET_NAME_1030="nfc_addnew";    //连接成功并自动添加为新设备
    public static final String DEBUG_EVNET_NAME_1031="dewarping_reset";    //点击校正
    public static final String DEBUG_EVNET_NAME_1032="dewarping_photo";    //投屏校正调用相机拍照
    public static final String DEBUG_EVNET_NAME_1033="dewarping_photo_view";    //拍照预览页面view
    public static final String DEBUG_EVNET_NAME_1034="dewarping_photo_click";    //点击确定
    public static final String DEBUG_EVNET_NAME_1035="dewarping_finish";    //校正投屏纠正结束
    public static final String DEBUG_EVNET_NAME_1036="tab_duration";    //组件使用
    public static final String DEBUG_EVNET_NAME_1037="divice_card_duration";    //组件使用时长
    public static final String DEBUG_EVNET_NAME_1038="DIY_template_preview_page_view";    //DIY模板页面
    public static final String DEBUG_EVNET_NAME_1039="DIY_edit_start";    //进入编辑DIY模板界面
    public static final String DEBUG_EVNET_NAME_1040="DIY_edit_finish";    //结束编辑DIY界面，保存模板

    /**
     * Instance field of the singleton, so getInstance().getTabName() returns whatever any caller
     * last stored, or the empty string before the first setTabName.
     */
    private String tabName="";

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        // No null check, so setTabName(null) makes getTabName return null.
        this.tabName = tabName;
    }

    /**
     * 获取单例
     */
    public static JGEventManager getInstance() {
        // Holder idiom: the JVM creates the instance when SingletonHolder is first initialized,
        // which happens on the first call here, and class initialization is thread-safe, so every
        // call returns the same object.
        return JGEventManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        /**
         * Being a nested class, this is not initialized when JGEventManager itself loads, only on
         * first access.
         */
        private static final JGEventManager instance = new JGEventManager();
    }

/*
    * 底导航栏点击
    * */
    public static void setSendUserEvent1002(String eventName){

        // A new record per call, so no field of an earlier event carries over; fields this sender
        // never sets keep whatever defaults JGUserEventData gives them.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1002);
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1002);
        // Milliseconds since the epoch divided by 1000 with truncation, then narrowed to int; for
        // example 1700000000999 ms becomes 1700000000 seconds.
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setVstr1(eventName);

        // The int code and the string are joined by string concatenation, so the debug line reads
        // "1002" immediately followed by the record's toString text, with no separator.
        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1002+userEventData.toString());
        // Debug output comes first and then the record is passed on; every sender here keeps this
        // order.
        JGUserEventManager.getInstance().add(userEventData);
    }


/*
    * 投屏tab卡片click
    * */
    public static void setSendUserEvent1005(String card_name,String card_id,String data_id,String date_type){

        // The four strings go into vstr1 to vstr4 in argument order: card_name, card_id, data_id,
        // date_type; none of them is checked for null or empty.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1005);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1005);
        userEventData.setVstr1(card_name);
        userEventData.setVstr2(card_id);
        userEventData.setVstr3(data_id);
        userEventData.setVstr4(date_type);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1005+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* start
* */
    public static void setSendUserEvent1022(){

        // No payload: only the code, name and timestamp are set, so the record shows just that
        // this sender was called at that second.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1022);
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1022);
        userEventData.setIts((int) ((new Date()).getTime()/1000));

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1022+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * 登录页进入登录界面
    * */
    public static void setSendUserEvent1023(String eventName){

        // Same layout as setSendUserEvent1002: one caller-supplied string in vstr1.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1023);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1023);
        userEventData.setVstr1(eventName);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1023+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 登陆页完成登录后
* */
    public static void setSendUserEvent1024(String id){

        // The id argument goes into vstr1 and is not checked, so an empty or null id is not
        // rejected here.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1024);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1024);
        userEventData.setVstr1(id);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1024+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 多屏互动tab，点击设备列表，记录操作是否有效
* */
    public static void setSendUserEvent1025(boolean result,String deviceName){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1025);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1025);
        userEventData.setVstr1(deviceName);
        // The boolean becomes an int flag in vint1: true stores 1 (DEBUG_EVNET_NUM_1) and false
        // stores 0 (DEBUG_EVNET_NUM_0), while deviceName goes to vstr1.
        if(result){
            userEventData.setVint1(DEBUG_EVNET_NUM_1);
        }else {
            userEventData.setVint1(DEBUG_EVNET_NUM_0);
        }

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1025+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 开始连接回传
* */
    public static void setSendUserEvent1026(String id,int num){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1026);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1026);
        userEventData.setVstr1(id);
        // num is stored as given with no range check, so zero or negative counts reach the record
        // unchanged.
        userEventData.setVint1(num);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1026+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
 * 连接结果回传
 * */
    public static void setSendUserEvent1027(String deviceName){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1027);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1027);
        // Only the device name is recorded; this sender takes no result or count argument.
        userEventData.setVstr1(deviceName);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1027+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }
    /*
    * 读取成功nfc并连接
    * */
    public static void setSendUserEvent1028(){

        // Like setSendUserEvent1022, 1029 and 1033, this sender sets only the code, name and
        // timestamp.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1028);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1028);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1028+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * 刷成功nfc并连接
    * */
    public static void setSendUserEvent1029(){

        // No arguments, so every call records the same content apart from its timestamp.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1029);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1029);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1029+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }
/*
* 连接成功并自动添加为新设备
* */
    public static void setSendUserEvent1030(int num){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1030);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1030);
        // The count goes into vint1, the int field, rather than a string field.
        userEventData.setVint1(num);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1030+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * 点击校正
    * */
    public static void setSendUserEvent1031(String id,int num){

        // Same field layout as setSendUserEvent1026: id in vstr1 and num in vint1.
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1031);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1031);
        userEventData.setVstr1(id);
        userEventData.setVint1(num);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1031+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * 投屏校正调用照相机拍照
    * */
    public static void setSendUserEvent1032(String deviceName){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1032);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1032);
        // deviceName goes into vstr1, the slot that setSendUserEvent1027 and setSendUserEvent1034
        // also use for a device name.
        userEventData.setVstr1(deviceName);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1032+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 拍照预览页面
* */
    public static void setSendUserEvent1033(){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1033);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1033);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1033+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * 照片预览页点击确定
    * */
    public static void setSendUserEvent1034(String deviceName){
        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1034);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1034);
        userEventData.setVstr1(deviceName);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1034+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 校正投屏纠正结束
* */
    public static void setSendUserEvent1035(int num){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1035);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1035);
        // Like setSendUserEvent1030, the only payload is num in vint1, unvalidated.
        userEventData.setVint1(num);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1035+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }
/*
* tab_duration
* */
    public static void setSendUserEvent1036(String tabName,long duration){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1036);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1036);
        userEventData.setVstr1(tabName);
        // duration is divided by 1000 with long integer division, and the quotient is turned into
        // a string by concatenating it with an empty string; for example 2599 becomes "2", and
        // anything from 0 to 999 becomes "0".
        userEventData.setVstr2(""+duration/1000);

        // Unlike the other senders, the debug line starts with the literal "tab_duration" rather
        // than the numeric code, so searching the debug output by code will not match this event.
        JGDebugManager.getInstance().debugEventMsg("tab_duration"+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
* divice_card_duration
* */
    public static void setSendUserEvent1037(String time,String deickDesciption){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1037);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1037);
        // Both arguments arrive as strings and are stored unparsed: time in vstr1 and
        // deickDesciption in vstr2.
        userEventData.setVstr1(time);
        userEventData.setVstr2(deickDesciption);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1037+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
    * DIY模板页面
    * */
    public static void setSendUserEvent1038(String tabName){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1038);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1038);
        // The tabName here is this method's parameter; a static method cannot reach the
        // singleton's tabName field, so setTabName has no effect on this event.
        userEventData.setVstr1(tabName);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1038+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

/*
* 进入编辑DIY模板界面
* */
    public static void setSendUserEvent1039(String viewDescription){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1039);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1039);
        // viewDescription goes into vstr1 here, whereas setSendUserEvent1040 places it in vstr2
        // after the id.
        userEventData.setVstr1(viewDescription);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1039+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }

    /*
* 结束编辑DIY界面，保存模板
* */
    public static void setSendUserEvent1040(String viewdId,String viewDescription){

        JGUserEventData userEventData=new JGUserEventData();
        userEventData.setEvent_code(DEBUG_EVNET_CODE_1040);
        userEventData.setIts((int) ((new Date()).getTime()/1000));
        userEventData.setEvent_name(DEBUG_EVNET_NAME_1040);
        userEventData.setVstr1(viewdId);
        // vstr1 holds viewdId and vstr2 holds viewDescription, in argument order.
        userEventData.setVstr2(viewDescription);

        JGDebugManager.getInstance().debugEventMsg(DEBUG_EVNET_CODE_1040+userEventData.toString());
        JGUserEventManager.getInstance().add(userEventData);
    }
}

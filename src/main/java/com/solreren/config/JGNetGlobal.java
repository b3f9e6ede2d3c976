/*
 * Keeps process-wide client and device identity in static fields and turns it into the header set
 * sent with requests. Brand, model, manufacturer and OS release come from Build at class load,
 * init fills the channel, MAC and version values from a Context, and machine fields arrive through
 * setters. Each header build rereads token and user id from SPUtils and adds a fresh signature
 * from JGAesManager, which reads getMac and getImei back from here, so headers built before init
 * carry an empty MAC and channel and version code 0.
 */
package com.solreren.config;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solreren.bean.JGPostHeaderData;
import com.solreren.config.contants.PackageInfor;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public final class JGNetGlobal {
    /**
     * Read from Build once, when the class is first loaded.
     */
    private static String SystemVersion = Build.VERSION.RELEASE;
    private static String BluetoothVersion = "";
    private static String brand = Build.BRAND;
    private static String manufacturer = Build.MANUFACTURER;
    private static String model = Build.MODEL;
    private static String imei = "";
    private static String idfa = "";
    private static String uuid = "";
    private static String AppChannel = "";
    private static String mac = "";
    private static String MachineSN = "";
    private static String MachineSys = "";
    private static String MachineUI = "";
    private static String MachineDevice = "";
    private static String accessToken = "";
    /**
     * Public, non-final key under which the access token is read from SPUtils.
     */
    public static String MSG_ACCESSTOKEN = "accessToken";
    private static int verCode = 0;
    private static String verName = "";
    /**
     * Headers take the user id from SPUtils under JGStringConfig.MSG_USERID, not from this field.
     */
    private static int userId;
    private static Context applicationContext;

    public static void setMachineSN(String machineSN) {
        MachineSN = machineSN;
    }
    public static String getMachineSN() {
        return MachineSN;
    }
    public static String getMachineSys() {
        return MachineSys;
    }
    public static void setMachineSys(String machineSys) {
        MachineSys = machineSys;
    }
    public static void setMachineUI(String machineUI) {
        MachineUI = machineUI;
    }
    public static void setMachineDevice(String machineDevice) {
        MachineDevice = machineDevice;
    }
    public static String getMachineDevice() {
        return MachineDevice;
    }
    public static void setUserId(int userId) {
        JGNetGlobal.userId = userId;
    }
    public static int getVerCode() {
        return verCode;
    }
    public static String getVerName() {
        return verName;
    }
    public static void setVerCode(int verCode) {
        JGNetGlobal.verCode = verCode;
    }

    /**
     * Builds a new header set on every call. Any exception, such as a null value or a character
     * outside printable ASCII (both rejected by OkHttp's Headers.Builder) or a ClassCastException
     * when the stored user id is not an Integer, is printed and null is returned, so callers must
     * handle a null result.
     */
    public static Headers getHttpHeaders() {
        Headers myHeaders = null;
        try {
            // Refreshes the cached accessToken field as a side effect, so it holds whatever the
            // last header build read.
            accessToken = (String) SPUtils.get(MSG_ACCESSTOKEN, "");
            // The MAC falls back to "" because it can be null after init, the system-type header
            // is always "1", and the signature, computed last, is "" when encryption fails.
            myHeaders = new Headers.Builder()
                    .add("Jmgo-UserId", "" + (int) SPUtils.get(JGStringConfig.MSG_USERID, 0))
                    .add("Jmgo-AppVersion", getVerName())
                    .add("Jmgo-AppVerCode", "" + getVerCode())
                    .add("Jmgo-AppChannel", AppChannel)
                    .add("Jmgo-accessToken", accessToken)
                    .add("Jmgo-SystemType", "1")
                    .add("Jmgo-SystemVersion", SystemVersion)
                    .add("Jmgo-BluetoothVersion", BluetoothVersion)
                    .add("Jmgo-Brand", brand)
                    .add("Jmgo-Manufacturer", manufacturer)
                    .add("Jmgo-Model", model)
                    .add("Jmgo-IMEI", imei)
                    .add("Jmgo-IDFA", idfa)
                    .add("Jmgo-UUID", uuid)
                    .add("Jmgo-MAC", mac != null ? mac : "")
                    .add("Jmgo-MachineSN", MachineSN)
                    .add("Jmgo-MachineSys", MachineSys)
                    .add("Jmgo-MachineUI", MachineUI)
                    .add("Jmgo-MachineDevice", MachineDevice)
                    .add("Jmgo-DeviceSign", JGAesManager.getInstance().getAesStr())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHeaders;
    }

    /**
     * Returns the same headers, in the same order and with the same null-on-failure result, as
     * getHttpHeaders.
     */
    public static Headers getPOSTHttpHeaders(JGPostHeaderData postHeaderData) {
        Headers myHeaders = null;
        try {
            accessToken = (String) SPUtils.get(MSG_ACCESSTOKEN, "");
            myHeaders = new Headers.Builder()
                    .add("Jmgo-UserId", "" + (int) SPUtils.get(JGStringConfig.MSG_USERID, 0))
                    .add("Jmgo-AppVersion", getVerName())
                    .add("Jmgo-AppVerCode", "" + getVerCode())
                    .add("Jmgo-AppChannel", AppChannel)
                    .add("Jmgo-accessToken", accessToken)
                    .add("Jmgo-SystemType", "1")
                    .add("Jmgo-SystemVersion", SystemVersion)
                    .add("Jmgo-BluetoothVersion", BluetoothVersion)
                    .add("Jmgo-Brand", brand)
                    .add("Jmgo-Manufacturer", manufacturer)
                    .add("Jmgo-Model", model)
                    .add("Jmgo-IMEI", imei)
                    .add("Jmgo-IDFA", idfa)
                    .add("Jmgo-UUID", uuid)
                    .add("Jmgo-MAC", mac != null ? mac : "")
                    .add("Jmgo-MachineSN", MachineSN)
                    .add("Jmgo-MachineSys", MachineSys)
                    .add("Jmgo-MachineUI", MachineUI)
                    .add("Jmgo-MachineDevice", MachineDevice)
                    .add("Jmgo-DeviceSign", JGAesManager.getInstance().getAesStr())
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myHeaders;
    }
    /**
     * Stores the Context, then fills the channel from a manifest metadata entry, the MAC from
     * three sources tried in turn (each only when the previous gave null or ""), and the version
     * name and code.
     */
    public static void init(Context context) {
        applicationContext = context;
        // One try covers every step, so an early failure skips the rest: on a first call, if the
        // metadata lookup throws, the MAC and verName stay "" and verCode stays 0.
        try {
            AppChannel = PackageInfor.getApplicationMetaData(context, "BUGLY_APP_CHANNEL");
            mac = PackageInfor.tryGetWifiMac(applicationContext);
            if (null == mac || "".equals(mac)) {
                mac = PackageInfor.getLocalMacAddressFromIp();
                if (null == mac || "".equals(mac)) {
                    mac = PackageInfor.getNewMac();
                }
            }
            TelephonyManager tm = (TelephonyManager) (applicationContext.getSystemService(Context.TELEPHONY_SERVICE)); //获取系统服务
            verName = PackageInfor.getAppVersionName(context);
            verCode = PackageInfor.getAppVersionCode(context);
            tm = (TelephonyManager) (applicationContext.getSystemService(Context.TELEPHONY_SERVICE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static Context getApplicationContext() {
        return applicationContext;
    }
    /**
     * True only when value parses as a JSON object: "{\"a\":1}" gives true, while an array such as
     * "[1]" or plain text gives false.
     */
    public static boolean isJson(String value) {
        try {
            JSONObject jsonStr = new JSONObject(value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
    public static String getImei() {
        return imei;
    }
    /**
     * Can be null when the last MAC fallback in init returned null, which is why header building
     * and JGAesManager substitute "".
     */
    public static String getMac() {
        return mac;
    }


}

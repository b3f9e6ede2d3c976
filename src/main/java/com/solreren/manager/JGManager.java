/*
 * Keeps one process-wide store of connection and device state for the controller app, reached
 * through getInstance. Device details arrive as a JSON string through setDevicesInfor, which saves
 * the raw text, copies selected keys into JGNetGlobal and SPUtils through todevice, updates the
 * support flags and posts EventBus notices. Later getters such as getDeviceName, getProductModel
 * and getDewarpingCfg parse that saved string again on every call, so they return defaults until
 * setDevicesInfor has run. Wi-Fi name lookup, connectivity checks, the connected-device history
 * and the clearing of login preferences all go through the Android system services and the SPUtils
 * preference store.
 */
package com.solreren.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.bean.ListDataSave;
import com.solreren.bean.MyDeviceInfo;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.debug.JGDebugManager;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.R;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JGManager {
    /**
     * Together with BASE_BARDIS this gives the fallback status bar padding of 90 + 15 = 105.
     * getStatusBarHeight returns it whenever barHeight is not positive.
     */
    private static final int BASE_BARHEIGHT = 90;
    private static final int BASE_BARDIS = 15;

    private boolean isIntoCircusFirst;
    private boolean arwenSupport;
    private boolean joySupport;
    /**
     * The bbtoken, bbid and manaId values live only in memory; clearLoginData resets the matching
     * preference keys but not these fields.
     */
    private String bbtoken = "";
    private int bbid = 0;
    /**
     * if show dialog when connect fail
     */
    private boolean isConnectFailToast = true;
    /**
     * if the thread should connect device
     */
    private boolean isConnectFirst = true;
    /**
     * connect timeout count
     */
    public int errorTryCount = 0;

    public final int MAC_COUNT = 4;

    /**
     * This is a cache that getDataBaseIp overwrites from the preference store on every call.
     */
    private String dataBaseIp = "";
    /**
     * show imagepager bitmap
     */
    private ArrayList<Bitmap> bitArr =   new ArrayList<Bitmap>();
    /**
     * show device info
     */
    private String deviceLocalInfo = "";
    /**
     * user info
     */
    private long manaId = -1;
    /**
     * current wifi
     */
    private String wifiName = "";
    /**
     * status bar pad
     * when is 0 use default 105 but not compute
     */
    private int barHeight = BASE_BARHEIGHT + BASE_BARDIS;

    /**
     * The constructor is private, so the only instance is the one created by SingletonHolder.
     */
    private JGManager(){
        isIntoCircusFirst = true;
        arwenSupport = false;
        joySupport = false;
    }

    /**
     * The holder class is loaded only on the first getInstance call, and JVM class initialization
     * makes that single construction thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final JGManager instance = new JGManager();
    }

    public static JGManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * default wifi label
     */
    private String defaultName = "";

    /**
     * todevice sets this from "use_native_keycode" and resets it to false when the key is absent.
     */
    private boolean isNewKey = false;

    /**
     * This must run before getWifiName; otherwise an empty cached name maps to the initial empty
     * defaultName.
     */
    public void setDefaultWifiName(Context mContext) {
        defaultName = mContext.getResources().getString(R.string.state_wifi_connect);
    }

    /**
     * Get real wifi name when connection
     *
     * @param context
     * @return
     */
    public String getWifiName(Context context) {
        // The result is empty unless one of the branches below assigns it, and it also stays empty
        // when an exception is swallowed.
        String re = "";
        try {
            // This refreshes wifiName first, and it may post a name-change event as a side effect.
            getWifiSpecName();
            if ("".equals(wifiName)) {
                re = defaultName;
            } else if ("<unknown ssid>".equals(wifiName)) {
                // For the placeholder name, the localized no-connection text is returned only when
                // neither Wi-Fi nor mobile is available; otherwise the result stays empty.
                if (!isConnectWifi()) {
                    re = context.getResources().getString(R.string.no_conect_wifi);
                }
            } else {
                re = wifiName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * This returns the cached name without refreshing it, unlike getWifiName.
     */
    public String getDebugStringWifi() {
        return wifiName;
    }

    /**
     * the mobile language
     *
     * @param mContext : current content
     * @return : the target language
     */
    public String getLanguage(Context mContext) {
        // Locale.getLanguage gives only the language part, so "ja_JP" yields "ja". Each call
        // writes a debug log line.
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        JGDebugManager.getInstance().debugLog("jmgolanguage=" + language);
        return language;
    }

    /**
     * the mobile language code
     *
     * @param mContext : current content
     * @return : the targe language
     */
    public String getLanguageCode(Context mContext) {
        // On API 24 and above, the first entry of the LocaleList is read, which is the user's top
        // preference. Older versions only have the single locale field.
        String language = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            language = mContext.getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = mContext.getResources().getConfiguration().locale.getLanguage();
        }

        JGDebugManager.getInstance().debugLog("jmgolanguage=" + language);
        return language;
    }

    /**
     * All the isXx checks share this pattern: they compare the bare two-letter language code, so
     * any regional variant matches. Each check calls getLanguage twice and so logs twice.
     */
    public boolean isJa(Context mContext) {
        // If the target language is Japanese
        return !TextUtils.isEmpty(getLanguage(mContext)) && "ja".equals(getLanguage(mContext));
    }

    public boolean isDE(Context mContext) {
        // If the target language is German
        return !TextUtils.isEmpty(getLanguage(mContext)) && "de".equals(getLanguage(mContext));
    }

    public boolean isIT(Context mContext) {
        // If the target language is Italian
        return !TextUtils.isEmpty(getLanguage(mContext)) && "it".equals(getLanguage(mContext));
    }

    public boolean isFR(Context mContext) {
        // If the target language is French
        return !TextUtils.isEmpty(getLanguage(mContext)) && "fr".equals(getLanguage(mContext));
    }

    public boolean isES(Context mContext) {
        // If the target language is Spanish
        return !TextUtils.isEmpty(getLanguage(mContext)) && "es".equals(getLanguage(mContext));
    }

    public boolean isPT(Context mContext) {
        // If the target language is Portuguese
        return !TextUtils.isEmpty(getLanguage(mContext)) && "pt".equals(getLanguage(mContext));
    }

    public boolean isKO(Context mContext) {
        // If the target language is Korean
        return !TextUtils.isEmpty(getLanguage(mContext)) && "ko".equals(getLanguage(mContext));
    }

    public boolean isRU(Context mContext) {
        // If the target language is Russian
        return !TextUtils.isEmpty(getLanguage(mContext)) && "ru".equals(getLanguage(mContext));
    }


    /**
     * Any value is accepted here; zero or a negative value falls back to 105 only when the height
     * is read.
     */
    public void setStatusBarHeight(int height) {
        barHeight = height;
    }

    /**
     * For example, setStatusBarHeight(0) then reads back as 105, while setStatusBarHeight(60)
     * reads back as 60.
     */
    public int getStatusBarHeight() {
        return barHeight > 0 ? barHeight : (BASE_BARHEIGHT + BASE_BARDIS);
    }

    /**
     * Get the wifi name current connection
     */
    public void getWifiSpecName() {

        try {
            String tempname = "";
            // The first attempt uses getWifiSSID, which strips the quotes and can fall back to the
            // active network's extra info. It may return null.
            tempname = getWifiSSID(JGNetGlobal.getApplicationContext());
            if ("".equals(tempname) || "<unknown ssid>".equals(tempname)) {
                // The second attempt asks WifiManager directly, and the SSID it gives is used
                // without the quote stripping that getWifiSSID does.
                WifiManager wifi_service = (WifiManager) JGNetGlobal.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                tempname = wifiInfo.getSSID();//getSSID()是热点的名字
                // Both the empty name and the placeholder name are normalized to "", so
                // getWifiName shows the default label.
                if ("".equals(tempname) || "<unknown ssid>".equals(tempname)) {
                    tempname = "";
                }
            }
            if ("<unknown ssid>".equals(tempname)) {
                if (isConnectWifi()) {
                    tempname = "";
                }
            }
            JGDebugManager.getInstance().debugWifiNameMsg("wifiname=" + tempname);
            // The change event is posted only when the name actually differs from the cache, so
            // repeated polling does not repeat notifications. A null name leaves the cache as it
            // was.
            if (tempname != null && !tempname.equals(wifiName)) {
                wifiName = tempname;
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_WIFI_NAME_CHANGE));
            }
        } catch (Exception e) {
            // If an exception occurs, wifiName keeps its previous value and no event is posted.
            e.printStackTrace();
        }
    }

    /**
     * Get wifi name when wifi connected
     *
     * @param context : current content
     * @return wifi name
     */
    public String getWifiSSID(Context context) {
        // The result stays null when WifiManager gives no connection info, and the fallback below
        // does not apply.
        String ssid = null;
        try {
            WifiManager cm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = cm.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
            }
            if (ssid != null) {
                ssid = ssid.trim();
            }

            // One pair of surrounding double quotes is removed; for example, "\"Home\"" becomes
            // "Home".
            if (!TextUtils.isEmpty(ssid) && ssid.charAt(0) == '\"' && ssid.charAt(ssid.length() - 1) == '\"') {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // When the SSID is empty or "<unknown ssid>", the active network's extra info is tried
            // instead. This fallback is used only when the active network is Wi-Fi.
            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equalsIgnoreCase(ssid.trim())) {
                NetworkInfo networkInfo = getNetworkInfo(context);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.isConnected() && networkInfo.getExtraInfo() != null) {
                    // Here every double quote is removed, not just the outer pair.
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is caught, the method returns whatever ssid held when it was thrown.
        return ssid;
    }

    /**
     * Get target net work info
     *
     * @param context : current content
     * @return : the targe network info
     */
    public NetworkInfo getNetworkInfo(Context context) {
        // The result is null when there is no active network or the service lookup fails.
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo = null;
        try {
            connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkInfo;
    }

    /**
     * The result is true when either Wi-Fi or mobile data is available, not Wi-Fi alone.
     */
    public static boolean isConnectWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) JGNetGlobal.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            return wifiState.isAvailable() || mobileState.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null NetworkInfo for a network type the device lacks,
            // yields true, so callers treat an unknown state as connected.
            return true;
        }
    }

    /**
     * Set image pager's bitmap
     *
     * @param bitmap the bitmap of image pager
     */
    public void setBitMap(Bitmap bitmap){
        // Clearing first means the list holds at most one bitmap, which getBitMap returns, or null
        // when nothing has been set.
        bitArr.clear();
        bitArr.add(bitmap);
    }

    public Bitmap getBitMap(){
        return  (bitArr.size()>0)?bitArr.get(0):null;
    }

    /**
     * Save the connected device to the history list
     */
    public void addNewHistoryIp(String ip) {
        // The history is stored as a JSON array under the key "javaBean" in the "mydevicelist"
        // store, read fresh on each call and written back at the end.
        ListDataSave listDataSave = new ListDataSave(JGNetGlobal.getApplicationContext(), "mydevicelist");
        List<MyDeviceInfo> myDeviceList = new ArrayList<MyDeviceInfo>();
        String jsonStr = listDataSave.getDataList("javaBean");

        // An empty string means nothing has been saved yet, so the method starts from an empty
        // list.
        if (!"".equals(jsonStr)) {
            Gson gson = new Gson();
            myDeviceList = gson.fromJson(jsonStr, new TypeToken<ArrayList<MyDeviceInfo>>() {
            }.getType());
        }
        boolean hasIP = false;
        MyDeviceInfo myIPChange = null;
        // Every stored entry is marked not connected; an entry whose address already matches is
        // re-flagged as connected, and an entry added below for a new address is saved as connected.
        for (int i = 0; i < myDeviceList.size(); i++) {
            MyDeviceInfo tempMyDeviceInfo = myDeviceList.get(i);
            tempMyDeviceInfo.setConnect(false);
            // the third entry is dropped when a new device is added
            if (i == 2) {
                myIPChange = tempMyDeviceInfo;
            }
            if (ip != null && ip.equals(tempMyDeviceInfo.getAddress())) {
                hasIP = true;
                tempMyDeviceInfo.setConnect(true);
            }
        }
        // The list is capped at three entries. For example, [A,B,C] with a new address D drops C,
        // and the insert below gives [D,A,B]. If D matches B instead, nothing is removed, no entry
        // is inserted, and only B is flagged as connected.
        if (myIPChange != null && hasIP == false) {
            myDeviceList.remove(myIPChange);
        }
        // getProductModel falls back to a non-empty default, so in practice the device name
        // decides whether a new entry is added. The removal above has already happened, so without
        // a device name, [A,B,C] is saved as [A,B].
        String com = JGManager.getInstance().getDeviceName();
        String version = JGManager.getInstance().getProductModel();
        if (hasIP == false && (!TextUtils.isEmpty(com)) && (!TextUtils.isEmpty(version))) {
            MyDeviceInfo myDeviceInfo = new MyDeviceInfo(ip, version, com, true);
            myDeviceList.add(0, myDeviceInfo);
        }
        // The list is saved on every call, so the reset connect flags persist even when no entry
        // is added.
        listDataSave.setDataList("javaBean", myDeviceList);
    }

    /**
     * Judge the device if surport arwen
     *
     */
    public boolean isArwenSupport(){
        return this.arwenSupport;
    }
    /**
     * Set arwen support value
     * @param arwenSurport : arwen support value
     *
     */
    public void setArwenSupport(boolean arwenSurport){
        this.arwenSupport = arwenSurport;
    }

    /**
     * Judge the device if surport joystick
     *
     */
    public boolean isJoySupport(){
        return this.joySupport;
    }
    /**
     * Set joystick support value
     * @param joySurport :joystick support value
     *
     */
    public void setJoySupport(boolean joySurport){
        this.joySupport = joySurport;
    }

    /**
     * get the saved device ip
     *
     * @return return the saved device ip
     */
    public String getDataBaseIp() {
        // Each call reads the preference again and refreshes the cache. A failed read or cast
        // returns "" and leaves the cache unchanged.
        try {
            this.dataBaseIp = (String) SPUtils.get(JGStringConfig.MSG_DEVICE_IP, "");
            return this.dataBaseIp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Save the device ip
     * @param dataBaseIp target ip
     */
    public void setDataBaseIp(String dataBaseIp) {
        // The value is written to both the cache and the preference store, so getDataBaseIp
        // returns it afterwards.
        this.dataBaseIp = dataBaseIp;
        SPUtils.put(JGStringConfig.MSG_DEVICE_IP, this.dataBaseIp);
    }

    /**
     * The result is -1 when no device info is stored, when "dewarping_version" is absent or null,
     * or when parsing fails; otherwise it is that integer.
     */
    public int getDewarpingCfg() {
        if (TextUtils.isEmpty(this.deviceLocalInfo)) {
            return -1;
        }
        int version = -1;
        try {
            JSONObject newjsonObject = new JSONObject(this.deviceLocalInfo);
            if (newjsonObject.isNull("dewarping_version")) {
                return version;
            }
            version = newjsonObject.getInt("dewarping_version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Set the local device details
     *
     * @param deviceInfor : device details
     */
    public void setDevicesInfor(String deviceInfor) {

        this.deviceLocalInfo = deviceInfor;
        JGDebugManager.getInstance().debugReceiveMsg("syscfg info=" + this.deviceLocalInfo);
        // todevice runs before the update event is posted, so subscribers see the fresh
        // JGNetGlobal fields. Empty or invalid JSON is caught inside todevice.
        todevice(this.deviceLocalInfo);
        //Post eventbus when devinfo update
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_DEVICEINFO_UPDATE));
        if ("".equals(this.deviceLocalInfo)) {
            // The update event above is still posted for empty info; only the flag and fitting
            // handling below is skipped.
            return;
        }
        try {
            JSONObject newjsonObject = new JSONObject(deviceInfor);
            // A flag changes only when its key is present, so an absent key keeps the value left
            // by an earlier device.
            if (!newjsonObject.isNull("joystick")) {
                boolean deviceJoystickValue = newjsonObject.getBoolean("joystick");
                JGManager.getInstance().setJoySupport(deviceJoystickValue);
            }
            if (!newjsonObject.isNull("arwen")) {
                boolean deviceArwenValue = newjsonObject.getBoolean("arwen");
                JGManager.getInstance().setArwenSupport(deviceArwenValue);
            }
            if (!newjsonObject.isNull("remote_version")){
                int tempVer = newjsonObject.getInt("remote_version");
                // getDewarpingCfg parses the string that was just stored, so remote_version is
                // forwarded when the device reports either "arwen" support or a dewarping version.
                if (JGManager.getInstance().isArwenSupport() || JGManager.getInstance().getDewarpingCfg() != -1) {
                    JGArwenManager.getInstance().setRomoutVer(tempVer);
                }
            }
            // Parsable info always posts a fitting event, carrying false when the key is missing.
            // A parse error or a wrongly typed value above skips it.
            if (!newjsonObject.isNull("support_fitting")) {
                boolean supportFittingValue = newjsonObject.getBoolean("support_fitting");
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FITTING_UPDATE, supportFittingValue));

            } else {
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_FITTING_UPDATE, false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each key that is present is copied into global or stored state. "bluetooth_address" and
     * "use_native_keycode" are reset when absent, while the model, UI, system version and serial
     * number keep their previous global values. The first JSONException stops the remaining keys
     * from being read.
     */
    public void todevice(String deviceLocalInfo)
    {
        try {
            JSONObject newjsonObject = new JSONObject(deviceLocalInfo);

            if (!newjsonObject.isNull("product_model")) {
                String product_model = newjsonObject.getString("product_model");
                JGNetGlobal.setMachineDevice(product_model);
            }

            if (!newjsonObject.isNull("bluetooth_address")) {
                String blemac = newjsonObject.getString("bluetooth_address");
                SPUtils.put(JGStringConfig.MSG_TYPE_BLEMAC_INFO, blemac);
            } else {
                SPUtils.put(JGStringConfig.MSG_TYPE_BLEMAC_INFO, "");
            }

            if (!newjsonObject.isNull("memory")) {
                newjsonObject.getString("memory");
            }

            if (!newjsonObject.isNull("ui_version")) {
                String ui = newjsonObject.getString("ui_version");
                JGNetGlobal.setMachineUI(ui);
            }

            if (!newjsonObject.isNull("system_version")) {
                String system = newjsonObject.getString("system_version");
                JGNetGlobal.setMachineSys(system);
            }

            if (!newjsonObject.isNull("storage")) {
                newjsonObject.getString("storage");
            }

            if (!newjsonObject.isNull("sn")) {
                String sn = newjsonObject.getString("sn");
                JGNetGlobal.setMachineSN(sn);
            }
            if (!newjsonObject.isNull("use_native_keycode")) {
                boolean deviceNewKey = newjsonObject.getBoolean("use_native_keycode");
                setNewKey(deviceNewKey);
            } else {
                setNewKey(false);
            }
            if (!newjsonObject.isNull("joystick")) {
                boolean deviceJoystickValue = newjsonObject.getBoolean("joystick");
                JGManager.getInstance().setJoySupport(deviceJoystickValue);
            }
            if (!newjsonObject.isNull("arwen")) {
                boolean deviceArwenValue = newjsonObject.getBoolean("arwen");
                JGManager.getInstance().setArwenSupport(deviceArwenValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * return the local device details
     *
     * @return : local device details
     */
    public String getDevicesInfor() {
        // This returns the raw JSON string as given to setDevicesInfor, or "" before the first
        // call.
        return this.deviceLocalInfo;
    }

    public String getBbtoken() {
        return bbtoken;
    }

    public void setBbtoken(String bbtoken) {
        this.bbtoken = bbtoken;
    }

    public int getBbid() {
        return bbid;
    }

    public void setBbid(int bbid) {
        this.bbid = bbid;
    }

    public long getManaId() {
        return manaId;
    }

    public void setManaId(long manaId) {
        this.manaId = manaId;
    }

    /**
     * Hide the input method
     */
    public void shutKeyBoard(AppCompatActivity mContext) {
        InputMethodManager imm = (InputMethodManager) JGNetGlobal.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; checking it first
        // keeps getDecorView from creating one just to hide the keyboard.
        if (mContext.getWindow().peekDecorView() != null) {
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public int getErrorTryCount() {
        return errorTryCount;
    }

    /**
     * The counter is also a public field, so it can change without going through this setter.
     */
    public void setErrorTryCount(int errorTryCount) {
        this.errorTryCount = errorTryCount;
    }

    /**
     * This reports only that the active network is available, not that a remote host can be
     * reached.
     */
    public boolean isConnectInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) JGNetGlobal.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            return activeNetInfo.isAvailable();
        }
        return false;
    }

    /**
     * The result is true whenever the active network is of Wi-Fi type; its isConnected state is
     * not checked.
     */
    public boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) JGNetGlobal.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static final String[] DeviceName={
            "m7642_JmGO_H790",
            "m7642_JmGO_T720",
            "m7642_JmGO_H791"
    };
    /**
     * The match is exact and case-sensitive against DeviceName, and a null argument returns false.
     */
    public boolean hasDevice(String deviceName) {
        for(int i=0;i<DeviceName.length;i++) {
            if (DeviceName[i].equals(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "deviceName" takes precedence over "device". Before any device info is set, parsing "" fails
     * and "" is returned.
     */
    public String getDeviceName() {
        String deviceName = "";
        try {
            JSONObject jsonObject = new JSONObject(deviceLocalInfo);
            if (!jsonObject.isNull("deviceName")) {
                deviceName = jsonObject.getString("deviceName");
            } else if (!jsonObject.isNull("device")) {
                deviceName = jsonObject.getString("device");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    /**
     * The result is "" when "saleName" is missing or the info cannot be parsed, and never null.
     */
    public String getSalesName() {
        String version = "";
        try {
            JSONObject jsonObject = new JSONObject(deviceLocalInfo);
            if (!jsonObject.isNull("saleName")) {
                version = jsonObject.getString("saleName");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * The built-in default is returned when "product_model" is missing or the info cannot be
     * parsed, so the result is never empty from these paths.
     */
    public String getProductModel() {
        String productModel = "JmGO";
        try {
            JSONObject jsonObject = new JSONObject(deviceLocalInfo);
            if (!jsonObject.isNull("product_model")) {
                productModel = jsonObject.getString("product_model");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productModel;
    }

    public boolean isConnectFailToast() {
        return isConnectFailToast;
    }

    public void setConnectFailToast(boolean isConnectFailToast) {
        this.isConnectFailToast = isConnectFailToast;
    }

    public boolean isConnectFirst() {
        return isConnectFirst;
    }

    public void setConnectFirst(boolean isConnectFirst) {
        this.isConnectFirst = isConnectFirst;
    }

    /**
     * Each login preference is reset to "" or 0; the in-memory bbtoken, bbid and manaId fields are
     * left unchanged.
     */
    public static void clearLoginData() {
        SPUtils.put(JGStringConfig.MSG_ACCESSTOKEN, "");
        SPUtils.put(JGStringConfig.MSG_USERID, 0);
        SPUtils.put(JGStringConfig.MSG_MOBILE, "");

        SPUtils.put(JGStringConfig.MSG_NIKENAME, "");
        SPUtils.put(JGStringConfig.MSG_AVATAR, "");
        SPUtils.put(JGStringConfig.MSG_GENDER, 0);
        SPUtils.put(JGStringConfig.MSG_BIRTHDAY, "");
        SPUtils.put(JGStringConfig.MSG_ADDRESS, "");

        SPUtils.put(JGStringConfig.MSG_HEADINDEX, 0);

        SPUtils.put(JGStringConfig.MSG_ACCOUNT, "");


        SPUtils.put(JGStringConfig.MSG_BBS_BBSID, 0);
        SPUtils.put(JGStringConfig.MSG_BBS_ACCESSTOKEN, "");

    }

    /**
     * This is the same check as isConnectInternet, but static and using the caller's context.
     */
    public static boolean checkEnable(Context mContext) {
        boolean enable = false;
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            return true;
        }
        return enable;
    }

    public boolean isNewKey() {
        return isNewKey;
    }

    public void setNewKey(boolean newKey) {
        isNewKey = newKey;
    }

    private final List<String> SUPPORTED_DEVICES = Arrays.asList("C62A","C631","C632");

    /**
     * Either source can match: the device name from the stored info, or the machine device that
     * todevice copied from "product_model".
     */
    public boolean isAmbientLightSupport() {
        return SUPPORTED_DEVICES.contains(getDeviceName())||
                SUPPORTED_DEVICES.contains(JGNetGlobal.getMachineDevice());
    }

    public boolean isAmbientLightWhite() {
        // getSalesName never returns null, so only the "+" test decides the result. For example,
        // "X" gives true, "X+" gives false, and an empty sales name counts as white.
        return getSalesName() != null && !getSalesName().contains("+");
    }

    private boolean isScan = false;

    /**
     * This is a plain flag that no other method in this class reads or sets.
     */
    public boolean isScanConnect() {
        return isScan;
    }

    public void setScanConnect(boolean scan) {
        isScan = scan;
    }

}

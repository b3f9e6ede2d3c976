/*
 * Holds one cast target as a mutable bean: its network service identity (name, service type, host,
 * port, MAC, IP), its reported capabilities (H.265, maximum size, voice, version numbers,
 * resolution), selection and connection flags, and an optional USB accessory. Every field is set
 * through plain setters, with no validation and no syncing between fields. Three comparison
 * methods differ in strictness: isSame matches name, MAC and port; isLostSame matches only name;
 * equals2 matches identity fields plus connection and voice state.
 */
package com.dalsaria.castscreen.entity;

import android.hardware.usb.UsbAccessory;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.Objects;

public class DeviceInfo {

    /**
     * Candidate value for type; setType stores any int without checking it against these
     * constants.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_FROM_QR_SCAN = 1;

    /**
     * 设备服务名称
     */
    private String name;

    /**
     * 设备服务展示名称
     */
    private String showName;

    /**
     * 设备服务类型
     */
    private String serviceType;

    /**
     * 设备ip地址
     */
    private InetAddress host;

    /**
     * 设备端口
     */
    private int port;

    /**
     * 设备mac地址
     */
    private String macAddress;

    /**
     * 设备ip地址 举例:"192.168.0.1"
     */
    private String ip;

    /**
     * 是否支持h265
     */
    private boolean isH265Support;

    /**
     * 最大支持的宽
     */
    private int maxWidth;

    /**
     * 最大支持的高
     */
    private int maxHeight;

    /**
     * 设备型号
     */
    private String model;


    /**
     * 是否选中
     */
    private boolean check;

    /**
     * 是否连接
     */
    private boolean isConnected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to 0, which equals TYPE_NORMAL until setType is called.
     */
    private int type;

    private boolean isUsb;

    /**
     * Kept independently of isUsb; neither setter updates the other.
     */
    private UsbAccessory mUsbAccessory;

    public boolean isVoiceSupport() {
        return isVoiceSupport;
    }


    public void setVoiceSupport(boolean voiceSupport) {
        isVoiceSupport = voiceSupport;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setMinSupportVersion(int minSupportVersion) {
        this.minSupportVersion = minSupportVersion;
    }

    private boolean isVoiceSupport;

    /**
     * currentVersion and minSupportVersion are stored as plain ints defaulting to 0; nothing in
     * this class compares them.
     */
    private int currentVersion;

    private int minSupportVersion;

    public UsbAccessory getUsbAccessory() {
        return mUsbAccessory;
    }

    public void setUsbAccessory(UsbAccessory usbAccessory) {
        this.mUsbAccessory = usbAccessory;
    }

    public boolean isUsb() {
        return isUsb;
    }

    public void setUsb(boolean usb) {
        isUsb = usb;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public int getMinSupportVersion() {
        return minSupportVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Free-form string, separate from maxWidth and maxHeight; this class never parses it or keeps
     * it consistent with them.
     */
    private String resolution;

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public boolean isH265Support() {
        return isH265Support;
    }

    public void setH265Support(boolean h265Support) {
        isH265Support = h265Support;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public InetAddress getHost() {
        return host;
    }

    public void setHost(InetAddress host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Strict identity match: name and MAC must be non-empty on this side and equal to the other's,
     * and the ports must match. Two records that both have empty names are never the same.
     * Example: the same name and MAC with ports 8000 and 8001 gives false. The argument must be
     * non-null once name is non-empty, since its fields are read directly.
     */
    public boolean isSame(DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(name) || !name.equals(deviceInfo.name)) {
            return false;
        }

        if (TextUtils.isEmpty(macAddress) || !macAddress.equals(deviceInfo.macAddress)) {
            return false;
        }

        return port == deviceInfo.port;
    }

    /**
     * Looser match on name alone, ignoring MAC, port and host, so the 8000/8001 pair above gives
     * true here. An empty or null name on this side gives false.
     */
    public boolean isLostSame(DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(name) || !name.equals(deviceInfo.name)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Prints every field except type.
        return "DeviceInfo{" +
                "name='" + name + '\'' +
                ", showName='" + showName + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", host=" + host +
                ", port=" + port +
                ", macAddress='" + macAddress + '\'' +
                ", ip='" + ip + '\'' +
                ", isH265Support=" + isH265Support +
                ", maxWidth=" + maxWidth +
                ", maxHeight=" + maxHeight +
                ", model='" + model + '\'' +
                ", check=" + check +
                ", isConnected=" + isConnected +
                ", isUsb=" + isUsb +
                ", isVoiceSupport=" + isVoiceSupport +
                ", currentVersion=" + currentVersion +
                ", minSupportVersion=" + minSupportVersion +
                ", mUsbAccessory=" + mUsbAccessory +
                ", resolution=" + resolution +
                '}';
    }

    /**
     * Does not override equals, so hash-based collections ignore it. It uses the null-safe
     * Objects.equals, so two null names count as equal here, unlike in isSame. Port, IP, size
     * limits and versions are not compared: records that differ only in port give true, while
     * isSame gives false.
     */
    public boolean equals2(DeviceInfo deviceInfo) {
        if (this == deviceInfo) return true;
        if (deviceInfo == null) return false;

        // Connection state is part of the match, so the same device before and after connecting
        // compares unequal.
        if (isConnected != deviceInfo.isConnected) {
            return false;
        }

        if (!Objects.equals(name, deviceInfo.name)) {
            return false;
        }

        if (!Objects.equals(serviceType, deviceInfo.serviceType)) {
            return false;
        }

        if (!Objects.equals(host, deviceInfo.host)) {
            return false;
        }

        // Both booleans are autoboxed, so this is equivalent to a plain != check.
        if (!Objects.equals(isVoiceSupport, deviceInfo.isVoiceSupport)) {
            return false;
        }

        if (!Objects.equals(macAddress, deviceInfo.macAddress)) {
            return false;
        }

        return true;
    }
}

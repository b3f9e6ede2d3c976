package com.dalsaria.castscreen.stream.sender;

import com.dalsaria.castscreen.entity.DeviceInfo;

/**
 * Callbacks for one sender connection. Each connection event carries the target device so that a
 * listener serving several devices can tell them apart.
 */
public interface OnSenderListener {

    /**
     * 连接失败
     *
     * @param deviceInfo 目标设备
     */
    void onSocketConnectFail(DeviceInfo deviceInfo);

    /**
     * 待连接
     *
     * @param deviceInfo 目标设备
     */
    void onConnecting(DeviceInfo deviceInfo);

    /**
     * 已连接
     *
     * @param deviceInfo 目标设备
     */
    void onConnected(DeviceInfo deviceInfo);

    /**
     * 断开连接
     *
     * @param deviceInfo 目标设备
     */
    void onDisConnected(DeviceInfo deviceInfo);

    /**
     * 网络变好
     */
    void onNetGood();

    /**
     * 网络变差
     */
    void onNetBad();
}

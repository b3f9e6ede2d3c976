package com.dalsaria.castscreen.discover;

import com.dalsaria.castscreen.entity.DeviceInfo;

/**
 * Discovery events, always delivered on the main thread.
 */
public interface OnDiscoveryListener {
    /**
     * 开始查找
     *
     * @param serviceType 服务类型
     */
    public void onDiscoveryStarted(String serviceType);

    /**
     * 停止查找
     */
    public void onDiscoveryStopped();

    /**
     * 发现服务设备
     *
     * @param info
     */
    public void onServiceFound(DeviceInfo info);

    /**
     * 服务设备离开
     *
     * @param info
     */
    public void onServiceLost(DeviceInfo info);
}

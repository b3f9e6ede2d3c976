package com.solreren.funcontrol.screencast.bean;

import java.util.Objects;

/**
 * A cast receiver as the screens show it. sdkType 1 is this app's own cast; an empty name means
 * no device.
 */
public class ScreenDevice {
    private final String name;
    private final String ip;
    private final int sdkType;

    public ScreenDevice(String name, String ip, int sdkType) {
        this.name = name;
        this.ip = ip;
        this.sdkType = sdkType;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getSdkType() {
        return sdkType;
    }

    /**
     * Two devices are equal only when name, ip and sdkType all match; the same address under
     * another sdkType is a different device. Null fields compare safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScreenDevice)) {
            return false;
        }
        ScreenDevice other = (ScreenDevice) o;
        return sdkType == other.sdkType && Objects.equals(name, other.name) && Objects.equals(ip, other.ip);
    }

    /**
     * Uses the same three fields as equals, so equal devices hash alike in sets and maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, ip, sdkType);
    }
}

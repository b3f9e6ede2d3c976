/*
 * Plain record of one projector connection: address, version, name and whether it is connected.
 * Only address and connect can change after construction, and version has no getter.
 */
package com.solreren.bean;

/** A projector in the history of recent connections, saved as JSON by ListDataSave. */
public class MyDeviceInfo {
    private String address;
    private String version;
    private String deviceName;
    private boolean connect;

    /**
     * Leaves the strings null and connect false.
     */
    public MyDeviceInfo() {
    }

    public MyDeviceInfo(String address, String version, String deviceName, boolean connect) {
        this.address = address;
        this.version = version;
        this.deviceName = deviceName;
        this.connect = connect;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}

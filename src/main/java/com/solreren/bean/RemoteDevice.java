package com.solreren.bean;

/** A projector found on the network or over Bluetooth. */
public class RemoteDevice {
    /**
     * The lower-case names are what name() and Gson produce, so renaming one changes any stored or
     * compared text.
     */
    public enum ConnectType {
        wifi,
        ble
    }

    public String address;
    public String name;
    public String productName;
    public String mac;
    public String sn;
    public int port;
    public int volume;
    public ConnectType connectType;

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }
}

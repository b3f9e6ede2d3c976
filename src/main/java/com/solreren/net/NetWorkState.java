/*
 * Lists the three network connection states a device can be in: WIFI, GPRS or NONE.
 */
package com.solreren.net;

/**
 * 网络状态枚举
 */
public enum NetWorkState {
    WIFI,
    GPRS,
    NONE
}

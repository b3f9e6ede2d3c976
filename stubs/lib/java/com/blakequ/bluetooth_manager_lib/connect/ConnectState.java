/* Stand-in for the blakequ Android BLE manager (com.blakequ.bluetooth_manager_lib), which no registry serves: only the members this app calls. */
package com.blakequ.bluetooth_manager_lib.connect;

/**
 * Connection state of one device.
 */
public enum ConnectState {
    NORMAL,
    CONNECTING,
    CONNECTED
}

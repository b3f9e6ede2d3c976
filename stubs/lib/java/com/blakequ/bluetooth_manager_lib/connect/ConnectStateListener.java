/* Stand-in for the blakequ Android BLE manager (com.blakequ.bluetooth_manager_lib), which no registry serves: only the members this app calls. */
package com.blakequ.bluetooth_manager_lib.connect;

/**
 * Told on the main thread whenever a device's connection state changes.
 */
public interface ConnectStateListener {
    void onConnectStateChanged(String address, ConnectState state);
}

/* Stand-in for the blakequ Android BLE manager (com.blakequ.bluetooth_manager_lib), which no registry serves: only the members this app calls. */
package com.blakequ.bluetooth_manager_lib;

import android.content.Context;

import com.blakequ.bluetooth_manager_lib.connect.BluetoothConnectManager;
import com.blakequ.bluetooth_manager_lib.scan.BluetoothScanManager;

/**
 * Gives out the one connect manager and the one scan manager of the app.
 */
public final class BleManager {
    private static BluetoothConnectManager connectManager;
    private static BluetoothScanManager scanManager;

    private BleManager() {
    }

    public static synchronized BluetoothConnectManager getConnectManager(Context context) {
        if (connectManager == null) {
            connectManager = new BluetoothConnectManager(context);
        }
        return connectManager;
    }

    public static synchronized BluetoothScanManager getScanManager(Context context) {
        if (scanManager == null) {
            scanManager = new BluetoothScanManager(context);
        }
        return scanManager;
    }
}

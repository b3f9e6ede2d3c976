/* Stand-in for the blakequ Android BLE manager (com.blakequ.bluetooth_manager_lib), which no registry serves: only the members this app calls. */
package com.blakequ.bluetooth_manager_lib.scan;

import android.content.Context;

/**
 * The app only obtains this manager and starts no scan through it, so it holds nothing but the
 * context.
 */
public class BluetoothScanManager {
    private final Context context;

    public BluetoothScanManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }
}

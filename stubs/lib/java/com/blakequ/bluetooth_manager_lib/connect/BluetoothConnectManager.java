/* Stand-in for the blakequ Android BLE manager (com.blakequ.bluetooth_manager_lib), which no registry serves: only the members this app calls. */
package com.blakequ.bluetooth_manager_lib.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GATT connections to several BLE devices, kept by MAC address. Services are discovered as soon
 * as a device connects. The app's BluetoothGattCallback and the state listeners are called on the
 * main thread.
 */
public class BluetoothConnectManager {
    private static final String TAG = "BluetoothConnectManager";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    private final Map<String, ConnectState> stateMap = new ConcurrentHashMap<>();
    private final List<ConnectStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile BluetoothGattCallback userCallback;
    private volatile UUID serviceUuid;

    public BluetoothConnectManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * The service the devices are expected to offer; a device that lacks it after discovery is
     * logged.
     */
    public void setServiceUUID(String uuid) {
        serviceUuid = uuid == null ? null : UUID.fromString(uuid);
    }

    public void setBluetoothGattCallback(BluetoothGattCallback callback) {
        userCallback = callback;
    }

    public void addConnectStateListener(ConnectStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts a connection to the device; true if it started or the device is already connected or
     * connecting.
     */
    public boolean connect(String macAddress) {
        if (macAddress == null) {
            return false;
        }
        String address = macAddress.toUpperCase(Locale.US);
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        try {
            BluetoothAdapter adapter = getAdapter();
            if (adapter == null || !adapter.isEnabled()) {
                return false;
            }
            BluetoothGatt old = gattMap.get(address);
            if (old != null) {
                ConnectState state = stateMap.get(address);
                if (state == ConnectState.CONNECTED || state == ConnectState.CONNECTING) {
                    return true;
                }
                gattMap.remove(address);
                old.close();
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            updateState(address, ConnectState.CONNECTING);
            BluetoothGatt gatt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, gattCallback);
            }
            if (gatt == null) {
                updateState(address, ConnectState.NORMAL);
                return false;
            }
            gattMap.put(address, gatt);
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w(TAG, "connect " + address + " failed", e);
            updateState(address, ConnectState.NORMAL);
            return false;
        }
    }

    /**
     * Disconnects and forgets every device.
     */
    public void closeAll() {
        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
            gattMap.remove(entry.getKey());
            try {
                entry.getValue().disconnect();
                entry.getValue().close();
            } catch (SecurityException e) {
                Log.w(TAG, "close " + entry.getKey() + " failed", e);
            }
            updateState(entry.getKey(), ConnectState.NORMAL);
        }
    }

    public boolean isAlreadyConnect() {
        return stateMap.containsValue(ConnectState.CONNECTED);
    }

    public List<BluetoothDevice> getConnectedDevice() {
        List<BluetoothDevice> devices = new ArrayList<>();
        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
            if (stateMap.get(entry.getKey()) == ConnectState.CONNECTED) {
                devices.add(entry.getValue().getDevice());
            }
        }
        return devices;
    }

    public BluetoothGatt getBluetoothGatt(String macAddress) {
        return macAddress == null ? null : gattMap.get(macAddress.toUpperCase(Locale.US));
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private void updateState(final String address, final ConnectState state) {
        if (state == ConnectState.NORMAL) {
            stateMap.remove(address);
        } else {
            stateMap.put(address, state);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectStateListener listener : listeners) {
                    listener.onConnectStateChanged(address, state);
                }
            }
        });
    }

    /** Runs the app's callback, if any, on the main thread. */
    private void forward(final GattCall call) {
        final BluetoothGattCallback callback = userCallback;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    call.run(callback);
                }
            });
        }
    }

    private interface GattCall {
        void run(BluetoothGattCallback callback);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            String address = gatt.getDevice().getAddress();
            try {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    updateState(address, ConnectState.CONNECTED);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (gattMap.get(address) == gatt) {
                        gattMap.remove(address);
                        updateState(address, ConnectState.NORMAL);
                    }
                    gatt.close();
                }
            } catch (SecurityException e) {
                Log.w(TAG, "GATT call on " + address + " failed", e);
            }
            forward(new GattCall() {
                @Override
                public void run(BluetoothGattCallback callback) {
                    callback.onConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            UUID uuid = serviceUuid;
            if (status == BluetoothGatt.GATT_SUCCESS && uuid != null && gatt.getService(uuid) == null) {
                Log.w(TAG, gatt.getDevice().getAddress() + " has no service " + uuid);
            }
            forward(new GattCall() {
                @Override
                public void run(BluetoothGattCallback callback) {
                    callback.onServicesDiscovered(gatt, status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            forward(new GattCall() {
                @Override
                public void run(BluetoothGattCallback callback) {
                    callback.onCharacteristicRead(gatt, characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            forward(new GattCall() {
                @Override
                public void run(BluetoothGattCallback callback) {
                    callback.onCharacteristicWrite(gatt, characteristic, status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            forward(new GattCall() {
                @Override
                public void run(BluetoothGattCallback callback) {
                    callback.onCharacteristicChanged(gatt, characteristic);
                }
            });
        }
    };
}

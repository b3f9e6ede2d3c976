/*
 * Runs a Wi-Fi discovery through DeviceManager and a Bluetooth LE scan side by side, and lists
 * previously used devices read from local storage. Both scans start in onResume and stop in
 * onPause, so they run only while the screen is in front. Found devices are kept in maps keyed by
 * address or MAC, so a repeated sighting replaces its row rather than adding one. Tapping a
 * history entry asks DeviceManager to connect, and the EventBus subscription closes the screen on
 * a connect event or shows a toast on a connect error.
 */
package com.solreren.funcontrol.activity.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.base.ToastUtils;
import com.solreren.bean.ListDataSave;
import com.solreren.bean.MyDeviceInfo;
import com.solreren.bean.RemoteDevice;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.fragment.adapter.BluetoothDeviceAdapter;
import com.solreren.funcontrol.fragment.adapter.DeviceAdapter;
import com.solreren.funcontrol.fragment.adapter.MyDeviceAdapter;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索设备页面: lists the projectors found on the Wi-Fi, the recent ones and the Bluetooth ones;
 * a tap connects, and a successful connection closes the page.
 */
public class ConnectDeviceActivity extends BaseActivity implements DeviceManager.DateCallback {
    /**
     * Keyed by address, so a second report of the same device replaces the first; it is emptied on
     * every resume.
     */
    private final ConcurrentHashMap<String, RemoteDevice> wifiDevices = new ConcurrentHashMap<>();
    /**
     * Keyed by MAC. Unlike wifiDevices it is never cleared, so Bluetooth devices seen on an
     * earlier visit stay listed.
     */
    private final ConcurrentHashMap<String, RemoteDevice> bleDevices = new ConcurrentHashMap<>();
    private DeviceAdapter deviceAdapter;
    private BluetoothDeviceAdapter bleAdapter;
    private MyDeviceAdapter historyAdapter;
    /**
     * Replaced in onResume by the stored history; the history click handler indexes into it by
     * adapter position, so it must hold the same list historyAdapter shows.
     */
    private List<MyDeviceInfo> history = new ArrayList<>();
    private BluetoothLeScanner bleScanner;

    /**
     * Each advertisement that passes the service-UUID filter becomes a RemoteDevice whose mac and
     * address are both the Bluetooth address. A missing scan record or empty advertised name falls
     * back to the default device name string.
     */
    private final ScanCallback bleCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            RemoteDevice device = new RemoteDevice();
            device.mac = result.getDevice().getAddress();
            device.address = device.mac;
            device.name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (TextUtils.isEmpty(device.name)) {
                device.name = getString(com.solreren.base.R.string.device_default_name);
            }
            device.connectType = RemoteDevice.ConnectType.ble;
            bleDevices.put(device.mac, device);
            // The whole map goes to the adapter on every result, not just the new device.
            bleAdapter.setFreshData(bleDevices);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device);
        initImmersionBar();
        setBackArrowOnClick();
        setTitleBarViewTitle(getString(com.solreren.base.R.string.connect_device));

        deviceAdapter = new DeviceAdapter();
        deviceAdapter.passContext(this);
        bind(R.id.device_list, deviceAdapter);

        historyAdapter = new MyDeviceAdapter();
        RecyclerView historyList = bind(R.id.history_list, historyAdapter);
        historyAdapter.setLayouFresh(() -> historyList.getAdapter().notifyDataSetChanged());
        historyAdapter.setOnClick(position -> {
            ToastUtils.showShort(getString(com.solreren.base.R.string.msg_click_connect));
            // The position indexes the list loaded in the last onResume; the caller tag names this
            // class plus "history" so the request's source is recorded.
            DeviceManager.getInstance().userClickDeviceConnect(history.get(position).getAddress(), getClass() + " history", "");
            JGManager.getInstance().setConnectFirst(true);
        });

        bleAdapter = new BluetoothDeviceAdapter();
        bleAdapter.passContext(this);
        // The remote's Bluetooth mode reconnects to the device chosen here.
        bleAdapter.setOnDeviceClickListener(device -> SPUtils.put(JGStringConfig.TYPE_BLE_RANDOM_MAC, device.mac));
        bind(R.id.ble_list, bleAdapter);

        findViewById(R.id.ip_connect).setOnClickListener(v -> IntentUtils.getInstence().intent(IpConActivity.class));
        EventBus.getDefault().register(this);
    }

    /**
     * Gives a list a vertical linear layout and its adapter, and returns it; the history list
     * needs that reference for its refresh callback.
     */
    private RecyclerView bind(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is stored as a JSON array of MyDeviceInfo; when nothing is saved an immutable
        // empty list is used instead.
        String json = new ListDataSave(JGNetGlobal.getApplicationContext(), "mydevicelist").getDataList("javaBean");
        history = TextUtils.isEmpty(json) ? Collections.emptyList()
                : new Gson().fromJson(json, new TypeToken<ArrayList<MyDeviceInfo>>() {
                }.getType());
        historyAdapter.setNewData(history);
        // Wi-Fi results are dropped before each new discovery, so devices that disappeared while
        // the screen was paused don't linger.
        wifiDevices.clear();
        deviceAdapter.setFreshData(wifiDevices);
        // The callback is set before scanDevices starts, so results of the new scan reach
        // freshWifiData.
        DeviceManager.getInstance().setCallback(this);
        DeviceManager.getInstance().scanDevices();
        startBleScan();
    }

    @Override
    protected void onPause() {
        // Discovery stops and this activity stops being DeviceManager's callback before
        // super.onPause, so a paused screen gets no Wi-Fi results.
        DeviceManager.getInstance().stopScanDevices();
        DeviceManager.getInstance().setCallback(null);
        stopBleScan();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate and removed here, so connect events are still handled while the
        // screen is paused.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void freshWifiData(RemoteDevice remoteDevice) {
        // A device already listed under the same address is overwritten; the full map is then
        // handed to the adapter.
        wifiDevices.put(remoteDevice.address, remoteDevice);
        deviceAdapter.setFreshData(wifiDevices);
    }

    private void startBleScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // No Bluetooth hardware or Bluetooth switched off means no LE scan; the Wi-Fi list still
        // works.
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        try {
            bleScanner = adapter.getBluetoothLeScanner();
            // BleManager gets the same service UUID the scan filter uses.
            BleManager.getConnectManager(JGNetGlobal.getApplicationContext()).setServiceUUID(JGStringConfig.BLE_SERVICE_UUID);
            // Only advertisements carrying the app's service UUID pass, so other Bluetooth devices
            // never reach bleCallback.
            ScanFilter filter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(JGStringConfig.BLE_SERVICE_UUID)).build();
            bleScanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), bleCallback);
        } catch (SecurityException e) {
            // A SecurityException from a missing Bluetooth permission leaves bleScanner null,
            // which makes stopBleScan skip stopScan.
            bleScanner = null;
        }
    }

    private void stopBleScan() {
        try {
            if (bleScanner != null) {
                bleScanner.stopScan(bleCallback);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Cleared even when stopScan threw, so the next startBleScan starts from a clean state.
        bleScanner = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JGKongData data) {
        // DEVICE_MSG_CONNECT means a connection succeeded, which closes the picker; a connect
        // error only shows a toast and keeps it open for another try.
        if (JGStringConfig.DEVICE_MSG_CONNECT.equals(data.getEventName())) {
            finish();
        } else if (JGStringConfig.MSG_TYPE_CONNECTERROR.equals(data.getEventName())) {
            ToastUtils.showShort(getString(com.solreren.base.R.string.state_error));
        }
    }
}

/*
 * Shows nearby Bluetooth devices as rows and starts a BLE connection when a row is tapped. The
 * owner passes a device map to setFreshData, which copies the map's values into the backing list
 * and hands that list to the base adapter. convert then binds each row's name, MAC and icon. A tap
 * first tells the registered OnDeviceClickListener, then closes every existing BLE connection, and
 * then connects to the tapped device's MAC.
 */
package com.solreren.funcontrol.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blakequ.bluetooth_manager_lib.BleManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.bean.ListDataSave;
import com.solreren.bean.RemoteDevice;
import com.solreren.config.JGNetGlobal;
import com.solreren.intlfuncontrol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothDeviceAdapter extends BaseQuickAdapter<RemoteDevice, BaseViewHolder> {
    /**
     * Reused buffer that is cleared and refilled on each refresh instead of being reallocated.
     */
    private List<RemoteDevice> listBean = new ArrayList<>();
    private ListDataSave dataSave;
    private Context baseContext = null;

    public BluetoothDeviceAdapter() {
        super(R.layout.device_list_blue_item);
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(RemoteDevice device);
    }

    private OnDeviceClickListener onDeviceClickListener;

    public void setOnDeviceClickListener(OnDeviceClickListener onDeviceClickListener) {
        this.onDeviceClickListener = onDeviceClickListener;
    }

    public void setFreshData(ConcurrentHashMap<String, RemoteDevice> deviceMap) {
        listBean.clear();
        // Rows follow ConcurrentHashMap iteration order, which is not insertion order and can
        // change between refreshes; only the values are kept.
        for (Map.Entry<String, RemoteDevice> entry : deviceMap.entrySet()) {
            RemoteDevice remoteDevice = entry.getValue();
            listBean.add(remoteDevice);
        }
        replaceData(listBean);
    }

    public void passContext(Context context) {
        baseContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, RemoteDevice item) {
        holder.setText(R.id.device_name, item.getName());
        holder.setText(R.id.device_ip, item.mac);
        holder.getView(R.id.item_bbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeviceClickListener != null) {
                    onDeviceClickListener.onDeviceClick(item);
                }
                // Closing all connections before the connect call leaves the tapped device as the
                // single target; the listener above runs before both steps, so it sees the state
                // from before the switch.
                BleManager.getConnectManager(JGNetGlobal.getApplicationContext()).closeAll();
                BleManager.getConnectManager(JGNetGlobal.getApplicationContext())
                        .connect(item.mac);

            }
        });
        setDeviceImage(holder, item);
    }

    private void setDeviceImage(BaseViewHolder holder, RemoteDevice remoteDevice) {
        // A device with no name keeps whatever image the row layout already shows.
        if (TextUtils.isEmpty(remoteDevice.name)) {
            return;
        }
        ImageView mDeviceImage = (ImageView) holder.getView(R.id.device_img);
        mDeviceImage.setImageResource(R.mipmap.bleicon);
    }

}

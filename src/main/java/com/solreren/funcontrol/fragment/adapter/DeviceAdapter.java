/*
 * Lists devices reachable by IP and asks the device manager to connect when one is tapped.
 * setFreshData copies a device map into the backing list, and convert labels each row with its IP
 * address and a name. The name is a custom one taken from the device's sn string when present,
 * otherwise the device's own name. The sn string is a '#'-separated record: getCoustomName reads
 * its third field for the label, and getDeviceName reads its second field to decide whether the
 * connect icon is drawn. A tap shows a short toast only after passContext has supplied a Context,
 * then starts the connection and sets the connect-first flag on JGManager.
 */
package com.solreren.funcontrol.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.base.ToastUtils;
import com.solreren.bean.ListDataSave;
import com.solreren.bean.RemoteDevice;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceAdapter extends BaseQuickAdapter<RemoteDevice, BaseViewHolder> {
    private List<RemoteDevice> listBean = new ArrayList<>();
    private ListDataSave dataSave;
    private Context baseContext = null;

    public DeviceAdapter() {
        super(R.layout.device_list_item);
    }

    public void setFreshData(ConcurrentHashMap<String, RemoteDevice> deviceMap) {
        listBean.clear();
        // Values are taken in ConcurrentHashMap iteration order, so rows may reorder between
        // refreshes.
        for (Map.Entry<String, RemoteDevice> entry : deviceMap.entrySet()) {
            String key = entry.getKey();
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
        // The sn must not be null here, because getCoustomName calls indexOf on it without
        // checking.
        String name = getCoustomName(item.getSn());
        holder.setText(R.id.device_name, TextUtils.isEmpty(name)?item.getName() : name);
        holder.setText(R.id.device_ip, "IP: " + item.address);
        holder.getView(R.id.item_bbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseContext != null) {
                    ToastUtils.showShort(baseContext.getString(com.solreren.base.R.string.msg_click_connect));
                }
                // The second argument tags the caller as this class plus " convert()"; the third
                // argument is passed empty.
                DeviceManager.getInstance().userClickDeviceConnect(item.address, getClass() + " convert()", "");
                JGManager.getInstance().setConnectFirst(true);
            }
        });
        setDeviceImage(holder, item);
    }

    private void setDeviceImage(BaseViewHolder holder, RemoteDevice remoteDevice) {
        // Skips the icon when the sn has fewer than two '#' fields, which leaves the layout's own
        // image in place.
        if (TextUtils.isEmpty(getDeviceName(remoteDevice))) {
            return;
        }
        ImageView mDeviceImage = (ImageView) holder.getView(R.id.device_img);
        mDeviceImage.setImageResource(R.drawable.device_connect_icon);
    }

    private String getDeviceName(RemoteDevice remoteDevice) {
        if (remoteDevice != null && remoteDevice.sn != null) {
            // For sn "a#b#c#", split gives ["a","b","c"] because Java drops trailing empty
            // strings, so this returns "b".
            String[] sn = remoteDevice.sn.split("#");
            if (sn == null || sn.length <= 1) {
                return "";
            }
            return sn[1];
        }
        return "";
    }
    /**
     * 获取sn中的自定义设备名称
     * sn：3#Aquarius S9#LQ#1#
     * */
    public String getCoustomName(String sn){
            if (sn.indexOf("#") == -1) {
                return "";
            }
            String[] ins = sn.split("#");
            if (ins == null || ins.length < 3) {
                return "";
            }
            String coustomName = ins[2];
            String[] reverSoustomName = coustomName.split("#");
            if (reverSoustomName.length > 0) {
                return reverSoustomName[0];
            }
            return "";
    }
}

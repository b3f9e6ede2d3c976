/*
 * Device details screen: it reads the device info JSON string held by JGManager, fills one row per
 * field and hides each row whose value is empty. The device name comes from JGManager rather than
 * the JSON, preferring the custom name over the product model. Parsing also pushes the joystick
 * and arwen flags back into JGManager. The serial number can be copied to the clipboard. A result
 * with request code 1 and result code 3 replaces the displayed name.
 */
package com.solreren.funcontrol.activity.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solreren.base.ToastUtils;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout device_name_layout;
    private RelativeLayout firm_version_layou;
    private RelativeLayout store_info_layout;
    private TextView device_name_tv;
    private TextView firm_version_tv;
    private TextView store_info_tv;
    private RelativeLayout memory_info_layout;
    private TextView memory_info_tv;
    private RelativeLayout sn_layout;
    private TextView sn_tv;
    /**
     * Values default to empty, which todevice treats as absent and hides the matching row.
     */
    private String device_name = "";
    private String sn = "";
    private String storage = "";
    private String system_version = "";
    private String ui_version = "";
    private String memory = "";
    private RelativeLayout ui_version_layout;
    private TextView ui_version_tv;
    private String product_model = "";
    /**
     * Reset on each onResume; onPause stores the elapsed foreground time in duration.
     */
    private long startTime = System.currentTimeMillis();
    private long duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initView();
    }

    private void initView() {
        initImmersionBar();
        setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.device_info));
        String devicesInfor = JGManager.getInstance().getDevicesInfor();
        device_name_layout = findViewById(R.id.device_name_layout);
        ui_version_layout = findViewById(R.id.ui_version_layout);
        firm_version_layou = findViewById(R.id.firm_version_layou);
        store_info_layout = findViewById(R.id.store_info_layout);
        memory_info_layout = findViewById(R.id.memory_info_layout);
        sn_layout = findViewById(R.id.sn_layout);
        device_name_tv = findViewById(R.id.device_name_tv);
        device_name_tv.setOnClickListener(this);
        ui_version_tv = findViewById(R.id.ui_version_tv);
        firm_version_tv = findViewById(R.id.firm_version_tv);
        store_info_tv = findViewById(R.id.store_info_tv);
        memory_info_tv = findViewById(R.id.memory_info_tv);
        sn_tv = findViewById(R.id.sn_tv);
        TextView sn_copy = findViewById(R.id.sn_copy);
        sn_copy.setOnClickListener(this);

        // An empty string skips parsing altogether, so the rows stay as laid out.
        if (!TextUtils.isEmpty(devicesInfor)) {
            todevice(devicesInfor);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.back_layout) {
            finish();
        } else if (i == R.id.sn_copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // put the sn text on the clipboard
            cm.setPrimaryClip(ClipData.newPlainText("simple text", sn));
            ToastUtils.showShort(getString(com.solreren.base.R.string.copyed_sn));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 for request 1 updates the name, read from the "result" extra.
        if (requestCode == 1 && resultCode == 3) {
            String result = data.getStringExtra("result");
            device_name_tv.setText(result);
        }
    }

    /**
     * @Desc: custom device name, falls back to the product model.
     */
    private String getCoustomName() {
        String productModel = JGManager.getInstance().getDeviceName();
        // Falls back to the product model when no custom name is set; if that is empty too, the
        // name row is hidden.
        if (TextUtils.isEmpty(productModel)) {
            productModel = JGManager.getInstance().getProductModel();
        }
        return productModel;
    }

    public void todevice(String info) {
        // Covers direct callers; initView already filters empty input.
        if (info == null || info.isEmpty()) {
            device_name_layout.setVisibility(View.GONE);
            memory_info_layout.setVisibility(View.GONE);
            ui_version_layout.setVisibility(View.GONE);
            firm_version_layou.setVisibility(View.GONE);
            store_info_layout.setVisibility(View.GONE);
            sn_layout.setVisibility(View.GONE);
            return;
        }
        try {
            // Malformed JSON throws here and skips everything below, so fields and rows stay
            // unchanged.
            JSONObject jsonObject = new JSONObject(info);
            device_name = getCoustomName();
            // memory
            if (!jsonObject.isNull("memory")) {
                // getString also accepts numbers and booleans and returns them as text.
                memory = jsonObject.getString("memory");
            }
            // uiversion
            if (!jsonObject.isNull("ui_version")) {
                ui_version = jsonObject.getString("ui_version");
            }
            // system_version ==>firmversion
            if (!jsonObject.isNull("system_version")) {
                system_version = jsonObject.getString("system_version");
            }
            // storage
            if (!jsonObject.isNull("storage")) {
                storage = jsonObject.getString("storage");
            }
            // sn
            if (!jsonObject.isNull("sn")) {
                sn = jsonObject.getString("sn");
            }
            // joystick
            if (!jsonObject.isNull("joystick")) {
                // getBoolean accepts true/false or their string forms; any other value throws and
                // skips the remaining keys and every row update.
                boolean joystick = jsonObject.getBoolean("joystick");
                JGManager.getInstance().setJoySupport(joystick);
            }
            // arwen
            if (!jsonObject.isNull("arwen")) {
                boolean arwen = jsonObject.getBoolean("arwen");
                JGManager.getInstance().setArwenSupport(arwen);
            }
            // Rows are updated only after all keys are read, so a failure partway leaves every row
            // untouched.
            if (device_name.equals("") || device_name == null) {
                device_name_layout.setVisibility(View.GONE);
            } else {
                device_name_layout.setVisibility(View.VISIBLE);
                device_name_tv.setText(device_name);
            }
            if (memory.equals("")) {
                memory_info_layout.setVisibility(View.GONE);
            } else {
                memory_info_layout.setVisibility(View.VISIBLE);
                memory_info_tv.setText(memory);
            }
            if (ui_version.equals("")) {
                ui_version_layout.setVisibility(View.GONE);
            } else {
                ui_version_layout.setVisibility(View.VISIBLE);
                ui_version_tv.setText(ui_version);
            }
            if (system_version.equals("")) {
                firm_version_layou.setVisibility(View.GONE);
            } else {
                firm_version_layou.setVisibility(View.VISIBLE);
                firm_version_tv.setText(system_version);
            }
            if (storage.equals("")) {
                store_info_layout.setVisibility(View.GONE);
            } else {
                store_info_layout.setVisibility(View.VISIBLE);
                store_info_tv.setText(storage);
            }
            if (sn.equals("")) {
                sn_layout.setVisibility(View.GONE);
            } else {
                sn_layout.setVisibility(View.VISIBLE);
                sn_tv.setText(sn);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        startTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Milliseconds since the last onResume.
        duration = System.currentTimeMillis() - startTime;
        super.onPause();
    }
}

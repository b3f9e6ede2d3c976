/*
 * Shows connection help for the device. It puts the Wi-Fi name that JGManager reports for the base
 * context into wifi_name, then renders three help strings from the shared base resources as HTML
 * into tv_1, tv_3 and tv_2.
 */
package com.solreren.funcontrol.activity.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;

/**
 * 连接帮助说明的Activity
 *
 */
public class HelperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        initView();
    }

    private void initView() {
        initImmersionBar();
        String wifi_name = JGManager.getInstance().getWifiName(getBaseContext());
        TextView wifi_name_tv = (TextView) findViewById(R.id.wifi_name);
        // The text view shows whatever JGManager returns for the current connection; this screen
        // does not check it or fall back to another value.
        wifi_name_tv.setText(wifi_name);
        ((TextView) findViewById(com.solreren.base.R.id.tv_1)).setText(Html.fromHtml(getString(com.solreren.base.R.string.make_sure_open)));
        ((TextView) findViewById(com.solreren.base.R.id.tv_3)).setText(Html.fromHtml(getString(com.solreren.base.R.string.the_same_wifi_of_device)));
        ((TextView) findViewById(com.solreren.base.R.id.tv_2)).setText(Html.fromHtml(getString(com.solreren.base.R.string.setting_network_in_device)));
    }

}

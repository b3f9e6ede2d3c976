/*
 * Shows the app's version and opens PrivacyShowActivity for either the user agreement or the
 * privacy policy. onCreate fills in the version line and sends both rows' clicks to onClick, which
 * picks the title passed to the shared page.
 */
package com.solreren.funcontrol.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solreren.config.JGNetGlobal;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.activity.ui.PrivacyShowActivity;
import com.solreren.intlfuncontrol.R;

/**
 * About the app: its version, and the user agreement and privacy policy.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initImmersionBar();
        setTitleBarViewTitle(com.solreren.base.R.string.about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(com.solreren.base.R.string.version_name, JGNetGlobal.getVerName()));
        findViewById(R.id.user_agree_layout).setOnClickListener(this);
        findViewById(R.id.privacy_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, PrivacyShowActivity.class);
        // Any view other than the agreement row, which here can only be the privacy row, gets the
        // privacy-policy title. The "title" extra is the only difference between the two launches.
        if (v.getId() == R.id.user_agree_layout) {
            intent.putExtra("title", getString(com.solreren.base.R.string.user_agree));
        } else {
            intent.putExtra("title", getString(com.solreren.base.R.string.user_hide));
        }
        startActivity(intent);
    }
}

/*
 * Shows the name and background image passed in by the launching intent and, when the change area
 * is tapped, opens ArwenManaChangeActivity and closes itself. initView reads the extras before
 * setting any view, so the title and preview show the caller's values.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.IntentUtils;

public class ArwenManaInfoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout back_layout;
    private LinearLayout change_layout;
    private TextView title_tv;
    private String Arwenname;
    private TextView title_name;
    private int img;
    private ImageView wall_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_manainfo);
        initView();
    }

    private void initView() {
        Arwenname = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is absent, so callers must pass a valid drawable id under
        // "img" for the getDrawable call below to resolve.
        img = getIntent().getIntExtra("img", 0);

        change_layout = (LinearLayout) findViewById(R.id.change_layout);
        // Only change_layout is registered here; back_layout is still handled in onClick.
        change_layout.setOnClickListener(this);
        setTitleBarViewTitle(com.solreren.base.R.string.mana_title);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(Arwenname);
        wall_bg = (ImageView) findViewById(R.id.wall_bg);
        wall_bg.setBackground(getResources().getDrawable(img));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Opens the picker, then finishes so this screen is not left beneath it on the back
            // stack.
            case R.id.change_layout:
                IntentUtils.getInstence().intent(ArwenManaChangeActivity.class);
                finish();
                break;

        }
    }
}

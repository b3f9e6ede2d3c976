package com.solreren.funcontrol.screencast.help;

import android.os.Bundle;

import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;

/**
 * How to cast: the help page opened from the cast dialog.
 */
public class ProjectionHelpAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection_help);
        // A static help page: it has a back arrow and no title is set.
        setBackArrowOnClick();
    }
}

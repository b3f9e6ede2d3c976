/*
 * A dialog in the DialogTheme style that shows the dialog_loading layout, with the message given
 * at construction set into loading_msg.
 */
package com.solreren.uicommon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.solreren.uicommon.R;

/** A small waiting dialog: a spinner above a message. */
public class LoadingDialog extends Dialog {
    /**
     * The message is fixed when the dialog is built; there is no setter, so showing other text
     * needs a new dialog.
     */
    private final String msg;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.DialogTheme);
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, so the layout and its text exist only from
        // then on.
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.loading_msg)).setText(msg);
    }
}

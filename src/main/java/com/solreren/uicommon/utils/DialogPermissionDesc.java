/*
 * Shows a permission explanation dialog at the top of the screen, spanning the full width, which
 * the user can close by touching outside it. The constructors inflate the layout and look up the
 * title and message views, which the setters then fill.
 */
package com.solreren.uicommon.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solreren.uicommon.R;

//专用于权限管理的Dialog
public class DialogPermissionDesc extends Dialog {


    private TextView title;
    private TextView message;


    public DialogPermissionDesc(Context context) {
        super(context);
        init();
    }

    public DialogPermissionDesc(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {

        View view = View.inflate(getContext(), R.layout.permission_top_view, null);
        setContentView(view);
        //设置Window的属性，顶部显示，宽度铺满屏幕
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        title = (TextView) view.findViewById(R.id.permission_title);
        message = (TextView) view.findViewById(R.id.permission_desc);


    }

    /**
     * The parameter is a String, so this overloads Dialog.setTitle(CharSequence) rather than
     * overriding it. It also makes the title view visible, while setMessage leaves visibility
     * unchanged.
     */
    public void setTitle(String title_str) {
        title.setText(title_str);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message_str) {
        message.setText(message_str);
    }


}

/*
 * Builds a centred, full-width message dialog with an optional title and up to two text buttons.
 * Callers fill the title, message and buttons through the setters. Each button appears only once
 * its text is set, and the divider appears only after both have been set. A click on either button
 * dismisses the dialog and then forwards to the registered BTNClickCallback, if there is one.
 */
package com.solreren.uicommon.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solreren.uicommon.R;

//尽量使用一个自定义的Dialog，若无特殊需求，不要设置title的内容
public class DialogUtil extends Dialog {

    private TextView title;
    private TextView message;
    //左按钮，调用setLeft_btn设置内容后显示
    private TextView left_btn;
    //左右button之间的分割符
    private View view_line;
    //右按钮，调用setRight_btn设置内容后显示
    private TextView right_btn;


    public DialogUtil(Context context) {
        super(context);
        init();
    }

    public DialogUtil(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {

        View view = View.inflate(getContext(), R.layout.dialog_layout, null);
        setContentView(view);
        //设置Window的属性，居中显示，宽度铺满屏幕
        Window window = getWindow();

        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        // Looked up through the dialog rather than the inflated view; this still finds it because
        // setContentView has already run.
        left_btn = findViewById(R.id.left_btn);
        view_line = view.findViewById(R.id.view_line);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so it is already closing when
                // leftBtnClick runs. With no callback set, a click only dismisses the dialog.
                dismiss();
                if (btnClickCallback != null) {
                    btnClickCallback.leftBtnClick();
                }
            }
        });
        right_btn = findViewById(R.id.right_btn);
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (btnClickCallback != null) {
                    btnClickCallback.rightBtnClick();
                }
            }
        });

        // A one-pixel stroke drawn on top of the fill thickens the button text glyphs.
        left_btn.getPaint().setStrokeWidth(1);
        left_btn.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        right_btn.getPaint().setStrokeWidth(1);
        right_btn.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private BTNClickCallback btnClickCallback;
    //左右按钮的回调
    public void setBtnClickCallback(BTNClickCallback callback) {
        this.btnClickCallback = callback;
    }

    public void setTitle(String title_str) {
        title.setText(title_str);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message_str) {
        message.setText(message_str);
    }


    /**
     * These flags record which buttons have been given text. They are never cleared, so the
     * divider stays visible once both setters have been called.
     */
    private boolean rightBtnShow = false;
    private boolean leftBtnShow = false;
    public void setLeft_btn(String right_str) {
        left_btn.setText(right_str);
        left_btn.setVisibility(View.VISIBLE);
        leftBtnShow = true;
        if (leftBtnShow && rightBtnShow){
            view_line.setVisibility(View.VISIBLE);
        }
    }


    public void setRight_btn(String right_str) {
        right_btn.setText(right_str);
        right_btn.setVisibility(View.VISIBLE);
        rightBtnShow = true;
        if (leftBtnShow && rightBtnShow){
            view_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects a color resource id, which is resolved through the context's resources, not a raw
     * ARGB value.
     */
    public void setRight_btnColor(int color){
        right_btn.setTextColor(getContext().getResources().getColor(color));
    }

    //返回左右按钮点击事件的接口
    public interface BTNClickCallback{
        /**
         * Both methods are called only after the dialog has been dismissed.
         */
        void leftBtnClick();
        void rightBtnClick();
    }

}

/*
 * Shows a bottom-anchored dialog with a hue wheel and passes the wheel's selected hue angle to
 * OnColorSelectedListener when OK is pressed. Cancel, back and outside touches close it without
 * any callback.
 */
package com.solreren.funcontrol.activity.ambientlight.colorpick;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.solreren.funcontrol.activity.ambientlight.colorpick.view.HueColorWheelView;
import com.solreren.intlfuncontrol.R;

public class HueColorPickerDialog extends Dialog {

    private OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelectedAngle(int colorAngle);
    }

    public HueColorPickerDialog(@NonNull Context context, OnColorSelectedListener listener) {
        super(context, R.style.BottomDialogStyle);
        this.listener = listener;
        // Layout and click handlers are set up during construction, so the dialog is ready before
        // show().
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_hue_picker);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // Full width at the screen bottom, with a transparent window background so only the
            // layout's own shape is drawn.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        HueColorWheelView colorWheel = findViewById(R.id.color_wheel);

        findViewById(R.id.cancel_color).setOnClickListener(v -> {
            dismiss();
        });

        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            if (listener != null) {
                // The angle is read at click time, so it reflects the wheel's current position; a
                // null listener just dismisses.
                listener.onColorSelectedAngle(colorWheel.getSelectedColorAngle());
            }
            dismiss();
        });
    }
}

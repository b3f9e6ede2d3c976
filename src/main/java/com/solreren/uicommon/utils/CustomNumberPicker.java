/*
 * A NumberPicker that restyles itself as children are added. Every addView overload funnels into
 * the three-argument one, which attaches the child and then styles it. A TextView child gets black
 * text at size 20, and descendant focus is blocked. The divider is set through the public
 * setSelectionDividerHeight on versions above P. On older versions it is set by reflection on
 * NumberPicker's private divider fields.
 */
package com.solreren.uicommon.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solreren.uicommon.R;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {
    public CustomNumberPicker(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context) {
        super(context);
    }

    @Override
    public void addView(View child) {
        try {
            // Passes null layout params down the chain. Any exception is printed and swallowed, so
            // a failed add does not propagate to the caller.
            addView(child, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        try {
            // An index of -1 appends the child after existing children.
            addView(child, -1, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Styling runs after super.addView, so it applies to a child that is already attached.
        setNumberPicker(child);
        // On the newer path only the divider height changes; the divider color set by reflection
        // below is used just on P and earlier.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            setSelectionDividerHeight(getResources().getDimensionPixelSize(R.dimen.dp_0_5));
        } else {
            setNumberPickerDividerColor();
        }

    }

    public void setNumberPicker(View child) {
        if (child instanceof TextView) {
            EditText et = (EditText) child;
            et.setTextColor(getResources().getColor(R.color.black));
            // setTextSize(float) takes scaled pixels, so 20 follows the user's font scale.
            et.setTextSize(20);
            setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//EditText失去焦点
            setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//EditText失去焦点
            setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//EditText失去焦点
        }
    }

    /**
     * 设置颜色
     */
    public void setNumberPickerDividerColor() {
        // Uses NumberPicker.class rather than getClass(), because these private fields are
        // declared on the framework class. If a field is absent, nothing changes, and set failures
        // are only printed.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if ("mSelectionDivider".equals(pf.getName())) {
                pf.setAccessible(true);
                try {
                    pf.set(this, new ColorDrawable(getResources().getColor(R.color.black_10)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if ("mSelectionDividerHeight".equals(pf.getName())) {
                pf.setAccessible(true);
                try {
                    // The height is the pixel size of the dp_0_5 dimension.
                    pf.set(this, getResources().getDimensionPixelSize(R.dimen.dp_0_5));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

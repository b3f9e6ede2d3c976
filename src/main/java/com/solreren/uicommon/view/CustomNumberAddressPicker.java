package com.solreren.uicommon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solreren.uicommon.utils.CustomNumberPicker;

/** The address and time pickers of the popups: the app's styled number picker. */
public class CustomNumberAddressPicker extends CustomNumberPicker {
    public CustomNumberAddressPicker(Context context) {
        super(context);
    }

    /**
     * This is the XML constructor. Without it the picker could not be inflated from a layout.
     */
    public CustomNumberAddressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

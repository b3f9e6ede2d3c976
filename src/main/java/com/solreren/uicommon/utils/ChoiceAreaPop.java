/*
 * Shows a popup with a single-column picker over a list of strings and passes the chosen string to
 * a callback when the right button is pressed. The constructor inflates the layout, wires both
 * buttons and the picker, and dims the host activity's window to alpha 0.3 straight away. The
 * dismiss listener restores full opacity. setData loads the strings into the picker and resets the
 * stored index. onValueChange records the scrolled index in pick1num, and onClick reads that entry
 * from the picker's displayed values, hands it to OnConfirm and closes the popup.
 */
package com.solreren.uicommon.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solreren.uicommon.R;

public class ChoiceAreaPop extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private Activity mActivty;
    private View view;
    private OnConfirm listener;
    private CustomNumberPicker picker1;
    public String[] allProvince;
    private int pick1num;

    public ChoiceAreaPop(Activity activty) {
        super(activty);
        this.mActivty = activty;
        initViewData();
    }

    private void initViewData() {
        view = View.inflate(mActivty, R.layout.pop_choice_area, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        // A fully transparent background, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        view.findViewById(R.id.tv_left).setOnClickListener(this);
        view.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        picker1 = (CustomNumberPicker) view.findViewById(R.id.picker);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling, not typing.
        picker1.setDescendantFocusability(CustomNumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker1.setOnValueChangedListener(this);
        picker1.setNumberPickerDividerColor();

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares each touch against the bounds that ll_pop_main reports. An ACTION_UP
                // outside them closes the popup, and every event is consumed by returning true.
                int layoutMainTop = view.findViewById(R.id.ll_pop_main).getTop();
                int layoutMainBottom = view.findViewById(R.id.ll_pop_main).getBottom();
                int layoutMainLeft = view.findViewById(R.id.ll_pop_main).getLeft();
                int layoutMainRight = view.findViewById(R.id.ll_pop_main).getRight();
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < layoutMainTop || y > layoutMainBottom || x < layoutMainLeft || x > layoutMainRight) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // Dimming happens at construction, not when the popup is shown, and lasts until onDismiss
        // sets alpha back to 1.
        WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivty.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivty.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 设置数据源
     */
    public void setData(String[] data) {
        allProvince = data;
        pick1num = 0;
        setPicker(picker1, data);
    }

    /**
     * 根据数据的长度wrap_content数字选择控件
     */
    public void setPicker(CustomNumberPicker picker, String[] numbers) {
        // The order of the two calls depends on whether the list grows or shrinks, so the value
        // range never outruns the displayed array. For example, going from 5 items to 3 first
        // lowers max to 2, then sets the 3-item array. Going from 3 to 5 sets the longer array
        // before raising max to 4.
        int num = picker.getMaxValue();
        int newmun = numbers.length - 1;
        if (newmun > num) {//新数据大于 原有的
            picker.setDisplayedValues(numbers);
            picker.setMaxValue(numbers.length - 1);
        } else {
            picker.setMaxValue(numbers.length - 1);
            picker.setDisplayedValues(numbers);
        }
        // The selection resets to the first entry on every new data set; setData resets pick1num
        // to match.
        picker.setMinValue(0);
        picker.setValue(0);
    }

    @Override
    public void onClick(View v) {
        // The left button cancels without calling the listener.
        if (v.getId() == R.id.tv_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_right) {
            // pick1num is updated by onValueChange and reset by setData, so confirming without
            // scrolling uses index 0.
            String s = (String) picker1.getDisplayedValues()[pick1num];
            // The listener is optional; without one, the right button only closes the popup.
            if (listener != null) {
                listener.confirmSex(s);
            }
            dismiss();
        }
    }

    // 选中项改变
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int pick1num) {
        // Reapplies the divider styling on every value change.
        picker1.setNumberPickerDividerColor();
        if (picker == picker1) {
            String s = allProvince[pick1num];
            this.pick1num=pick1num;
        }
    }

    public void setOnConfirm(OnConfirm listener) {
        this.listener = listener;
    }

    public interface OnConfirm {
        void confirmSex(String value);
    }
}

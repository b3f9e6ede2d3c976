/*
 * A full-width popup with one NumberPicker listing strings for the user to pick from. setData
 * fills the picker and resets the tracked index, and onValueChange keeps that index current. The
 * right button passes data[pick1num] to the OnConfirm listener and then dismisses. Building the
 * popup dims the activity window to 0.3 alpha before it is shown, and the dismiss listener
 * restores it to 1. A touch that ends outside ll_pop_main also dismisses.
 */
package com.solreren.uicommon.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solreren.bean.ArwenAddressBean;
import com.solreren.uicommon.R;

import java.util.ArrayList;
import java.util.List;

public class BannerTimePopup extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private Activity mActivty;
    private OnConfirm listener;
    private View view;
    public String[] data;
    private List<ArwenAddressBean> AddressList = new ArrayList<>();
    /**
     * Index into data of the current picker value; it lines up with data because the minimum value
     * is 0.
     */
    private int pick1num;//索引值
    private CustomNumberAddressPicker picker1;


    public BannerTimePopup(Activity mActivity) {
        super(mActivity);
        this.mActivty = mActivity;
        initViewData();
    }

    private void initViewData() {
        this.view = View.inflate(mActivty, R.layout.pop_banner_time, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        view.findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        picker1 = (CustomNumberAddressPicker) view.findViewById(R.id.picker);
        // Blocks focus on the picker's inner edit field, so values change only by scrolling.
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker1.setOnValueChangedListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = view.findViewById(R.id.ll_pop_main)
                        .getTop();
                int bottom = view.findViewById(R.id.ll_pop_main)
                        .getBottom();
                int left = view.findViewById(R.id.ll_pop_main)
                        .getLeft();
                int right = view.findViewById(R.id.ll_pop_main)
                        .getRight();
                // The names are swapped: y holds the horizontal coordinate and x the vertical one,
                // and the check below compares them that way.
                int y = (int) event.getX();
                int x = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < height || x > bottom || y < left || y > right) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view.
                return true;
            }
        });

        //设定背景窗口半透明
        WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
        // The dimming is applied here at construction, not when the popup is shown.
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


    public void setData(String[] data) {
        this.data = data;
        setPicker(picker1, data);
        // Reset to match setValue(0) in setPicker.
        pick1num = 0;
    }

    public void setPicker(CustomNumberAddressPicker picker, String[] list) {
        int num = picker.getMaxValue();
        // NumberPicker throws if displayed values are fewer than max minus min plus one, so
        // growing sets the values first and shrinking lowers max first. Example: with max 4 and a
        // 3-item list, max becomes 2 before the 3 values are set.
        if (list.length - 1 > num) {
            picker.setDisplayedValues(list);
            picker.setMaxValue(list.length - 1);
        } else {

            picker.setMaxValue(list.length - 1);
            picker.setDisplayedValues(list);
        }
        picker.setMinValue(0);
        picker.setValue(0);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_left) {
            dismiss();

        } else if (i == R.id.tv_right) {
            if (listener != null) {
                // data is null until setData has run.
                listener.confirm(data[pick1num]);
            }
            dismiss();

        }
    }


    public interface OnConfirm {
        void confirm(String time);
    }

    public void setOnConfirm(OnConfirm confirm) {
        this.listener = confirm;
    }


    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // With a minimum of 0, newVal is also the index into data.
        pick1num = newVal;
    }

}

/*
 * Shows a popup with two linked number pickers, province and city, and passes the chosen names to
 * a listener. The caller builds it with an Activity, then calls setData with the province list
 * before showing it. Scrolling the province picker refills the city picker from the same list
 * through setPicker. onValueChange keeps pick1num and pick2num in step with the two wheels, and
 * the confirm button reads the names at those indexes.
 */
package com.solreren.uicommon.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solreren.bean.ArwenAddressBean;
import com.solreren.bean.Citys;
import com.solreren.uicommon.R;
import com.solreren.uicommon.view.CustomNumberAddressPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址（两级联动）
 */
public class AddressArwenPopup extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private Activity mActivty;
    private View view; // 样式
    private CustomNumberAddressPicker picker1;
    private CustomNumberAddressPicker picker2;

    // 第一个选择器（省份）被选中的坐标
    private int pick1num;
    // 第二个选择器（城市）被选中的坐标
    private int pick2num;

    private OnConfirm listener;

    /**
     * Province names in the same order as AddressList, so a picker1 index is also an index into
     * AddressList.
     */
    public String[] allProvince; // 所有省份的列表
    private List<ArwenAddressBean> AddressList = new ArrayList<>(); // 所有省份+城市的列表
    ArwenAddressBean list; // 当前选中的省份


    public AddressArwenPopup(Activity activity) {
        super(activity);

        this.mActivty = activity;

        // 初始化所有view内容
        initViewData();
    }

    private void initViewData() {
        // 加载布局
        view = LayoutInflater.from(this.mActivty).inflate(R.layout.pop_choice_arwen_address, null);
        // 设置View
        this.setContentView(view);
        // 设置弹窗宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹窗高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗可获取焦点
        this.setFocusable(true);
        // 设置弹窗可外部触摸取消
        this.setOutsideTouchable(true);
        // 设置窗口的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Both header buttons go to onClick, which tells them apart by view id.
        view.findViewById(R.id.tv_left).setOnClickListener(AddressArwenPopup.this);
        TextView tv = view.findViewById(R.id.tv_right);
        tv.setOnClickListener(AddressArwenPopup.this);
        tv.setVisibility(View.VISIBLE);

        // 查找选择器
        picker1 = view.findViewById(R.id.picker);
        picker2 = view.findViewById(R.id.picker2);

        // Blocking descendant focus keeps each picker's inner edit field from taking focus, so the
        // wheels can be scrolled but not typed into.
        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // 添加监听
        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);

        // 设置popWindow点击外部消失
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses when a finger lifts outside the ll_pop_main panel: the touch point is
                // tested against the panel's four edges, and a point past any one of them closes
                // the popup. Returning true consumes every touch that reaches the root view.
                int height = view.findViewById(R.id.ll_pop_main).getTop();
                int y = (int) event.getY();
                int y2 = view.findViewById(R.id.ll_pop_main).getBottom();
                int x1 = view.findViewById(R.id.ll_pop_main).getLeft();
                int x2 = view.findViewById(R.id.ll_pop_main).getRight();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > y2 || x < x1 || x > x2) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        // The activity window is dimmed to 30% opacity here, at construction, not when the popup
        // is shown; the dismiss listener below sets it back to full.
        WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivty.getWindow().setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivty.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Expects a non-empty list, because entry 0 is read to fill the city picker; each call shows
     * the first province and its cities.
     */
    public void setData(List<ArwenAddressBean> addressList) {

        this.AddressList = addressList;

        allProvince = new String[addressList.size()]; // 创建一个容量为所有省份数量的数组

        for (int i = 0; i < addressList.size(); i++) {
            allProvince[i] = addressList.get(i).getProvince(); // 将所有省份依次存进数组
        }

        // 第一个选择器已经选中的省份的坐标
        int privince_one = 0;

        // 初始化第一个选择器
        setPicker(picker1, allProvince);

        // 初始化第二个选择器
        list = addressList.get(privince_one); // 取第一个选择器位置对应的省份

        String[] citys = new String[addressList.get(privince_one).getCitys().size()]; // 创建一个容量为省份下辖城市的数组

        for (int i = 0; i < addressList.get(privince_one).getCitys().size(); i++) {
            citys[i] = ((Citys) addressList.get(privince_one).getCitys().get(i)).getCity();
        }
        setPicker(picker2, citys);

    }

    /**
     * Replaces a picker's entries and selects the first. NumberPicker needs the displayed array to
     * cover the whole min..max range, so the order of the two setters depends on whether the list
     * grows or shrinks. Example: a picker holding 5 items (max 4) gets 3, so strLatPosition is 2,
     * which is not above 4; max drops to 2 before the 3-item array is set, while setting the array
     * first would leave it shorter than 0..4.
     */
    public void setPicker(CustomNumberAddressPicker picker, String[] allStr) {
        int lastPosition = picker.getMaxValue(); // 得到该选择器当前的最大值
        int strLatPosition = allStr.length - 1; // 得到字符数组最后一个数据坐标
        if (strLatPosition > lastPosition) {
            picker.setDisplayedValues(allStr);
            picker.setMaxValue(strLatPosition);
        } else {
            picker.setMaxValue(strLatPosition);
            picker.setDisplayedValues(allStr);
        }
        picker.setMinValue(0);
        picker.setValue(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            this.dismiss();
        } else if (v.getId() == R.id.tv_right) {

            // Names come from the arrays last given to each picker, at the positions tracked in
            // onValueChange; both start at 0.
            String privince = picker1.getDisplayedValues()[pick1num]; // 获取省份
            String city = picker2.getDisplayedValues()[pick2num]; // 获得城市

            if (listener != null) {
                listener.confirm(privince, city);
            }
            this.dismiss();
        }
    }

    /**
     * Only user scrolling reaches here, because setValue(0) in setPicker does not call this
     * listener; that is why pick2num is reset by hand. Example: scrolling picker1 to 3 loads the
     * cities of AddressList entry 3 and leaves the indexes at 3 and 0.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == picker1) {
            String[] citys = new String[AddressList.get(newVal).getCitys().size()];
            for (int i = 0; i < AddressList.get(newVal).getCitys().size(); i++) {
                citys[i] = ((Citys) AddressList.get(newVal).getCitys().get(i)).getCity();
            }
            setPicker(picker2, citys);

            list = AddressList.get(newVal);
            pick1num = newVal;
            pick2num = 0;
        } else if (picker == picker2) {
            pick2num = newVal;
        }
    }

    /**
     * Receives the chosen province and city names when the confirm button is pressed.
     */
    public interface OnConfirm {
        void confirm(String province, String city);
    }

    /**
     * 事件处理
     */
    public void setOnConfirm(OnConfirm listener) {
        this.listener = listener;
    }
}

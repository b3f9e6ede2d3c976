/*
 * Shows a popup with three linked number pickers for province, city and district, filled from the
 * shared list MyHelper.getInstance().addressBens, and reports the chosen names to an OnConfirm
 * listener. The caller builds it with an Activity, calls setData, then shows it. The overridden
 * show methods dim the activity window, and dismissal restores it. Scrolling an upper picker
 * refills every picker below it through setPicker and resets their tracked indexes to 0. pick1num,
 * pick2num and pick3num mirror the three wheels and are read when the user confirms.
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

import com.solreren.bean.AddressBean;
import com.solreren.bean.AreaListBean;
import com.solreren.bean.CityListBean;
import com.solreren.uicommon.R;
import com.solreren.uicommon.view.CustomNumberAddressPicker;

/**
 * 选择地址（三级联动）
 */
public class AddressPopup extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private Activity mActivty;
    private View view; // 样式
    private CustomNumberAddressPicker picker1;
    private CustomNumberAddressPicker picker2;
    private CustomNumberAddressPicker picker3;

    // 第一个选择器（省份）被选中的坐标
    private int pick1num;
    // 第二个选择器（城市）被选中的坐标
    private int pick2num;
    // 第三个选择（区县）被选中的坐标
    private int pick3num;
    private OnConfirm listener;

    public String[] allProvince; // 所有省份的列表
    /**
     * Province entry last picked in picker1; onValueChange reads its city list when picker2 moves.
     */
    AddressBean list; // 当前选中的省份

    public AddressPopup(Activity activity) {
        super(activity);

        this.mActivty = activity;

        // 初始化所有view内容
        initViewData();
    }

    private void initViewData() {
        // 加载布局
        view = LayoutInflater.from(this.mActivty).inflate(R.layout.pop_choice_address, null);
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

        view.findViewById(R.id.tv_left).setOnClickListener(AddressPopup.this);
        // INVISIBLE hides the title but keeps its space in the layout.
        view.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
        TextView tv = view.findViewById(R.id.tv_right);
        tv.setOnClickListener(AddressPopup.this);
        tv.setVisibility(View.VISIBLE);

        // 查找选择器
        picker1 = view.findViewById(R.id.picker);
        picker2 = view.findViewById(R.id.picker2);
        picker3 = view.findViewById(R.id.picker3);


        picker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        // 添加监听
        picker1.setOnValueChangedListener(this);
        picker2.setOnValueChangedListener(this);
        picker3.setOnValueChangedListener(this);

        // 设置popWindow点击外部消失
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses when a finger lifts outside the ll_pop_main panel's top, bottom, left
                // or right edge. Returning true consumes every touch that reaches the root view.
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
        // Dimming applies each time the popup is shown; the dismiss listener below sets alpha back to 1.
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
     * Both show overrides call the base show first and then dim the activity window to 30%
     * opacity, so every showing through them is dimmed.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        dimBackground();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        dimBackground();
    }

    private void dimBackground() {
        WindowManager.LayoutParams lp = mActivty.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivty.getWindow().setAttributes(lp);
    }

    /**
     * Fills all three pickers from the shared address list, starting on province 0 and its city 0.
     * The list must hold at least one province, and that province at least one city, because both
     * are read at index 0.
     */
    public void setData() {
        allProvince = new String[MyHelper.getInstance().addressBens.size()]; // 创建一个容量为所有省份数量的数组

        for (int i = 0; i < MyHelper.getInstance().addressBens.size(); i++) {
            allProvince[i] = MyHelper.getInstance().addressBens.get(i).getName(); // 将所有省份依次存进数组
        }

        // 第一个选择器已经选中的省份的坐标
        int privince_one = 0;
        int city_one = 0;

        // 初始化第一个选择器
        setPicker(picker1, allProvince);

        // 初始化第二个选择器
        list = MyHelper.getInstance().addressBens.get(privince_one); // 取第一个选择器位置对应的省份

        String[] citys = new String[MyHelper.getInstance().addressBens.get(privince_one).getCityList().size()]; // 创建一个容量为省份下辖城市的数组

        for (int i = 0; i < MyHelper.getInstance().addressBens.get(privince_one).getCityList().size(); i++) {
            citys[i] = ((CityListBean) MyHelper.getInstance().addressBens.get(privince_one).getCityList().get(i)).getName();
        }
        setPicker(picker2, citys);

        // 初始化第三个选择器
        String[] areas = new String[((CityListBean) MyHelper.getInstance().addressBens.get(privince_one).getCityList().get(city_one)).getAreaList().size()];
        // District names of city 0 in province 0, the start of the cascade.
        for (int i = 0; i < ((CityListBean) MyHelper.getInstance().addressBens.get(privince_one).getCityList().get(city_one)).getAreaList().size(); i++) {
            areas[i] = ((AreaListBean) ((CityListBean) MyHelper.getInstance().addressBens.get(privince_one).getCityList().get(city_one)).getAreaList().get(i)).getName();
        }

        setPicker(picker3, areas);
    }

    /**
     * Replaces a picker's entries and selects the first. NumberPicker needs the displayed array to
     * span the whole min..max range, so a longer array is set before max is raised and a shorter
     * one after max is lowered. For example, going from 10 cities (max 9) to 4 sets max to 3
     * first. An empty array makes setMaxValue(-1) throw; the exception is printed and the picker
     * keeps its old entries.
     */
    public void setPicker(CustomNumberAddressPicker picker, String[] allStr) {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            this.dismiss();
        } else if (v.getId() == R.id.tv_right) {

            // Each name is read from the array last shown by its picker, at the index tracked in
            // onValueChange; all three start at 0.
            String privince = picker1.getDisplayedValues()[pick1num]; // 获取省份
            String city = picker2.getDisplayedValues()[pick2num]; // 获得城市
            String area = picker3.getDisplayedValues()[pick3num]; // 获得区县

            if (listener != null) {
                listener.confirm(privince, city, area);
            }
            this.dismiss();
        }
    }

    /**
     * Passes a scroll down the hierarchy. setValue(0) in setPicker does not call back here, so the
     * lower indexes are reset by hand. Example: moving picker1 to 2 loads the cities of province 2
     * and the districts of its city 0, giving indexes 2, 0, 0. Moving picker2 to 1 then loads the
     * districts of city 1 of that province, giving 2, 1, 0.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // newVal 为当前选择器中数据被选中的位置
        // oldVal 为变化前选择器中数据被选中的位置

        if (picker == picker1) {
            String[] citys = new String[MyHelper.getInstance().addressBens.get(newVal).getCityList().size()];
            for (int i = 0; i < MyHelper.getInstance().addressBens.get(newVal).getCityList().size(); i++) {
                citys[i] = ((CityListBean) MyHelper.getInstance().addressBens.get(newVal).getCityList().get(i)).getName();
            }
            setPicker(picker2, citys);

            // Kept so that later picker2 changes can find the current province's cities.
            list = MyHelper.getInstance().addressBens.get(newVal);

            // 第三级更新
            String[] areas = new String[((CityListBean) MyHelper.getInstance().addressBens.get(newVal).getCityList().get(0)).getAreaList().size()];
            for (int i = 0; i < ((CityListBean) MyHelper.getInstance().addressBens.get(newVal).getCityList().get(0)).getAreaList().size(); i++) {
                areas[i] = ((AreaListBean) ((CityListBean) MyHelper.getInstance().addressBens.get(newVal).getCityList().get(0)).getAreaList().get(i)).getName();
            }
            setPicker(picker3, areas);
            
            pick1num = newVal;
            pick2num = 0;
            pick3num = 0;

        } else if (picker == picker2) {
            // list is set by setData or by a province change; while it is null, a city scroll
            // updates neither picker3 nor the indexes.
            if (list != null) {

                String[] areas = new String[((CityListBean) list.getCityList().get(newVal)).getAreaList().size()];
                for (int i = 0; i < ((CityListBean) list.getCityList().get(newVal)).getAreaList().size(); i++) {
                    areas[i] = ((AreaListBean) ((CityListBean) list.getCityList().get(newVal)).getAreaList().get(i)).getName();
                }
                setPicker(picker3, areas);
                pick2num = newVal;
                pick3num = 0;
            }

        } else if (picker == picker3) {
            // No picker depends on the district wheel, so only its index is stored.
            pick3num = newVal;
        }
    }

    /**
     * Receives the province, city and district names from the confirm button.
     */
    public interface OnConfirm {
        void confirm(String province, String city, String area);
    }

    /**
     * 事件处理
     */
    public void setOnConfirm(OnConfirm listener) {
        this.listener = listener;
    }
}

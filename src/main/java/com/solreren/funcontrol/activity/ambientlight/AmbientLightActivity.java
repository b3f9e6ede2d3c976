/*
 * Drives an Android screen that shows and changes a device's ambient light. On creation it builds
 * the color grid, seek bars and option rows, then sends a JSON "get" request through
 * PluginBridging. The reply arrives as an EventBus event and is parsed to fill the controls. Each
 * later user change goes out as its own "set" message with one param. Custom hue colors are saved
 * per machine serial in SPUtils as a comma-separated string. The adapter and seek bars must exist
 * before the reply is parsed, which is why requestInfo runs last in initView.
 */
package com.solreren.funcontrol.activity.ambientlight;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.devicemanager.PluginBridging;
import com.solreren.funcontrol.activity.ambientlight.adapter.ColorAdapter;
import com.solreren.funcontrol.activity.ambientlight.colorpick.HueColorPickerDialog;
import com.solreren.funcontrol.activity.ambientlight.dialog.ColorControlDialog;
import com.solreren.funcontrol.activity.ambientlight.dialog.bean.ColorItemData;
import com.solreren.funcontrol.activity.ambientlight.item.ColorItem;
import com.solreren.funcontrol.activity.ambientlight.item.ColorItemDecoration;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AmbientLightActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Six-column grid holding the preset swatches, followed by any custom hue swatches loaded from
     * SPUtils or added through the picker.
     */
    private RecyclerView recyclerView;
    private ColorAdapter adapter;
    /**
     * The device reply writes its saturation value straight into this bar through setProgress.
     */
    private SeekBar saturationSeekBar; // 饱和度 0-100
    private SeekBar brightnessSeekBar; // 亮度 0-100
    /**
     * Index of the lighting-occasion row (0 to 2); it is sent to the device unchanged as "mode".
     */
    private int lightSelect = 0;
    /**
     * Index in the UI effect list (0 to 5), not the raw device value; see the offset constants
     * below for the mapping.
     */
    private int greetingSelect = 0;
    /**
     * A received "color" up to this value is treated as a preset index; anything larger means a
     * custom hue taken from "hue_user".
     */
    private final int DEFAULT_COLOR_INDEX = 9;
    /**
     * Sent as "color" with a custom hue so the device knows to read "hue_user".
     */
    private final int COUSTOM_COLOR = 10;
    private ColorControlDialog colorControlDialog;

    // 界面动效序号与设备动效值之间的偏移
    private static final int VALUE_OFFSET = 2;
    /**
     * Outgoing mapping: a UI effect index above 3 has VALUE_OFFSET added before sending, so UI 4
     * goes out as 6 and UI 5 as 7.
     */
    private static final int VALUE_THRESHOLD = 3;
    /**
     * Incoming mapping, the reverse of the outgoing one: a device effect of 6 or more has 2
     * subtracted, so 6 becomes UI 4 and 7 becomes UI 5, while 0 to 5 pass through unchanged.
     */
    private static final int DYNAMIC_EFFECT_OFFSET = 2;
    private static final int DYNAMIC_EFFECT_THRESHOLD = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambient_light);
        initView();
    }

    private void initView(){
        ImmersionBar.with(this)
                .statusBarDarkFont(false, 0.2f)
                .init();
        TextView titleView = findViewById(R.id.tv_Title);
        titleView.setTextColor(getResources().getColor(com.solreren.base.R.color.white));
        setTitleBarViewTitle(getResources().getString(com.solreren.base.R.string.ambient_light));
        // The guard keeps a repeated initView call from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.left_arrow).setOnClickListener(this);
        initRecyclerView();
        initSeekBar();
        initLineItem();
        requestInfo();
    }

    /**
     * 请求现有信息
     */
    private void requestInfo() {
        // Sends {"action":"get"}; the state comes back later through onJGKongEventGet, not as a
        // return value.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "get");
            PluginBridging.getInstance().sendAmbientLightInfor(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because praseJson touches views. Only ambient-light events whose
     * data is a String are parsed; null or other data types are ignored.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        String event = jgKongData.getEventName();
        if (JGStringConfig.MSG_AMBIENT_LIGHT_MSG.equals(event)) {
            Object info = jgKongData.getData();
            if (info == null) return;
            if (info instanceof String) {
                praseJson((String) info);
            }
        }
    }

    /**
     * 设置机器色块
     */
    private void setColorImg(int type, int value){
        // Tints the device preview. Type 0 takes value as an index into the nine-entry preset
        // table, and any other type takes value as a hue in degrees.
        ImageView img = findViewById(R.id.color_machine);
        ImageView cyclImg = findViewById(R.id.color_machine_cycle);
        // The cycle image is reset on every call because preset 0 swaps it to the mixed-color
        // drawable; without the reset, a later choice would keep showing the mix.
        cyclImg.setImageResource(R.drawable.color_machine_cycle);
        int[] mColorArray = new int[]{
                Color.parseColor("#FF4081"), Color.parseColor("#FF0000"), Color.parseColor("#E8EC07"),
                Color.parseColor("#4602FF"), Color.parseColor("#00FBFF"), Color.parseColor("#07EC48"),
                Color.parseColor("#EC07C2"), Color.parseColor("#FF9AC6"), Color.parseColor("#FFF3E8")
        };

        // Preset 0 shows the multi-color ring with no filter and tints only the body pink. Presets
        // 1 to 8 tint both images, and any other index leaves the filters as they were.
        if (type == 0) {
            if(value == 0){
                cyclImg.clearColorFilter();
                cyclImg.setImageResource(R.drawable.light_color_mix);
                img.setColorFilter(mColorArray[0], PorterDuff.Mode.SRC_IN);
            }else if (value > 0 && value < mColorArray.length ) {
                img.setColorFilter(mColorArray[value], PorterDuff.Mode.SRC_IN);
                cyclImg.setColorFilter(mColorArray[value], PorterDuff.Mode.SRC_IN);
            }
        } else {
            // Full saturation and value, so only the hue varies; for example, hue 120 gives pure
            // green (0xFF00FF00).
            int color = Color.HSVToColor(new float[]{value,1.0f,1.0f});
            img.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            cyclImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Set true while device state is written into the controls, so the resulting onProgressChanged
     * callbacks do not echo values back. It is cleared only when the user releases a seek bar.
     */
    private boolean isInitProcess = false;

    /**
     * Any key missing from the reply defaults to 0. Malformed JSON is logged and leaves every
     * control unchanged.
     */
    private void praseJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            int brightness = jsonObject.optInt("brightness", 0);
            int color = jsonObject.optInt("color", 0);
            int dynamic_effect = jsonObject.optInt("dynamic_effect", 0);
            int hue_user = jsonObject.optInt("hue_user", 0);
            int mode = jsonObject.optInt("mode", 0);
            int saturation = jsonObject.optInt("saturation", 0);
            isInitProcess = true;
            // These setProgress calls fire onProgressChanged, and isInitProcess, set just above,
            // keeps them from sending "set" messages.
            saturationSeekBar.setProgress(saturation);
            brightnessSeekBar.setProgress(brightness);
            // For example, color 3 selects preset 3, while color 10 with hue_user 200 selects the
            // custom swatch for hue 200 and tints the preview with that hue.
            if (color <= DEFAULT_COLOR_INDEX){
                adapter.setSelectedPosition(color);
                setColorImg(0, color);
            }else {
                adapter.setSelectedColorPosition(hue_user);
                setColorImg(1, hue_user);
            }
            lightSelect = mode;
            // Converts the device effect value to a UI index; a device value of 7 becomes
            // greetingSelect 5, the last row of the effect list.
            greetingSelect = dynamic_effect >= DYNAMIC_EFFECT_THRESHOLD ? (dynamic_effect -DYNAMIC_EFFECT_OFFSET ) : dynamic_effect;
            setSelectLightName(mode);
            setSelectGrettingName(greetingSelect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_arrow) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView(){
        // 初始化RecyclerView
        recyclerView = findViewById(R.id.recycler_colors);
        adapter = new ColorAdapter(AmbientLightActivity.this);
        recyclerView.setAdapter(adapter);
        // The six here should match the column count given to ColorItemDecoration below, which
        // also receives 16.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ColorItemDecoration(16, 6, this));
        adapter.setListener(new ColorAdapter.ColorActionListener() {
            @Override
            public void onAddColor() {
                // 打开自定义调色板
                openColorPicker();
            }

            @Override
            public void onRemoveColor(int position) {
                // 移除色块
                adapter.removeCustomColor(position);
            }

            @Override
            public void onSelectColor(int position, int type) {
                // Both branches make the same call. The type is forwarded, so setHsvValue sends a
                // preset index when it is 0 and a hue otherwise.
                if (type == 0){
                    setHsvValue(position, type);
                }else {
                    setHsvValue(position, type);
                }
            }

            @Override
            public void onColorAngleListChanged(List<Integer> angleList) {
                // Every change to the custom hue list is saved at once under the current machine
                // serial, which replaces the earlier entry.
                saveAngleList(JGNetGlobal.getMachineSN(), angleList);
            }
        });
        // The flag is cleared while presets and stored custom hues are loaded, and set again only
        // after both are in the adapter.
        adapter.setInitColorCoustom(false);
        initColorDefault();
        initCoustomColors();
        adapter.setInitColorCoustom(true);
    }

    //初始化默认色块。
    private void initColorDefault(){
        // Builds nine preset items in an order matching setColorImg's table: item 0 is the pink
        // "other" swatch with its own drawable, and items 1 to 8 are plain colors. A preset's
        // position is therefore also the device color index.
        List<ColorItem> coustomColos = new ArrayList<>();
        int[] mColorArray = new int[]{
                Color.parseColor("#FF0000"), Color.parseColor("#E8EC07"), Color.parseColor("#4602FF"),
                Color.parseColor("#00FBFF"), Color.parseColor("#07EC48"), Color.parseColor("#EC07C2"),
                Color.parseColor("#FF9AC6"), Color.parseColor("#FFF3E8")
        };
        coustomColos.add(new ColorItem(0, Color.parseColor("#FF4081"), R.drawable.color_default_other));
        for (int i = 0; i < mColorArray.length; i++) {
            coustomColos.add(new ColorItem(0, mColorArray[i]));
        }
        adapter.initDefaultData(coustomColos);
    }

    //初始化客制化色块。
    private void initCoustomColors() {
        // Restores custom swatches in saved order. An unknown serial or empty entry gives an empty
        // list, and then nothing is added.
        List<Integer> angleList = loadAngleList(JGNetGlobal.getMachineSN());
        for (int i = 0; i < angleList.size(); i++) {
            int angle = angleList.get(i);
            adapter.addCustomColorAngle(angle, false);
        }
    }

    // 打开调色板
    private void openColorPicker() {
        // 创建Dialog并传入回调
        HueColorPickerDialog dialog = new HueColorPickerDialog(
                this,
                angle -> {
                    // 通过angle获取准确色相值，添加自定义色块
                    adapter.addCustomColorAngle(angle, true);
                }
        );
        // The chosen hue angle is added to the grid with true as the second argument, unlike the
        // false used when stored angles are reloaded.
        dialog.show();
    }

    private void setHsvValue(int ColorSel, int type) {
        try {
            JSONObject observer = new JSONObject();
            observer.put("action", "set");
            JSONObject param = new JSONObject();
            // Preset choice sends {"color": index}. A custom choice sends color 10 with hue_user
            // set to the hue, and updates the preview either way.
            if(type == 0){
                param.put("color", ColorSel);
                setColorImg(0, ColorSel);
            }else {
                param.put("color", COUSTOM_COLOR);
                param.put("hue_user", ColorSel);
                setColorImg(1, ColorSel);
            }
            observer.put("param", param);
            PluginBridging.getInstance().sendAmbientLightInfor(observer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the lighting-occasion index as "mode" with no mapping.
     */
    private void setModeValue(int ModeSel) {
        try {
            JSONObject observer = new JSONObject();
            observer.put("action", "set");
            JSONObject param = new JSONObject();
            param.put("mode", ModeSel);
            observer.put("param", param);
            PluginBridging.getInstance().sendAmbientLightInfor(observer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDynamicEffectValue(int dynamicEffectSel) {
        try {
            // For example, UI index 3 is sent as 3, and UI index 4 is sent as 6.
            int new_dynamicEffectSel = dynamicEffectSel > VALUE_THRESHOLD ? dynamicEffectSel + VALUE_OFFSET : dynamicEffectSel;
            JSONObject observer = new JSONObject();
            observer.put("action", "set");
            JSONObject param = new JSONObject();
            param.put("dynamic_effect", new_dynamicEffectSel);
            observer.put("param", param);
            PluginBridging.getInstance().sendAmbientLightInfor(observer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBrightnessValue(int brightness) {
        try {
            JSONObject observer = new JSONObject();
            observer.put("action", "set");
            JSONObject param = new JSONObject();
            param.put("brightness", brightness);
            observer.put("param", param);
            PluginBridging.getInstance().sendAmbientLightInfor(observer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSaturationValue(int saturation) {
        try {
            JSONObject observer = new JSONObject();
            observer.put("action", "set");
            JSONObject param = new JSONObject();
            param.put("saturation", saturation);
            observer.put("param", param);
            PluginBridging.getInstance().sendAmbientLightInfor(observer.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 色彩饱和度，亮度调节seekbar
     */
    private void initSeekBar(){
        saturationSeekBar = findViewById(R.id.seekbar_saturation);
        brightnessSeekBar = findViewById(R.id.seekbar_brightness);
        SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度改变时的实时回调
                int value = seekBar.getProgress();
                // While device state is being filled in, live sends are skipped. Once the user has
                // released a bar, every progress step sends a value, and the release sends one
                // more.
                if(!isInitProcess){
                    // 非设备状态回填时才下发设置
                    if (seekBar == saturationSeekBar) {
                        setSaturationValue(value);
                    } else if (seekBar == brightnessSeekBar) {
                        setBrightnessValue(value);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动时调用
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动时调用
                isInitProcess = false;
                int value = seekBar.getProgress();
                if (seekBar == saturationSeekBar) {
                    setSaturationValue(value);
                } else if (seekBar == brightnessSeekBar) {
                    setBrightnessValue(value);
                }
            }
        };
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * 初始化点击进入下一级item
     */
    private void initLineItem(){
        findViewById(R.id.light_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlightDialog();
            }
        });
        findViewById(R.id.greeting_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGreetingDialog();
            }
        });
        // Shows the default labels (index 0 of each list) until the device reply replaces them.
        setSelectLightName(lightSelect);
        setSelectGrettingName(greetingSelect);
    }

    /**
     * 显示灯光场合选择
     */
    private void showlightDialog(){
        // A new dialog is built each time and stored in the same field, replacing the previous
        // reference.
        colorControlDialog = new ColorControlDialog(this);
        List<ColorItemData> list = new ArrayList<>();
        list.add(new ColorItemData(getString(com.solreren.base.R.string.always_off), 0, false,false));
        list.add(new ColorItemData(getString(com.solreren.base.R.string.always_on), 0, false,false));
        // The third argument is true only for the last row, as in the effect list below.
        list.add(new ColorItemData(getString(com.solreren.base.R.string.only_speaker_mode), 0, true,false));
        // Pre-checks the current choice only if it indexes a real row; an out-of-range mode
        // received from the device leaves every row unchecked.
        if (lightSelect >= 0 && lightSelect < list.size()) {
            list.get(lightSelect).setSelect(true);
        }
        colorControlDialog.setData(getString(com.solreren.base.R.string.lighting_occasion), list);
        // The chosen row index becomes the local state, the label and the sent mode, all the same
        // value.
        colorControlDialog.setSelectCallback( selectIndex -> {
            lightSelect = selectIndex;
            setSelectLightName(lightSelect);
            setModeValue(lightSelect);
        });
        colorControlDialog.show();
    }

    /**
     * 显示动态灯效选择
     */
    private void showGreetingDialog(){
        colorControlDialog = new ColorControlDialog(this);
        // The order of these six rows must match getGreetingEffectTexts and the offset mapping,
        // because the index is the only thing passed on.
        List<ColorItemData> list = Arrays.asList(
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_off), 0, false,false),
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_breathing), 0, false,false),
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_gradient), 0, false,false),
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_flowing), 0, false,false),
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_music_rhythm), 0, false,false),
                new ColorItemData(getString(com.solreren.base.R.string.light_effect_music_flowing), 0, true,false)
        );
        if (greetingSelect >= 0 && greetingSelect < list.size()) {
            list.get(greetingSelect).setSelect(true);
        }
        colorControlDialog.setLottieData(getString(com.solreren.base.R.string.dynamic_lighting), list);
        // The UI index is stored as is, and setDynamicEffectValue converts it to the device value
        // before sending.
        colorControlDialog.setSelectCallback(selectIndex -> {
            greetingSelect = selectIndex;
            setSelectGrettingName(greetingSelect);
            setDynamicEffectValue(greetingSelect);
        });
        colorControlDialog.show();
    }

    private void setSelectLightName(int index){
        List<String> lightingOccasions = getLightingOccasionTexts();
        // Indices outside 0 to 2 leave the previous label unchanged.
        if(index >= 0 && index <lightingOccasions.size()){
            TextView lightTextView = findViewById(R.id.light_name);
            lightTextView.setText(lightingOccasions.get(index));
        }
    }

    private void setSelectGrettingName(int index){
        List<String> greetingEffects = getGreetingEffectTexts();
        // Indices outside 0 to 5 leave the previous label unchanged.
        if(index >= 0 && index <greetingEffects.size()){
            TextView gretingTextView = findViewById(R.id.greeting_name);
            gretingTextView.setText(greetingEffects.get(index));
        }
    }

    private List<String> getLightingOccasionTexts() {
        List<String> lightingOccasions = new ArrayList<>();
        lightingOccasions.add(getString(com.solreren.base.R.string.always_off));
        lightingOccasions.add(getString(com.solreren.base.R.string.always_on));
        lightingOccasions.add(getString(com.solreren.base.R.string.only_speaker_mode));
        return lightingOccasions;
    }

    private List<String> getGreetingEffectTexts() {
        List<String> greetingEffects = new ArrayList<>();
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_off));
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_breathing));
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_gradient));
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_flowing));
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_music_rhythm));
        greetingEffects.add(getString(com.solreren.base.R.string.light_effect_music_flowing));
        return greetingEffects;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in initView, so no events reach this screen once it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 保存自定义角度列表
     * @param machineId 设备ID
     * @param angleList 角度列表
     */
    public void saveAngleList(String machineId, List<Integer> angleList) {
        // A null or empty list removes the machine's key rather than storing an empty string.
        if (angleList == null || angleList.isEmpty()) {
            // 如果角度列表为空，删除该设备的键值
            SPUtils.remove(machineId);
            return;
        }
        // 将角度列表转换为字符串（以逗号分隔）
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < angleList.size(); i++) {
            sb.append(angleList.get(i));
            if (i < angleList.size() - 1) {
                sb.append(",");
            }
        }
        SPUtils.put(machineId, sb.toString());
    }

    /**
     * 读取自定义角度列表
     * @param machineId 设备ID
     * @return 角度列表（无则返回空列表）
     */
    public List<Integer> loadAngleList(String machineId) {
        // Asks SPUtils for the entry with "" as the fallback. A result that is not a String, or is
        // empty, yields an empty list.
        Object result = SPUtils.get(machineId, "");
        List<Integer> angleList = new ArrayList<>();
        if (result instanceof String) {
            String savedString = (String) result;
            if (!savedString.isEmpty()) {
                String[] parts = savedString.split(",");
                for (String part : parts) {
                    try {
                        // Parts that do not parse are skipped rather than failing the load, so
                        // "30,x,300" gives [30, 300].
                        angleList.add(Integer.parseInt(part.trim()));
                    } catch (NumberFormatException e) {
                        // 数字格式错误，跳过
                    }
                }
            }
        }
        return angleList;
    }
}

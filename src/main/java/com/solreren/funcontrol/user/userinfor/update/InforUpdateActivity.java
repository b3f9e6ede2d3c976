/*
 * Lets the user edit one profile field, chosen by the integer "type" extra (1 nickname, 2 mobile
 * phone, 3 WhatsApp id, 4 Facebook id), starting from the text in the "value" extra. onCreate
 * reads the extras, gets the view model, registers on the default EventBus and builds the views;
 * onResume then focuses a field and opens the keyboard. Tapping done checks the input, shows a
 * loading indicator and passes the field name and value to the view model. Its network result
 * comes back as EventBus messages that hide the loading and, on success, close the screen. Phone
 * numbers are shown split into area code and number, and are sent joined as "+area number".
 */
package com.solreren.funcontrol.user.userinfor.update;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.solreren.base.ToastUtils;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.user.userinfor.update.viewmodel.InforUpdateViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InforUpdateActivity extends BaseActivity implements View.OnClickListener {
    private InforUpdateViewModel inforUpdateViewModel;

    /**
     * Selects the field being edited; set once in onCreate and read by the title, field-name,
     * input-type and validation switches.
     */
    int type = 0;
    /**
     * Current value supplied by the caller; for type 2 it is split by parsePhoneNumber into the
     * area-code and number fields.
     */
    String value = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infor_update);
        type=getIntent().getIntExtra("type", 0);
        value=getIntent().getStringExtra("value");
        inforUpdateViewModel = new ViewModelProvider(this).get(InforUpdateViewModel.class);
        // The check avoids registering the same instance twice, which EventBus rejects with an
        // exception; onDestroy unregisters behind the matching check.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView();
    }


    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EditText editUpdate = findViewById(R.id.et_update);
        editUpdate.setHint(getTitleContent());
        TextView tvTitle = findViewById(R.id.tv_Title);
        tvTitle.setText(getTitleContent());
        ((TextView)findViewById(R.id.bar_done)).setText(com.solreren.base.R.string.update);
        findViewById(R.id.bar_done).setOnClickListener(this);
        findViewById(R.id.left_arrow).setOnClickListener(this);
        findViewById(R.id.clear_layout).setOnClickListener(this);
        // Phone mode allows digits only, capped at 15 characters, and shows the area-code field
        // with its title and spacer.
        if(type==2){
            editUpdate.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            editUpdate.setFilters(filters);
            findViewById(R.id.title_area).setVisibility(View.VISIBLE);
            findViewById(R.id.et_aera).setVisibility(View.VISIBLE);
            findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
            if(!value.isEmpty()){
                // For example "+86 13800000000" puts "86" in the area field and "13800000000" in
                // the number field.
                String[] split = parsePhoneNumber(value);
                ((EditText)findViewById(R.id.et_aera)).setText(split[0]);
                ((TextView)findViewById(R.id.et_update)).setText(split[1]);
            }
        }
        else {
            if(!value.isEmpty())
                editUpdate.setText(value);
        }
        setEditWatch();
    }


    /**
     * Focuses the field, moves the cursor to the end of any existing text, then asks the input
     * method to show the keyboard implicitly.
     */
    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if(editText.getText() != null) {
            int length = editText.getText().length();
            editText.setSelection(length);
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus-and-keyboard call runs 500 ms later on the field's own message queue. In phone
        // mode the area-code field receives focus instead of the number field.
        if(type==2)
            findViewById(R.id.et_aera).postDelayed(() -> showSoftInputFromWindow(this, (EditText) findViewById(R.id.et_aera)), 500);
        else findViewById(R.id.et_update).postDelayed(() -> showSoftInputFromWindow(this, (EditText) findViewById(R.id.et_update)), 500);
    }
    /**
     * Only the main field gets a watcher, so the clear button tracks whether its trimmed text is
     * empty. The area-code field has no watcher.
     */
    private void setEditWatch(){
        EditText etUpdate = findViewById(R.id.et_update);
        etUpdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPsw = etUpdate.getText().toString().trim();
                toggleClearButton(newPsw, R.id.clear_layout);
                if(newPsw.isEmpty()){

                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void toggleClearButton(String text, int clearViewId) {
        if (text.isEmpty()) {
            findViewById(clearViewId).setVisibility(View.GONE);
        } else {
            findViewById(clearViewId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.bar_done){
            EditText edit=findViewById(R.id.et_update);
            String value=edit.getText().toString().trim();
            // Focus moves to the done button before the keyboard is closed, so no edit field keeps
            // the cursor.
            findViewById(R.id.bar_done).requestFocus();
            JGManager.getInstance().shutKeyBoard(this);
            if(type==2){
                String area=((EditText)findViewById(R.id.et_aera)).getText().toString().trim();
                // With area "86" and number "13800000000", the value sent becomes "+86
                // 13800000000". parsePhoneNumber splits this same form.
                value="+"+area+" "+value;
                // An empty number clears the phone: "" is sent at once, even when an area code was
                // typed, and the area check below is skipped.
                if(edit.getText().toString().trim().isEmpty()){
                    showCommonLoading();
                    inforUpdateViewModel.updateInfor(this.getBaseContext(), getField(), "");
                    return;
                }
                if(area.isEmpty()&&!edit.getText().toString().trim().isEmpty()){
                    ToastUtils.showShort(getString(com.solreren.base.R.string.invalid_phone_number));
                    return;
                }
            }
            else if(type==1){
                // The nickname takes the sign-up rule: not empty, at most 16 characters. Types 3
                // and 4 are sent without validation.
                if(value.isEmpty()){
                    return;
                }
                if(value.length()>16){
                    ToastUtils.showShort(getString(com.solreren.base.R.string.max_nick_name));
                    return;
                }
            }
            // The loading indicator stays up until the view model posts MSG_HIDE_WAITING or
            // MSG_UPDATE_INFOR_SUC, which onJGKongEventGet handles.
            showCommonLoading();
            inforUpdateViewModel.updateInfor(this.getBaseContext(), getField(), value);
        }
        else if(id==R.id.left_arrow){
            JGManager.getInstance().shutKeyBoard(this);
            finish();
        }
        else if(id==R.id.clear_layout){
            clearEdit(R.id.et_update, R.id.clear_layout);
        }
    }

    /**
     * Clearing a non-empty field fires the text watcher, which hides the button. An already empty
     * field only has its button hidden.
     */
    private void clearEdit(int editTextId, int clearLayoutId) {
        EditText editText = findViewById(editTextId);
        if (editText.getText().toString().trim().isEmpty()) {
            findViewById(clearLayoutId).setVisibility(View.GONE);
        } else {
            editText.setText("");
        }
    }

    private String getTitleContent(){
        switch (type){
            case 1:
                return getResources().getString(com.solreren.base.R.string.nick_name);
            case 2:
                return getResources().getString(com.solreren.base.R.string.mobile_phone);
            case 3:
                return getResources().getString(com.solreren.base.R.string.whatsapp_id);
            case 4:
                return getResources().getString(com.solreren.base.R.string.facebook_id);
        }
        return "";
    }

    /**
     * Key used in the JSON body the view model sends; any type other than 1 to 4 yields "" as the
     * key.
     */
    private String getField(){
        switch (type){
            case 1:
                return "nickname";
            case 2:
                return "mobile";
            case 3:
                return "whatsappId";
            case 4:
                return "facebookId";
        }
        return "";
    }

    /**
     * Splits at the first space after trimming and drops the first character of the part before
     * it. "+86 138" gives ["86", "138"], "+86" with no space gives ["86", ""], and "12345" gives
     * ["", "12345"].
     */
    public static String[] parsePhoneNumber(String phoneNumber) {
        phoneNumber = phoneNumber.trim();
        int spaceIndex = phoneNumber.indexOf(' ');
        String areaCode = "";
        String number = phoneNumber;
        if (spaceIndex == -1) {
            if(phoneNumber.startsWith("+")){
                areaCode = phoneNumber.substring(1);
                number = "";
            }
        } else {
            areaCode = phoneNumber.substring(1, spaceIndex);
            number = phoneNumber.substring(spaceIndex).trim();
        }
        if (number.isEmpty()) {
            number = "";  // 保持为空字符串
        }
        return new String[]{areaCode, number};
    }
    /**
     * Runs on the main thread, so it can dismiss the indicator and call finish. Success closes the
     * screen; the hide message only removes the loading.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData event) {
        if(JGStringConfig.MSG_UPDATE_INFOR_SUC.equals(event.getEventName())){
            dismissCommonLoading();
            finish();
        }
        else if(JGStringConfig.MSG_HIDE_WAITING.equals(event.getEventName())){
            dismissCommonLoading();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this finished activity.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

}

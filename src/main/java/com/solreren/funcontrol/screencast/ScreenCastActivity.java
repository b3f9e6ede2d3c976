/*
 * Hosts the cast dialog: it creates the ScreenCastViewModel, hands it to a ProjectionScreenDialog
 * that is shown straight away, and relays events to that dialog. Device list updates from the view
 * model are de-duplicated before they reach the dialog. EventBus events deliver connection changes
 * and disconnects, and the exit event finishes the activity. Activity results and permission
 * results are passed on to the view model.
 */
package com.solreren.funcontrol.screencast;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.funcontrol.screencast.bean.ScreenDevice;
import com.solreren.funcontrol.screencast.viewmodel.ScreenCastViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.barutils.ImmersionBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScreenCastActivity extends BaseActivity {
    private static final String TAG ="MainActivity";
    private ProjectionScreenDialog mProjectionScreenDialog;
    private ScreenCastViewModel screenCastViewModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cast);
        // Registering is guarded because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        screenCastViewModel = new ViewModelProvider(this).get(ScreenCastViewModel.class);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.0f).init();

        // The notification permission is requested only on API 33 and newer, and only while
        // notifications are disabled; the result goes to the view model through
        // onRequestPermissionsResult.
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled() && Build.VERSION.SDK_INT >=33){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.POST_NOTIFICATIONS},4660);
        }

        // The dialog is created before the observer is attached, so the first device-list emission
        // already has a dialog to fill.
        showCastDialog();
        initObserver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JGInforTips.getInstance().dismissLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // removeHandle stops the dialog's watchdog and the view model's handlers so that they do
        // not fire after the activity is destroyed.
        try{
            mProjectionScreenDialog.removeHandle();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        String msgType = jgKongData.getEventName();
        Object data = jgKongData.getData();
        // The dialog posts this exit event on cancel, on most touches, from the close icon and at
        // the end of exitProjection, and each one finishes this activity.
        if (JGStringConfig.MSG_EXIT_CAST_VIEW.equals(msgType)) {
            finish();
        } else if (JGStringConfig.MSG_CAST_STATE_CHANGE.equals(msgType)) {
            if (data != null) {
                // The payload is cast to ScreenDevice; a device with an empty name is treated as a
                // disconnect by connectStateChange.
                ScreenDevice obj = (ScreenDevice) data;
                mProjectionScreenDialog.connectStateChange(obj);
            }
        }else if(JGStringConfig.MSG_CAST_DISCONNECT.equals(msgType)){
            if(data != null){
                // The payload is unboxed as an int SDK type and passed to the dialog.
                int sdkType = (int)data;
                mProjectionScreenDialog.otherDisconnectCast(sdkType);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        screenCastViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        screenCastViewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showCastDialog() {
        mProjectionScreenDialog = new ProjectionScreenDialog(this);
        // The callback does nothing, so the dialog's connection-change notices have no effect
        // here.
        mProjectionScreenDialog.setCastingStateChangeCallback((is)->{
        });
        mProjectionScreenDialog.setViewModel(screenCastViewModel);
        mProjectionScreenDialog.show();
    }

    private void initObserver() {
        screenCastViewModel.getDeviceList().observe(this, new Observer<List<ScreenDevice>>() {
            @Override
            public void onChanged(List<ScreenDevice> newValues) {
                List<ScreenDevice> mItemListdata = removeDuplicates(newValues);
                mProjectionScreenDialog.handleListDataUpdate(mItemListdata);
            }
        });
    }

    private List<ScreenDevice> removeDuplicates(List<ScreenDevice> devices) {
        // LinkedHashSet keeps the first-seen order and drops entries that are equal under
        // ScreenDevice's equals and hashCode; for example, [A, B, A] becomes [A, B].
        LinkedHashSet<ScreenDevice> set = new LinkedHashSet<>(devices);
        return new ArrayList<>(set);
    }


}

/*
 * Requests Android runtime permissions but limits repeat prompts for the same permission: the time
 * of each request is saved through SPUtils as a JSON object mapping a permission to milliseconds.
 * applyPermission checks canApplyPermission first. Within 48 hours of the last recorded request,
 * it shows a dialog that names the permission's group and offers the app settings page instead of
 * asking again. The record map is loaded lazily on first use by either the check or the save, and
 * each save rewrites it in full. The location and camera checks bypass this record and prompt
 * directly.
 */
package com.solreren.uicommon.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.uicommon.R;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JGPermissionManager {

    /**
     * 48 hours in milliseconds: 48 × 3600 × 1000 = 172800000.
     */
    private static final Long INTERVAL_TIME = 172800000L; //48小时

    public static final int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * Null until first use; initPermissionRecord fills it from the saved JSON.
     */
    private ConcurrentHashMap<String, Long> mPermissionReqRecord;
    private Context mContext;
    private ConcurrentHashMap<String, String> mPermissionGroup;

    public static JGPermissionManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final JGPermissionManager instance = new JGPermissionManager();
    }

    private JGPermissionManager() {
        // Holds the application context, so the singleton keeps no Activity; dialogs still use the
        // passed Activity for their window.
        mContext = JGNetGlobal.getApplicationContext();
    }

    public void checkLocationPermission(Activity activity) {

        if (Build.VERSION.SDK_INT >= 23) {
            // Prompts only when not yet granted and only on API 23 or higher; the activity's
            // result callback receives request code 1.
            if (ContextCompat.checkSelfPermission(JGNetGlobal.getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

    }

    public void checkCameraPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(JGNetGlobal.getApplicationContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
            }
        }

    }

    //权限申请时间记录
    private void initPermissionRecord() {
        // The map is created before parsing, so a missing, empty or malformed saved value leaves
        // an empty or partly filled map rather than null, and the lazy checks do not reload it.
        mPermissionReqRecord = new ConcurrentHashMap<>();
        String res = (String) SPUtils.get(JGStringConfig.MSG_PERMISSION_REQ, "");
        if (TextUtils.isEmpty(res)) {
            return;
        }
        try {
            JSONObject tmp = new JSONObject(res);
            for (Iterator it = tmp.keys(); it.hasNext();) {
                String permission = (String) it.next();
                // getLong throws on a non-numeric value; the catch then ends the loop, keeping the
                // entries read before it.
                long time = tmp.getLong(permission);
                mPermissionReqRecord.put(permission, time);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //本业务暂无需进一步回调，需要相关回调可在onRequestPermissionsResult中自行确认再处理
    public void applyPermission(Activity activity, String permission, int requestCode) {
        if(Build.VERSION.SDK_INT < 23) {
            return;
        }

        if (activity == null || TextUtils.isEmpty(permission)) {
            return ;
        }

        // The time is saved before the system prompt, so even a refused or dismissed prompt starts
        // the 48-hour wait.
        if (canApplyPermission(permission)) { // 是否可以申请权限

            setPermissionReqTime(permission, System.currentTimeMillis());//记录本次申请权限的时间
            activity.requestPermissions(new String[]{permission}, requestCode);

        } else { // 提示申请权限

            showPermissionReqDialog(activity, permission);

        }
    }

    //默认的申请权限对话框
    private void showPermissionReqDialog(Activity activity, String permission) {
        // A null or empty group name, such as for a permission with no group lookup, skips the
        // dialog entirely.
        final String tmpTip = getPermissionGroupName(permission);
        if (TextUtils.isEmpty(tmpTip)) {
            return;
        }
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        // Inflated with the application context; the title format takes the group name once and
        // the content format takes it twice.
        View view = View.inflate(mContext, R.layout.dialog_permission_request, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(String.format(activity.getString(R.string.permission_title), tmpTip));
        ((TextView) view.findViewById(R.id.dialog_content)).setText(String.format(activity.getString(R.string.permission_content), tmpTip, tmpTip));
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);

        //作用是取消
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //作用是确定
        dialog.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system settings page, where the user can grant the permission
                // by hand.
                goToAppSetting();
                dialog.dismiss();
            }
        });
    }

    //跳转到设置页
    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        // Starting an activity from the application context requires NEW_TASK, since that context
        // has no task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    //记录本次权限申请时间
    private void setPermissionReqTime(String permission, Long reqTime) {
        // Empty names and non-positive times are ignored, and nothing is saved.
        if (TextUtils.isEmpty(permission) || reqTime < 1) {
            return;
        }

        if (mPermissionReqRecord == null) {
            initPermissionRecord();
        }

        if (mPermissionReqRecord.containsKey(permission)) {
            mPermissionReqRecord.replace(permission, reqTime);
        } else {
            mPermissionReqRecord.put(permission, reqTime);
        }
        // The whole map is serialized and saved on every call, overwriting the previous stored
        // value.
        JSONObject tmp = new JSONObject(mPermissionReqRecord);
        SPUtils.put(JGStringConfig.MSG_PERMISSION_REQ, tmp.toString());
    }

    //是否可再次申请权限
    public boolean canApplyPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        boolean result = true;
        if (mPermissionReqRecord == null) {
            initPermissionRecord();
        }

        // 判断是否需要申请，如果已经申请过，满足不再申请时间需要跳出权限申请对话框
        if (mPermissionReqRecord.containsKey(permission)
                && mPermissionReqRecord.get(permission) >= (System.currentTimeMillis() - INTERVAL_TIME)) {

            // Blocked when the last request is at or after now minus 48 hours: for a request at
            // hour 0, a check at hour 47 returns false and one at hour 49 returns true.
            result = false;

        }

        return result;
    }

    //判断是否已经授权
    //在Android 6.0以上的系统上，即便targetSdkVersion<23，安装时权限默认没有被授予，
    //所以仍需要检查权限。
    public boolean hasThisPermission(String permission) {
        if(Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    //申请的权限所属分组名称
    public String getPermissionGroupName(String permission) {
        PackageManager pm = mContext.getPackageManager();
        try {
            // Below Android Q the group comes from the platform's permission info; from Q on it
            // comes only from the local two-entry map, so any permission other than CAMERA and
            // WRITE_EXTERNAL_STORAGE yields null there.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {//小于 AndroidQ 版本
                PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
                return permissionGroupInfo.loadLabel(pm).toString();
            } else {
                String group = getPermissionGroup().get(permission);
                if (TextUtils.isEmpty(group)) { // group 可能为空。
                    return null;
                }
                PermissionGroupInfo permissionGroupInfo = pm.getPermissionGroupInfo(group, 0); // 若 group 为空会报空指针异常
                return permissionGroupInfo.loadLabel(pm).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown permission or group name ends up here, and the method returns an empty
            // string.
            e.printStackTrace();
        }
        return "";
    }

    //存放权限与权限组关联
    private ConcurrentHashMap<String, String> getPermissionGroup() {
        // Rebuilt on every call and only read from.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

        map.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA); // 拍照
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE); // 存储

        return map;
    }

}

/*
 * Holds app-wide helpers for barcode and QR scan flows, reached through one lazily created shared
 * instance: saving scan images, showing loading and permission-description dialogs, checking
 * network and device connection, and turning a scanned link into a ScanCodeBean. parseScanCode
 * URL-decodes the text with toURLEncoded, splits its query with URLRequest and TruncateUrlPage,
 * reads the JSON in the jkparam parameter, and then either marks the result for IP connection or
 * calls jumpPage, which posts EventBus events. The beanData and dialog fields are shared across
 * calls, so the most recent scan and the most recent dialog replace earlier ones.
 */
package com.solreren.funcontrol.infor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import cn.bertsir.zbar.QrConfig;

import com.solreren.base.ToastUtils;
import com.solreren.base.Utils;
import com.solreren.bean.ScanCodeBean;
import com.solreren.config.JGNetGlobal;
import com.solreren.config.JGStringConfig;
import com.solreren.config.ThreadUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.devicecontrol.R;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.MyApplication;
import com.solreren.funcontrol.activity.ui.ConnectDeviceActivity;
import com.solreren.net.NetWorkMonitorManager;
import com.solreren.uicommon.utils.DialogPermissionDesc;
import com.solreren.uicommon.utils.DialogUtil;
import com.solreren.uicommon.utils.IntentUtils;
import com.solreren.uicommon.view.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息提示类（单例模式）
 */
public class JGInforTips {

  private static final int MAX_ACT_NUM = 6;

  /**
   * The holder class is loaded only on the first getInstance call, so the instance is created
   * lazily and the JVM's class initialization guarantees a single instance.
   */
  private static class SingletonHolder {
    private static final JGInforTips instance = new JGInforTips();
  }

  public static JGInforTips getInstance() {
    return JGInforTips.SingletonHolder.instance;
  }

  /**
   * 保存为本地图片，并在名称加上编号的操作
   *
   * @param context 上下文参数
   * @param data    二维码图片
   */
  public void saveImageToGallery(Context context, byte[] data) {
    // Writing is attempted only when external storage is mounted; otherwise the user gets a toast
    // and nothing is written.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File folder = null;
      folder = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
      if (!folder.exists()) {
        folder.mkdir();
      }
      // Names the file after the current time in milliseconds, e.g. 1700000000000.jpg, so repeated
      // saves get different names.
      String bitName = System.currentTimeMillis() + ".jpg";
      File file = new File(folder, bitName);
      // Write failures are only printed; the gallery insert and media scan below still run with
      // the same file.
      try {
        FileOutputStream fout = new FileOutputStream(file);
        fout.write(data, 0, data.length);
        fout.flush();
        fout.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      // 通知图库更新
      try {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), bitName, null);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      // Asks the media scanner to index the new file so it shows in gallery apps.
      context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    } else {
      ToastUtils.showShort(context.getResources().getString(R.string.needopen));
    }
  }

  private LoadingDialog mLoadingDialog = null;

  /**
   * 展示带标示语的加载框
   *
   * @param Msg
   */
  public void showLoading(Context mContext, String Msg, boolean waitBack) {
    try {
      // dismissLoading clears mLoadingDialog, so the null check that follows always holds and each
      // call builds a new dialog with the latest message and cancelable flag.
      dismissLoading();
      if (mLoadingDialog == null) {
        mLoadingDialog = new LoadingDialog(mContext, Msg);
        // waitBack decides whether the back key can cancel the dialog.
        mLoadingDialog.setCancelable(waitBack);
      }
      if (!mLoadingDialog.isShowing()) {
        mLoadingDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 取消加载框
   */
  public void dismissLoading() {
    try {
      if (mLoadingDialog != null) {
        mLoadingDialog.dismiss();
        mLoadingDialog = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 检查是否已在本地连接设备，未连接时跳转到连接设备页面
   *
   * @return 已连接返回true
   */
  public boolean dewarpingRun(boolean isKnow, Context mContext) {
    // Returns true only when DeviceManager reports a local connection; otherwise it opens
    // ConnectDeviceActivity and returns false so the caller can stop.
    if (!DeviceManager.getInstance().isLocalConnect()) {
      IntentUtils.getInstence().intent(ConnectDeviceActivity.class);
      return false;
    }
    return true;
  }

  /**
   * 获取通用默认的二维码扫描配置
   *
   * @return
   */
  public QrConfig getCommonCfg() {
    QrConfig qrConfig = new QrConfig.Builder()
            .setCornerColor(Color.parseColor("#E42E30"))   //设置扫描框颜色
            .setLineColor(Color.parseColor("#E42E30"))     //设置扫描线颜色
            .setLineSpeed(2 * 1000)         //设置扫描线速度
            .setScanType(1)      //设置扫码类型
            .setScanViewType(0)        //设置扫描框类型
            .setCustombarcodeformat(57)        //自定义码的格式
            .setIsOnlyCenter(false)     //是否只识别框中内容
            .setTitleBackgroudColor(Color.parseColor("#262020"))  //设置标题背景颜色
            .setTitleTextColor(Color.WHITE)               //设置标题字体颜色
            .setShowZoom(true)             //是否开启手动调距
            .setAutoZoom(true)             //是否自动调距
            .setFingerZoom(true)           //是否开启双指缩放
            .setDoubleEngine(true)         //是否开启双引擎识别
            .setScreenOrientation(1)//设置屏幕方向
            .setLooperScan(false)	      //二维码连扫
            .setScanLineStyle(3)//扫描线的样式
            .setAutoLight(true)//是否开启自动光亮
            .setShowVibrator(true)         //是否开启震动
            .create();

    return qrConfig;
  }

  ScanCodeBean beanData = null;

  /**
   * 解码二维码有效信息
   *
   * @param scanResult
   * @return
   */
  public ScanCodeBean parseScanCode(String scanResult) {
    // A new bean replaces the shared field on each scan, and jumpPage reads that field later.
    beanData = new ScanCodeBean();
    String str;
    String tar = "";
    try {
      // URL-decodes first. For example, "app?jkparam=%7B%22type%22%3A%22connect%22%7D" becomes
      // "app?jkparam={"type":"connect"}", and URLRequest then maps jkparam to {"type":"connect"}.
      str = JGInforTips.getInstance().toURLEncoded(scanResult);
      Map<String, String> mapRequest = JGInforTips.getInstance().URLRequest(str);
      if (mapRequest.containsKey("jkparam")) {
        tar = mapRequest.get("jkparam");
        if (!TextUtils.isEmpty(tar)) {
          // When offline, a toast is shown and the bean returns with no return type set, which
          // differs from the invalid-code result at the end.
          if (!JGInforTips.getInstance().toastNetIsConnect(true)) {
            return beanData;
          }
          JSONObject jo = new JSONObject(tar);
          //IP地址
          String ip = "";
          if (jo.has("ip")) {
            ip = jo.getString("ip");
          }
          //SN
          String sn = "";
          if (jo.has("sn")) {
            sn = jo.getString("sn");
          }
          //跳转页面
          String jump = "";
          if (jo.has("jump")) {
            jump = jo.getString("jump");
          }
          //Id
          int id = -1;
          // getInt throws JSONException when id is not numeric; that exception skips to the
          // invalid-code toast below.
          if (jo.has("id")) {
            id = jo.getInt("id");
          }

          beanData.setSn(sn);
          beanData.setJump(jump);
          beanData.setIp(ip);
          beanData.setId(id);

          //type 跳转类型，connect为连接设备
          //ip 待连接设备ip地址
          //sn 待连接设备sn码
          //id 待连接设备id号
          //jump 跳转页面
          if (jo.has("type") && "connect".equals(jo.getString("type")) && Utils.isCorrectIp(ip)) {//需要连接设备, 尝试连接.
            tryConnectIp(beanData, ip, sn);
          } else {
            //这里不需要连接设备
            beanData.setRetType(JGStringConfig.TYPE_JUMP);
            //不是连接设备，直接进行跳转页面
            if (!"".equals(jump) && !"device".equals(jump)) {
              JGInforTips.getInstance().jumpPage(jump);
              EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SCAN_FINISH));
            }
          }
          return beanData;
        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
    }
    //都不满足
    if (MyApplication.currentActivity != null) {
      ToastUtils.showShort(MyApplication.currentActivity.getString(com.solreren.base.R.string.please_qv));
    }
    beanData.setRetType(JGStringConfig.TYPE_RET_TOASET);
    return beanData;
  }

  /**
   * 跳转页面（内部可以自己选择跳转至Flutter页面或者其他原生)
   *
   * @param jump
   */
  public void jumpPage(String jump) {
    // "device" is replaced by the jump stored from the most recent parse, as long as that stored
    // jump is not empty.
    if (beanData != null && !"".equals(beanData.getJump())) {
      if ("device".equals(jump)) {
        jump = beanData.getJump();
      }
    }
    //"fitting":平整页，"pattern":图案页，"ambience"光效页面
    if ("pattern".equals(jump)) {
      EventBus.getDefault().post(new JGKongData("FLUTTER_DEWARPING", true));
    } else if ("fitting".equals(jump)) {
      EventBus.getDefault().post(new JGKongData("FLUTTER_FITTING", true));
    } else if ("ambience".equals(jump)) {
      EventBus.getDefault().post(new JGKongData("EVENT_AMBIENCE", true));
    }
  }

  /**
   * 检测网络是否连通
   *
   * @return
   */
  public boolean toastNetIsConnect(boolean isShow) {
    // A network type of 0 is treated as disconnected, and the toast appears only when isShow is
    // true and an activity is current.
    int netWorkState = NetWorkMonitorManager.getAPNType(JGNetGlobal.getApplicationContext());
    //断网时给出提示
    if (isShow && netWorkState == 0) {
      if (MyApplication.currentActivity != null) {
        ToastUtils.showShort(MyApplication.currentActivity.getString(com.solreren.base.R.string.network_error));
      }
    }
    return (netWorkState != 0);
  }

  /**
   * @param url
   * @return json_str Url解码
   */
  public static String toURLEncoded(String url) {
    // Null and empty input return "", and a decoding failure also returns "", so callers never
    // receive null.
    url = url == null ? "" : url;
    if (url.equals("")) {
      return "";
    }
    try {
      url = URLDecoder.decode(url, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    return url;
  }

  /**
   * @param strURL
   * @return key_value json_obj
   */
  public Map<String, String> URLRequest(String strURL) {
    // Returns an empty map when the text has no query part.
    Map<String, String> result = new HashMap<String, String>();
    String promt = TruncateUrlPage(strURL);
    if (promt == null)
      return result;
    String strs[] = promt.split("[&]");
    for (String str : strs) {
      // Only the text between the first and second '=' is kept as the value, so "a=b=c" maps a to
      // b; a bare key such as "flag" maps to "".
      String[] key_value = str.split("[=]");
      if (key_value.length > 1) {
        result.put(key_value[0], key_value[1]);
      } else {
        if (!"".equals(key_value[0])) {
          result.put(key_value[0], "");
        } //参数都无
      }

    }
    return result;
  }

  private static String TruncateUrlPage(String strURL) {
    String strAllParam = null;
    // The whole string is lowercased before splitting, so keys and values, including the JSON
    // inside jkparam, reach the caller in lowercase.
    strURL = strURL.trim().toLowerCase();
    // Only the text between the first and second '?' is used. "a?x=1" yields "x=1", while "a?"
    // yields null because split drops trailing empty strings.
    String[] arrSplit = strURL.split("[?]");
    if (strURL.length() > 1) {
      if (arrSplit.length > 1) {
        if (arrSplit[1] != null) {
          strAllParam = arrSplit[1];
        }
      }
    }
    return strAllParam;
  }

  /**
   * 扫描二维码之后的连接状态处理
   */
  private void tryConnectIp(ScanCodeBean beanData, String ip, String sn) {
    beanData.setIp(ip);
    // Posts scan-finished before setting the return type, so subscribers are notified while the
    // bean is still being filled in.
    EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SCAN_FINISH));
    beanData.setRetType(JGStringConfig.TYPE_RET_IP_CONNECT);
  }


  /**
   * 在同一个网络，给出提示设置, 扫码的逻辑！
   */
  public void showLocalWifiNeed(Context context) {
    // Dialog work is sent to the UI thread, so this method can be called from any thread.
    ThreadUtils.runOnUiThread(new Runnable() {
      public void run() {
        try {
          DialogUtil dialogUtil = new DialogUtil(context, com.solreren.base.R.style.DialogTheme);
          dialogUtil.setMessage(context.getString(com.solreren.base.R.string.same_wifi));
          dialogUtil.setLeft_btn(context.getResources().getString(com.solreren.base.R.string.cancel));
          dialogUtil.setRight_btn(context.getString(com.solreren.base.R.string.setwifi));
          dialogUtil.setRight_btnColor(com.solreren.base.R.color.black);
          dialogUtil.setBtnClickCallback(new DialogUtil.BTNClickCallback() {
            public void leftBtnClick() {
              // Both the cancel button and any dismissal post the same exit event, so subscribers
              // should handle receiving it more than once.
              EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SCAN_WARINGDIALOG_EXIT));
            }

            public void rightBtnClick() {
              //启动设置的activity
              Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
              context.startActivity(i);
            }
          });
          dialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SCAN_WARINGDIALOG_EXIT));
            }
          });
          dialogUtil.show();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 权限说明弹窗
   */
  DialogPermissionDesc dialogPermissionUtil = null;

  private final static int MSG_DISMISS_DIALOG_PERMISSION = 3;
  /**
   * The default auto-close delay is 5 × 60 × 1000 = 300000 ms (five minutes); the quick delay is
   * 1000 ms.
   */
  private final static int MSG_DISMISS_DIALOG_PERMISSION_DEFAULT_TIME = 5 * 60 * 1000;
  private final static int MSG_DISMISS_DIALOG_PERMISSION_QUICK_TIME = 1000;

  /**
   * Runs on the main looper, so the delayed dismissal always touches the dialog on the UI thread,
   * whichever thread scheduled it.
   */
  private final Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MSG_DISMISS_DIALOG_PERMISSION) {
        handler.removeMessages(MSG_DISMISS_DIALOG_PERMISSION);
        disMissDescDialog();
      }
    }
  };

  /**
   * 权限的提示样式都是统一的，这里提供信息展示
   *
   * @param context
   * @param title
   * @param msg
   */
  public void popPermissionDesc(Context context, String title, String msg) {
    // Clears any pending close before scheduling a new five-minute one, so only one timed
    // dismissal is pending at a time.
    handler.removeMessages(MSG_DISMISS_DIALOG_PERMISSION);
    handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS_DIALOG_PERMISSION), MSG_DISMISS_DIALOG_PERMISSION_DEFAULT_TIME);
    // Closes any dialog that is already open before creating the new one, so at most one
    // description dialog is shown.
    disMissDescDialog();
    dialogPermissionUtil = new DialogPermissionDesc(context, com.solreren.base.R.style.DialogTheme);
    dialogPermissionUtil.setTitle(title);
    dialogPermissionUtil.setMessage(msg);
    dialogPermissionUtil.show();
  }

  /**
   * 设置快速关闭
   */
  public void disMissPermissionDescDialog() {
    handler.removeMessages(MSG_DISMISS_DIALOG_PERMISSION);
    // Replaces the pending timer with a one-second one instead of closing at once; calling it with
    // no dialog open only results in a no-op dismissal.
    handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS_DIALOG_PERMISSION), MSG_DISMISS_DIALOG_PERMISSION_QUICK_TIME);
  }

  /**
   * 权限提示的类操作
   */
  public void disMissDescDialog() {
    // Safe to call repeatedly; the field is cleared so a later timer message does nothing.
    if (dialogPermissionUtil != null) {
      dialogPermissionUtil.dismiss();
      dialogPermissionUtil = null;
    }
  }

}

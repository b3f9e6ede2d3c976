/*
 * Drives screen casting to receivers found on the local network, built on the cast library's
 * discovery and recording services. prepareCast must run first, with an Activity: it stores the
 * context, attaches the discovery listener, and starts and binds RecordScreenService, whose sender
 * listener then posts connection changes through EventBus. Discovered DeviceInfo entries collect
 * in castDeviceList, which is mapped to ScreenDevice lists for the scan callback. connectDevice
 * matches a ScreenDevice, shows a floating window, may request RECORD_AUDIO, then requests screen
 * capture; the host must forward onRequestPermissionsResult and onActivityResult so recording
 * starts with currentDevice and hasAudioPermission set by the earlier steps.
 */
package com.solreren.funcontrol.screencast.controller

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.Gravity

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dalsaria.castscreen.CastSdkVersion
import com.dalsaria.castscreen.RecordScreenService
import com.dalsaria.castscreen.config.CastConfig
import com.dalsaria.castscreen.config.Resolutions
import com.dalsaria.castscreen.discover.CastScreenDiscoverService
import com.dalsaria.castscreen.discover.OnDiscoveryListener
import com.dalsaria.castscreen.entity.DeviceInfo
import com.dalsaria.castscreen.stream.sender.OnSenderListener
import com.dalsaria.castscreen.utils.LogUtils
import com.solreren.base.R
import com.solreren.config.JGNetGlobal
import com.solreren.config.JGStringConfig
import com.solreren.config.events.JGKongData
import com.solreren.funcontrol.screencast.ScreenCastActivity
import com.solreren.funcontrol.screencast.bean.ScreenDevice
import com.solreren.funcontrol.screencast.inter.CastScanResultCallback
import com.solreren.funcontrol.screencast.inter.CastScreenController
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern

import org.greenrobot.eventbus.EventBus

/**
 * 当贝投屏
 */
class DalsaRiaCastController : CastScreenController {

    /**
     * The request codes only identify this controller's results among those the host activity
     * forwards, so they must differ from each other and from the host's own codes.
     */
    companion object {
        private const val FLOAT_TAG: String = "ScreenCastFloat"
        private const val TAG = "DalsaRiaCastController"
        private const val PERMISSION_RECORD_SCREEN_CODE = 0x1234
        private const val PERMISSION_RECORD_AUDIO_CODE = 0x1235
    }


    /**
     * The same tag creates the floating window in createFloat and dismisses it in onActivityResult
     * when capture is refused.
     */
    private val floatTag: String = FLOAT_TAG

    /**
     * Set only in prepareCast; checkPermissions, startCastService, createFloat and
     * requestRecording read it, so calling them earlier throws
     * UninitializedPropertyAccessException. Several paths also need it to be an Activity.
     */
    private lateinit var mContext: Context
    /**
     * 投屏发现服务
     */
    private val castScreenDiscoverService: CastScreenDiscoverService by lazy { CastScreenDiscoverService(JGNetGlobal.getApplicationContext()) }

    /**
     * 已发现的投屏设备
     */
    private var castDeviceList = mutableListOf<DeviceInfo>()

    /*
    当前需要投屏的设备
     */
    private var currentDevice: DeviceInfo? = null

    /**
     * Null until prepareCast runs, and requestRecording does nothing while it is null.
     */
    private var mediaProjectionManager: MediaProjectionManager? = null
    private var mListLastUpateTime: Long = 0
    /**
     * Set just before the capture request by grantedAudioPermission or deniedAudioPermission, then
     * passed to startRecord once capture is granted.
     */
    private var hasAudioPermission = false
    /**
     * While null, changeList returns without building a list, so discovery still fills
     * castDeviceList but nothing is reported.
     */
    private var castScanResultCallback: CastScanResultCallback? = null
    /**
     * Assigned only in onServiceConnected; startCastService binds only while this is still null.
     */
    private var recordScreenService: RecordScreenService? = null

    /**
     * RecordService服务已开启
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName?,
            service: IBinder?
        ) {
            // Assumes the binder is the service's own RecordBinder, as bound in startCastService;
            // any other binder type would throw here.
            val recordBinder = service as RecordScreenService.RecordBinder
            Log.d(TAG, "onServiceConnected: ")
            recordBinder.getRecordService().also {
                it.setNotificationStartActivity(ScreenCastActivity::class.java)
                it.setNotificationIcon(R.mipmap.ic_launcher)
                it.setNotificationText("")
                it.setSenderListener(object : OnSenderListener {
                    override fun onConnecting(device: DeviceInfo?) {
                        Log.d(TAG, "onConnecting:${device?.ip} ${device?.showName}")
                    }

                    override fun onConnected(device: DeviceInfo?) {
                        Log.d(TAG, "onConnected:${device?.ip} ${device?.showName}")
                        // Playback is muted while a receiver is connected; the disconnect and
                        // socket-failure callbacks, stopCast and disconnectDevice unmute it.
                        recordScreenService?.setMute(true)
                        device?.let {
                            // Built the same way as the entries in changeList, so subscribers can
                            // match the posted device to listed ones by name and ip.
                            val dev = ScreenDevice(it.showName, it.ip, 1)
                            EventBus.getDefault().post(
                                JGKongData(
                                    JGStringConfig.MSG_CAST_STATE_CHANGE,
                                    dev
                                )
                            )
                        }

                    }

                    override fun onDisConnected(device: DeviceInfo?) {
                        Log.d(TAG, "onDisConnected:${device?.ip} ${device?.showName}")
                        recordScreenService?.setMute(false)
                        // Posted for every disconnect, with no device details in the payload.
                        EventBus.getDefault().post(JGKongData(JGStringConfig.MSG_CAST_DISCONNECT, 1))
                    }

                    override fun onSocketConnectFail(device: DeviceInfo?) {
                        Log.d(TAG, "onSocketConnectFail:${device?.ip} ${device?.showName}")
                        recordScreenService?.setMute(false)
                    }

                    override fun onNetGood() {
                        Log.d(TAG, "onNetGood")
                    }

                    override fun onNetBad() {
                        Log.d(TAG, "onNetBad")
                    }
                })
            }.also { recordScreenService = it }
            // A device the service already reports as its cast target is added to the known list,
            // so connectDevice and isHaveDevice can find it; changeList is not called, so the scan
            // callback hears of it only with the next discovery change.
            recordScreenService?.getCastDevice()?.let { foundDevice(it) }
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * The listener is attached before the service starts. Without an Activity context the service
     * is neither started nor bound.
     */
    override fun prepareCast(context: Context) {
        mediaProjectionManager =
            context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mContext = context
        initListener()
        startCastService()
    }

    override fun startScan() {
        // Turns on the library's logging each time discovery starts.
        LogUtils.isLoggable = true;
        castScreenDiscoverService.startDiscover()
    }


    /**
     * Only a one-entry RECORD_AUDIO result with the audio request code continues; grant and denial
     * both go on to the capture request and differ only in the audio flag. checkPermissions runs
     * for every result, and its Boolean is discarded.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSION_RECORD_AUDIO_CODE && permissions.size == 1 && grantResults.size == 1) {
            if (permissions[0] == Manifest.permission.RECORD_AUDIO && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grantedAudioPermission()
            } else {
                deniedAudioPermission()
            }
        }

        checkPermissions()
    }

    /**
     * 检测权限
     */
    private fun checkPermissions(): Boolean {
        // Below Android Q nothing is checked here, so the result is true.
        var pass = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val foreground =
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.FOREGROUND_SERVICE
                ) == PackageManager.PERMISSION_GRANTED
            val recordAudio =
                ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            pass = foreground && recordAudio
        }
        return pass
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Codes other than the screen-capture request code are ignored.
        if (requestCode == PERMISSION_RECORD_SCREEN_CODE) {
            //录屏权限回调
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.d(TAG, "onActivityResult: $data")
                recordScreenService?.showNotification()
                // Any exception from projection setup or startRecord is printed and not rethrown,
                // and the success log still follows.
                try {
                    recordScreenService?.initProjection(resultCode, data)
                    // currentDevice was chosen in startCastScreen; hasAudioPermission comes from
                    // the audio step that led to this capture request.
                    recordScreenService?.startRecord(
                        currentDevice,
                        hasAudioPermission,
                        CastConfig(Resolutions.RES_AUTO)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Log.d(TAG, "onActivityResult: requestRecordSuccess")
            } else {
                Log.d(TAG, "onActivityResult: requestRecordFail")
                // On refusal or cancel, removes the floating window that startCastScreen created.
                EasyFloat.dismissAppFloat(floatTag)
            }
        }
    }

    /**
     * Discovery stops as well, so startScan must be called again before the device list refreshes;
     * the service stays bound.
     */
    override fun stopCast() {
        recordScreenService?.setMute(false)
        recordScreenService?.stopRecord()
        castScreenDiscoverService.stopDiscover()
    }

    override fun connectDevice(device: ScreenDevice) {
        Log.d(TAG, "connectDevice")
        startCastScreen(device)
    }

    override fun disconnectDevice(device: ScreenDevice) {
        Log.d(TAG, "disconnectDevice")
        // The device argument is not consulted: whatever recording is active is stopped, and
        // nothing happens while idle.
        if (recordScreenService?.isRecording() == true) {
            Log.d(TAG, "disconnectDevice isRecording")
            recordScreenService?.stopRecord()
            recordScreenService?.setMute(false)
        }
    }

    override fun isCasting(): Boolean {
        return recordScreenService?.isRecording() ?: false

    }

    /**
     * Returns a new empty list on every call; discovered devices are delivered through the
     * callback given to setScanResultCallback.
     */
    override fun scanDevices(): List<ScreenDevice> {
        Log.d(TAG, "scanDevices")
        return mutableListOf<ScreenDevice>()
    }

    fun initListener() {
        // Found and lost events first update castDeviceList, then push the complete current list
        // through changeList.
        castScreenDiscoverService.setOnDiscoveryListener(object : OnDiscoveryListener {
            override fun onDiscoveryStarted(serviceType: String) {
                Log.d(TAG, "onDiscoveryStarted:$serviceType")
            }

            override fun onDiscoveryStopped() {
                Log.d(TAG, "onDiscoveryStopped")
            }

            override fun onServiceFound(device: DeviceInfo) {
                Log.d(TAG, "onServiceFound:${device.ip} ${device.showName}")
                foundDevice(device)
                changeList()
            }

            override fun onServiceLost(device: DeviceInfo) {
                Log.d(
                    TAG,
                    "onServiceLost:${device.ip}:${device.port} ${device.showName} ${device.macAddress}"
                )
                // Removal is matched by showName alone, not by ip or port.
                removeDevice(device)
                changeList()
            }
        })
    }

    /**
     * Example: with two known entries, one whose ip is null, the callback receives a one-element
     * list. The list is rebuilt fresh for each change.
     */
    private fun changeList() {
        if (castScanResultCallback == null) {
            return
        }
        var devList = mutableListOf<ScreenDevice>()
        castDeviceList?.forEach { dev ->
            dev?.let {
                if (dev.ip != null) {
                    val sc = ScreenDevice(dev.showName, dev.ip, 1)
                    devList.add(sc)
                }
            }
        }
        castScanResultCallback!!.onResultList(devList)
    }

    /**
     * Needs to be set before discovery events arrive; earlier events still update castDeviceList
     * but are not reported.
     */
    fun setScanResultCallback(callBack: CastScanResultCallback) {
        this.castScanResultCallback = callBack;
    }

    private fun startCastService() {
        // The service is started before it is bound, so it keeps running beyond the binding. With
        // a non-Activity context neither happens, recordScreenService stays null and isCasting
        // returns false.
        if (mContext is Activity) {
            val activity = mContext as Activity
            activity.startService(Intent(activity, RecordScreenService::class.java))
            if (recordScreenService == null) {
                activity.bindService(
                    Intent(activity, RecordScreenService::class.java),
                    connection, Context.BIND_AUTO_CREATE
                )
            }
        }
    }

    /**
     * 发现设备
     */
    private fun foundDevice(device: DeviceInfo): Boolean {
        // Duplicates are detected with DeviceInfo.isSame. The result tells whether an entry was
        // added, and no caller uses it.
        return if (!hasDevices(device)) {
            castDeviceList.add(device)
            true
        } else {
            false
        }
    }

    private fun hasDevices(device: DeviceInfo): Boolean {
        try {
            castDeviceList?.forEach { item ->
                if (device.isSame(item)) {
                    // A return inside the forEach lambda leaves hasDevices itself, ending the scan
                    // at the first match.
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Removes only the first entry with the same showName. The return right after remove ends the
     * iteration before the changed list is iterated further.
     */
    private fun removeDevice(device: DeviceInfo) {
        castDeviceList?.forEach { item ->
            if (item.showName == device.showName) {
                castDeviceList!!.remove(item)
                return
            }
        }
    }

    /**
     * Both ip and showName must match, the same rule that startCastScreen uses to pick a device.
     */
    override fun isHaveDevice(device: ScreenDevice): Boolean {
        for (dv in castDeviceList) {
            if ((device.ip == dv.ip) && (device.name == dv.showName)) {
                return true
            }
        }
        return false
    }

    /**
     * Example: a ScreenDevice whose name and ip equal a known entry, on Android Q or later with
     * voice support, gets the floating window and a RECORD_AUDIO request, and capture continues in
     * onRequestPermissionsResult. Below Q, or without voice support, it goes straight to the
     * capture request with audio off.
     */
    private fun startCastScreen(objDevice: ScreenDevice) {
        var device: DeviceInfo? = null
        castDeviceList?.let {
            for (dv in it) {
                if ((objDevice.ip == dv.ip) && (objDevice.name == dv.showName)) {
                    device = dv
                    Log.e(TAG, "datum.macAddress:${device?.macAddress}")
                    break
                }
            }
        }
        if (device != null) {
            // A device whose minSupportVersion is above this library's SDK_VERSION is skipped with
            // no overlay, no request and no log. Zero or negative means no limit is set.
            if (device!!.minSupportVersion > 0 && CastSdkVersion.SDK_VERSION < device!!.minSupportVersion) {
            } else {
                //打开悬浮框
                createFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (device!!.isVoiceSupport) {
                        ActivityCompat.requestPermissions(
                            mContext as Activity,
                            arrayOf(
                                Manifest.permission.RECORD_AUDIO
                            ),
                            PERMISSION_RECORD_AUDIO_CODE
                        )
                        // Assigned after the request call but before its result arrives, since
                        // permission results are delivered later through
                        // onRequestPermissionsResult.
                        currentDevice = device
                    } else {
                        currentDevice = device
                        deniedAudioPermission()
                    }
                } else {
                    currentDevice = device
                    deniedAudioPermission()
                }
            }
        } else {
            // No matching entry: only a log line, with no window and no request.
            Log.d(TAG, "请选择一台设备")
        }
    }

    /**
     * 创建悬浮框
     */
    private fun createFloat() {
        // Shows a one-pixel layout at top-left, 100 px down, not draggable, in every show mode;
        // the registered callbacks are empty. It is dismissed in onActivityResult only when
        // capture is refused.
        EasyFloat.with(mContext)
            .setLayout(com.solreren.intlfuncontrol.R.layout.layout_one_pixel)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setTag(floatTag)
            .setDragEnable(false)
            .setGravity(Gravity.TOP or Gravity.LEFT, 0, 100)
            .registerCallback {
                createResult { isCreated, msg, view ->

                }
                show {

                }
                hide {

                }
                dismiss {

                }
            }
            .show()
    }

    /**
     * Audio granted: recording will include sound.
     */
    private fun grantedAudioPermission() {
        hasAudioPermission = true
        requestRecording()
    }

    /**
     * Also called when no audio request is made, so the capture request always follows with audio
     * off.
     */
    private fun deniedAudioPermission() {
        hasAudioPermission = false
        requestRecording()
    }

    /**
     * The capture intent is launched only when some activity resolves it and the context is an
     * Activity. Otherwise, or when an exception is thrown, the code only logs, so no
     * onActivityResult arrives.
     */
    private fun requestRecording() {
        Log.d(TAG, "requestRecording: ")
        try {
            mediaProjectionManager?.also {
                val captureIntent = it.createScreenCaptureIntent()
                val resolveInfos =
                    mContext.packageManager.queryIntentActivities(captureIntent, 0)
                if (resolveInfos.size > 0) {
                    if (mContext is Activity) {
                        (mContext as Activity).startActivityForResult(
                            captureIntent,
                            PERMISSION_RECORD_SCREEN_CODE
                        )
                    }
                } else {
                    Log.d(TAG, "您的手机暂不支持投屏")
                }
            }

        } catch (e: Exception) {
            Log.d(TAG, "您的手机暂不支持投屏")
        }
    }
}

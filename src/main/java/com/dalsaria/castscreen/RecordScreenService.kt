/*
 * Runs a bound Android service that captures the screen through a MediaProjection, sizes a video
 * configuration for the target device, and streams it to that device over a USB or socket sender.
 * A client binds through RecordBinder, supplies a projection via initProjection or
 * setMediaProjection, and then calls startRecord. startRecord wires a ProjectionSource, an
 * optional AudioRecorder, an EncoderConfig and a sender into a StreamController. Sender callbacks
 * are relayed to an optional listener, and a disconnect tears the stream down through stopRecord.
 * A configuration-change receiver recomputes the video size on rotation and pushes it to the
 * running pipeline, while showNotification and stopRecord move the service into and out of the
 * foreground.
 */
package com.dalsaria.castscreen

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.hardware.usb.UsbManager
import android.media.AudioManager
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.dalsaria.castscreen.config.CastConfig
import com.dalsaria.castscreen.config.Resolutions
import com.dalsaria.castscreen.entity.DeviceInfo
import com.dalsaria.castscreen.stream.sender.OnSenderListener
import com.dalsaria.castscreen.utils.LogUtils

/**
 * Implements OnSenderListener itself so that each sender it creates reports back here; every
 * callback is relayed to senderListener, and onDisConnected also stops recording first.
 */
class RecordScreenService : Service(), OnSenderListener {

    companion object {
        private const val NOTIFICATION_ID = 44050

        private const val channelId = "channel_record"
        private const val channelName = "投屏通知"
        private const val channelDescription = "投屏场景下使用的通知类别"
        private const val channelLockscreenVisibility = Notification.VISIBILITY_PUBLIC

        private const val USB_WIDTH: Int = 720
        private const val USB_HEIGHT: Int = 1280

    }

    /**
     * Resolved on first use, which only happens inside createChannel on API 26 and up.
     */
    private val notificationManager: NotificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as NotificationManager }
    /**
     * Must be non-null before startRecord unless the device is USB; set by initProjection or
     * setMediaProjection.
     */
    private var mediaProjection: MediaProjection? = null
    /**
     * Portrait defaults, replaced in onCreate by the display's real size in its unrotated orientation.
     */
    private var screenWidth = 1080
    private var screenHeight = 1920
    /**
     * Notification settings written by the public setters and read only when createNotification
     * runs, so a change made after showNotification shows up only on the next showNotification
     * call.
     */
    private var notificationClickIntent: Intent? = null
    private var notificationIcon: Int? = null
    private var notificationText: String? = null
    private var notificationChannelId: String? = null
    private var senderListener: OnSenderListener? = null
    /**
     * Non-null only between a successful startRecord and stopRecord, which clears all three.
     */
    private var streamController: StreamController? = null
    private var sender: SenderHandle? = null
    private var castDevice: DeviceInfo? = null
    /**
     * Config of the last startRecord, kept so the rotation receiver can rebuild a VideoConfig with
     * the same resolutions; starts as the shared default.
     */
    private var currentConfig = CastConfig.defaultConfig
    /**
     * Volatile so a change made on one thread is seen by readers on others; getCastDevice uses it
     * to hide castDevice when idle.
     */
    @Volatile
    private var isRecording = false
    /**
     * True when setMute(true) silenced a stream that was audible, so setMute(false) only unmutes
     * what this service muted; any unmute clears it.
     */
    private var hasSetMute: Boolean = false
    /**
     * Set by stopRecord for a USB device and cleared when the receiver sees a USB accessory
     * detach.
     */
    private var needToast = false
    /**
     * Each bind returns a new RecordBinder wrapping this same instance, so every client reaches
     * the one service object.
     */
    override fun onBind(intent: Intent?): IBinder {
        return RecordBinder(this)
    }

    /**
     * Hands in-process clients a direct reference to the service, so it works only for local
     * binding.
     */
    class RecordBinder(var service: RecordScreenService) : Binder() {
        fun getRecordService(): RecordScreenService {
            return service
        }
    }

    override fun onCreate() {
        super.onCreate()
        LogUtils.e(TAG, "onCreate:version: c1ace0a")
        val intentFilter = IntentFilter()
        val screenRealSize = getScreenRealSize()
        // Display sizes are reported in the current rotation, so at 90 or 270 degrees the sides
        // are swapped back; for example, a real size of 2400x1080 at rotation 90 is stored as
        // 1080x2400.
        if (getScreenRotation() % 180 != 0) {
            setScreenSize(screenRealSize.y, screenRealSize.x)
        } else {
            setScreenSize(screenRealSize.x, screenRealSize.y)
        }
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        registerReceiver(screenRotationBroadcastReceiver, intentFilter)
    }

    private val TAG: String = RecordScreenService::class.java.simpleName


    fun isRecording(): Boolean {
        return isRecording
    }

    /**
     * Returns null whenever no stream is running, including the window where startRecord has set
     * castDevice but not yet isRecording.
     */
    fun getCastDevice(): DeviceInfo? {
        return if (isRecording) castDevice else null
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is
     * ignored, so recording state is not restored.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    /**
     * Stops any running stream and leaves the foreground before the receiver registered in
     * onCreate is unregistered.
     */
    override fun onDestroy() {
        stopRecord()
        super.onDestroy()
        unregisterReceiver(screenRotationBroadcastReceiver)
        LogUtils.d(TAG, "onDestroy: ")
    }

    /**
     * The tap opens the configured activity only if one was set; otherwise the notification has no
     * content intent. The default text is used when notificationText is null or empty, and the
     * icon is set only for a positive id.
     */
    private fun createNotification(): Notification {
        val pendingIntent = notificationClickIntent?.let { intent ->
            PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        notificationChannelId = createChannel()
        val builder =
            NotificationCompat.Builder(applicationContext, notificationChannelId!!)
        if (notificationIcon != null && notificationIcon!! > 0) {
            builder.setSmallIcon(notificationIcon!!)
        }
        if (TextUtils.isEmpty(notificationText)) {
            builder.setContentText("正在录屏...")
        } else {
            builder.setContentText(notificationText)
        }
        val notification = builder
            .setContentIntent(pendingIntent)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setCategory(Notification.CATEGORY_TRANSPORT)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(channelLockscreenVisibility)
            .build()
        // FLAG_NO_CLEAR keeps the notification from being removed by a clear-all while recording.
        notification!!.flags = notification.flags or Notification.FLAG_NO_CLEAR
        return notification
    }

    /**
     * On API 26 and up this registers the channel, and re-registering the same id only updates its
     * name and description; the same id is returned either way.
     */
    private fun createChannel(): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelDescription
            channel.enableVibration(true)
            channel.lockscreenVisibility = channelLockscreenVisibility

            notificationManager.createNotificationChannel(channel)
        }
        return channelId
    }

    fun setNotificationText(notificationText: String) {
        this.notificationText = notificationText
    }

    fun setNotificationIcon(@DrawableRes drawableId: Int) {
        notificationIcon = drawableId
    }

    /**
     * Only stores the target; the PendingIntent is built later when createNotification runs.
     */
    fun setNotificationStartActivity(clazz: Class<out Activity>) {
        notificationClickIntent =
            Intent(this, clazz)
    }

    fun getMediaProjection(): MediaProjection? {
        return mediaProjection
    }

    /**
     * Replaces the projection used by the next startRecord; a running ProjectionSource keeps the
     * one it was built with.
     */
    fun setMediaProjection(mediaProjection: MediaProjection?) {
        this.mediaProjection = mediaProjection
    }

    /**
     * set screen size.
     * @param screenWidth screen width.
     * @param screenHeight screen height.
     */
    fun setScreenSize(screenWidth: Int, screenHeight: Int) {
        LogUtils.d(
            TAG,
            "setScreenSize: screen size [$screenWidth,$screenHeight]"
        )
        // Treated as natural-orientation sides: createVideoConfig swaps them by the current
        // rotation, so callers should not pre-rotate them.
        this.screenWidth = screenWidth
        this.screenHeight = screenHeight
    }

    /**
     * Prefers getRealSize, which includes system decorations; if that throws it falls back to
     * getSize, which can be smaller. Both report the size in the current rotation.
     */
    fun getScreenRealSize(): Point {
        val point = Point()
        try {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealSize(point)
        } catch (e: Exception) {
            val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(point)
        }
        return point
    }

    fun setSenderListener(senderListener: OnSenderListener?) {
        this.senderListener = senderListener
    }

    /**
     * using mediaProjectionManager set MediaProjection.
     * @param resultCode activity request code.
     * @param data [data] from startActivityForResult method.
     */
    fun initProjection(
        resultCode: Int,
        data: Intent
    ) {
        val mediaProjectionManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The manager returns null unless resultCode is RESULT_OK, in which case startRecord will
        // refuse any non-USB device.
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
        LogUtils.d(TAG, "onActivityResult: mediaProjection $mediaProjection")
    }

    /**
     * Computes the encoded frame size through three caps applied in order: the receiver's decode
     * limit, the local encoder's maximum for the chosen MIME type, and the config's resolution
     * width as a ceiling on the short side. Scale factors are clamped to 1 so the screen is never
     * upscaled, and the aspect ratio holds until the final alignment.
     */
    private fun createVideoConfig(realConfig: CastConfig): VideoConfig {

        val screenRotation = getScreenRotation()

        // HEVC only when the device explicitly reports H.265 support; with no device or false it
        // falls back to AVC, matching the flag later passed to EncoderConfig.
        val codecType = if (castDevice?.isH265Support == true) {
            "video/hevc"
        } else {
            "video/avc"
        }
        val device = castDevice
        // A zero in either dimension counts as unreported, and the whole default pair is used
        // instead.
        val (decodeMaxW, decodeMaxH) = if (device != null && device.maxHeight != 0 && device.maxWidth != 0) {
            device.maxWidth to device.maxHeight
        } else {
            1280 to 720
        }
        val configMaxWidth = realConfig.resolutions.width

        Log.d("i1", "calculateOptimalSize: screenWidth:$screenWidth")
        Log.d("i1", "calculateOptimalSize: screenHeight:$screenHeight")
        Log.d("i1", "calculateOptimalSize: screenRotation:$screenRotation")
        Log.d("i1", "calculateOptimalSize: decodeMaxWidth:$decodeMaxW")
        Log.d("i1", "calculateOptimalSize: decodeMaxHeight:$decodeMaxH")
        Log.d("i1", "calculateOptimalSize: configMaxWidth:$configMaxWidth")
        // Used below with x as the width limit and y as the height limit.
        val codecMaxSize = CodecCapability.getCodecSize(codecType)

        // swap the screen sides when the display is rotated by 90 or 270 degrees
        val rotated = screenRotation % 180 != 0
        val width = (if (rotated) screenHeight else screenWidth).toFloat()
        val height = (if (rotated) screenWidth else screenHeight).toFloat()
        // The decode limits are not rotated, so orientation changes the result. For a 1080x2400
        // screen with a 1280x720 limit: at rotation 0 the scale is min(1.185, 0.3, 1) = 0.3,
        // giving 324x720; at rotation 90 it is min(0.533, 0.667, 1) = 0.533, giving 1280x576.
        val decodeScale = Math.min(Math.min(decodeMaxW / width, decodeMaxH / height), 1.0f)
        val decodeSize = Point(Math.round(width * decodeScale), Math.round(height * decodeScale))

        val decodeWidth = decodeSize.x.toFloat()
        val decodeHeight = decodeSize.y.toFloat()
        // Applied to the already decode-limited size, so the result meets both limits; for
        // example, 1280x576 against a 1920x1080 encoder limit keeps a scale of 1.
        val codecScale = Math.min(Math.min(codecMaxSize.x / decodeWidth, codecMaxSize.y / decodeHeight), 1.0f)
        var size = Point(Math.round(decodeWidth * codecScale), Math.round(decodeHeight * codecScale))
        val shortSide = Math.min(size.x, size.y)
        // Caps the shorter side rather than the width, so the limit holds in portrait and
        // landscape alike. For example, 1280x576 with configMaxWidth 480 scales by 0.833 to
        // 1067x480, and alignment then gives 1056x480.
        if (shortSide > configMaxWidth) {
            val scale = configMaxWidth.toFloat() / shortSide
            size = Point(Math.round(size.x * scale), Math.round(size.y * scale))
        }
        // align both sides down to a multiple of 16, at least 16
        val result = Point(Math.max(size.x / 16 * 16, 16), Math.max(size.y / 16 * 16, 16))
        Log.d("VideoConfiguration", "createDefault2: $result")

        // Only width, height and MIME are set; other VideoConfigBuilder fields keep their
        // defaults.
        return VideoConfig(VideoConfig.VideoConfigBuilder().apply {
            this.width = result.x
            this.height = result.y
            mime = codecType
        })
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any other value yields 0.
     */
    private fun getScreenRotation(): Int {
        val wm: WindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        val windowRotation: Int = wm.defaultDisplay.rotation
        var screenRotation = 0
        when (windowRotation) {
            Surface.ROTATION_0 -> screenRotation = 0
            Surface.ROTATION_90 -> screenRotation = 90
            Surface.ROTATION_180 -> screenRotation = 180
            Surface.ROTATION_270 -> screenRotation = 270
        }
        return screenRotation
    }

    /**
     * Mutes or restores STREAM_MUSIC. An unmute request is ignored unless an earlier mute by this
     * method actually silenced an audible stream, so a mute the user set themselves is left alone.
     * Below API 23 it does nothing, and any exception from the audio service is only printed.
     */
    fun setMute(mute: Boolean) {
        if (!mute) {
            if (!hasSetMute) {
                LogUtils.e(TAG, "setMute:return")
                return
            }
        }
        LogUtils.e(TAG, "setMute:$mute")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (AudioCaptureSupport.isSupported) {
                    val audio = getSystemService(AUDIO_SERVICE) as AudioManager
                    val isMute =
                        audio.isStreamMute(AudioManager.STREAM_MUSIC) || audio.getStreamVolume(
                            AudioManager.STREAM_MUSIC
                        ) <= 0
                    // Toggles only when the current state differs from the requested one, because
                    // ADJUST_TOGGLE_MUTE flips whatever the state is.
                    if (!isMute && mute || isMute && !mute) {
                        audio.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_TOGGLE_MUTE,
                            AudioManager.FLAG_SHOW_UI
                        )
                    }
                    // Stays true across repeated mutes once any of them silenced an audible
                    // stream. For example, muting an audible stream sets it, a second mute on the
                    // now-silent stream keeps it, and unmuting clears it.
                    hasSetMute = if (mute) hasSetMute || !isMute else false
                } else {
                    val audio = getSystemService(AUDIO_SERVICE) as AudioManager
                    val isMute = audio.isStreamMute(AudioManager.STREAM_MUSIC)
                    // Uses explicit ADJUST_MUTE or ADJUST_UNMUTE, so repeating a request has no
                    // further effect; isMute is read before the change to record whether this call
                    // did the muting.
                    audio.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        if (mute) {
                            AudioManager.ADJUST_MUTE
                        } else {
                            AudioManager.ADJUST_UNMUTE
                        },
                        AudioManager.FLAG_SHOW_UI
                    )
                    hasSetMute = if (mute) hasSetMute || !isMute else false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Generates Java overloads so Java callers can omit castConfig.
     */
    @JvmOverloads
    fun startRecord(
        deviceInfo: DeviceInfo?,
        hasAudioPermission: Boolean,
        castConfig: CastConfig = CastConfig.defaultConfig
    ): Boolean {
        LogUtils.e(
            TAG,
            "startRecord:mediaProjection $mediaProjection device: $deviceInfo ,config:$castConfig"
        )
        // A network device needs a projection, an IP and a nonzero port, while a USB device passes
        // even without them. This is the only place that returns false; a call made while already
        // recording returns true without applying the new device or config.
        if (mediaProjection == null || deviceInfo?.ip == null || deviceInfo.port == 0) {
            if (deviceInfo == null || !deviceInfo.isUsb) {
                return false
            }
        }
        if (isRecording) {
            return true
        }
        // RES_AUTO is resolved by comparing the device's resolution string, ignoring case, with
        // the RES_720P enum name; any other value, including null, gives RES_1080P. This writes
        // into the caller's castConfig, which by default is the shared CastConfig.defaultConfig.
        if (castConfig.resolutions == Resolutions.RES_AUTO) {
            if (Resolutions.RES_720P.name.equals(deviceInfo?.resolution, true)) {
                castConfig.resolutions = Resolutions.RES_720P
            } else {
                castConfig.resolutions = Resolutions.RES_1080P
            }

        }

        this.castDevice = deviceInfo
        // USB always forces RES_1080P, overriding both an explicit choice and the RES_AUTO result.
        if (deviceInfo?.isUsb == true) {
            castConfig.resolutions = Resolutions.RES_1080P
        }
        currentConfig = castConfig

        LogUtils.e(TAG, "startRecord: real castConfig :$castConfig")
        // Computed after castDevice is set, because createVideoConfig reads the device's codec
        // support and decode limits from that field.
        val videoConfig = createVideoConfig(castConfig)
        this.castDevice?.isConnected = true
        // Audio is captured only when the caller reports permission; otherwise the controller gets
        // null.
        val audioRecorder = if (hasAudioPermission) {
            AudioRecorder(
                mediaProjection, hasAudioPermission
            )
        } else {
            null
        }
        val projectionSource = ProjectionSource(mediaProjection)
        // deviceInfo is non-null here, because the guard above returns false for a null device.
        val encoderConfig = EncoderConfig(deviceInfo!!.isH265Support)
        encoderConfig.useDefault = true
        // The sender starts connecting here, and its results arrive through this service's
        // OnSenderListener callbacks.
        sender =
            if (deviceInfo.isUsb) {
                UsbSender(
                    deviceInfo
                ).apply {
                    listener = this@RecordScreenService
                    connect()
                }
            } else {
                SocketSender(
                    deviceInfo
                ).apply {
                    listener = this@RecordScreenService
                    connect()
                }
            }
        // The projection source's size, the encoder listener and the sender sink are all assigned
        // before controller.start.
        val controller = StreamController(projectionSource, audioRecorder)
        projectionSource.config = videoConfig
        controller.stream = encoderConfig
        encoderConfig.listener = controller
        controller.sink = sender
        // Starts with the display's present orientation; later rotations reach the pipeline
        // through the receiver.
        val rotation = getScreenRotation()
        controller.start(rotation)
        streamController = controller
        isRecording = true
        return true
    }

    /**
     * Every step is null-safe, so it can also run from onDestroy and onDisConnected without a
     * prior start. It leaves the foreground, marks the device disconnected, stops the controller
     * before closing the sender, and clears the session fields; mediaProjection and currentConfig
     * are kept.
     */
    fun stopRecord() {
        LogUtils.d(TAG, "stopRecord: ")
        cancelNotification()
        if (castDevice?.isUsb == true) {
            needToast = true
        }
        this.castDevice?.isConnected = false
        streamController?.stop()
        sender?.close()
        isRecording = false
        streamController = null
        sender = null
        castDevice = null
    }

    private fun cancelNotification() {
        stopForeground(true)
    }

    /**
     * Puts the service in the foreground with a freshly built notification; stopRecord removes
     * both.
     */
    fun showNotification() {
        LogUtils.d(TAG, "showNotification: ")
        startForeground(NOTIFICATION_ID, createNotification())
    }

    fun getSenderListener(): OnSenderListener? {
        return senderListener
    }

    override fun onConnected(device: DeviceInfo?) {
        senderListener?.onConnected(device)
    }

    override fun onConnecting(device: DeviceInfo?) {
        senderListener?.onConnecting(device)
    }


    /**
     * Stops locally before notifying the listener, so the listener already sees isRecording as
     * false.
     */
    override fun onDisConnected(device: DeviceInfo?) {
        LogUtils.d(TAG, "onDisConnected: ")
        stopRecord()
        senderListener?.onDisConnected(device)
    }

    override fun onSocketConnectFail(device: DeviceInfo?) {
        LogUtils.d(TAG, "onSocketConnectFail: ")
        senderListener?.onSocketConnectFail(device)
    }

    override fun onNetGood() {
        senderListener?.onNetGood()
    }

    override fun onNetBad() {
        senderListener?.onNetBad()
    }

    /**
     * On a configuration change it rebuilds the VideoConfig from currentConfig and the current
     * rotation and hands it to the running pipeline; with no stream the controller is null and
     * nothing is sent. Since the stored sides are natural-orientation values, only the rotation
     * changes the result.
     */
    private val screenRotationBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_CONFIGURATION_CHANGED == intent.action) {
                val videoConfig1 = createVideoConfig(currentConfig)
                streamController?.pipeline?.setConfig(videoConfig1)
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED == intent.action) {
                if (needToast) {
                    needToast = false
                }
            }
        }
    }

}

/*
 * Browses the local network for one DNS-SD service type through NsdManager, resolves each found
 * service and turns its resolved TXT attributes into a DeviceInfo for the registered
 * OnDiscoveryListener. Resolves run one at a time. A busy flag and a pending queue, shared by the
 * discovery and resolve callbacks, make each finished or failed resolve start the next queued one.
 * Listener callbacks run inline on the main thread, or are posted to the shared main Handler
 * otherwise. Set the listener, then call startDiscover; stopDiscover stops the current discovery
 * listener.
 */
package com.dalsaria.castscreen.discover;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.dalsaria.castscreen.config.Resolutions;
import com.dalsaria.castscreen.entity.DeviceInfo;
import com.dalsaria.castscreen.DisplaySize;
import com.dalsaria.castscreen.utils.LogUtils;
import com.dalsaria.castscreen.MainHandlerHolder;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class CastScreenDiscoverService {

    private static final String TAG = "CastScreenDiscover";

    // 不支持
    public static final int NOT_SUPPORT = 0;
    // 支持
    public static final int SUPPORT = 1;
    // 服务类型
    private static final String serviceType = "_db_cast_screen._tcp";

    /**
     * Read on every NSD callback; while it is null, started, stopped, found and lost events are
     * dropped, though resolving still goes on.
     */
    private OnDiscoveryListener mOnDiscoveryListener;
    private final NsdManager mNsdManager;
    /**
     * One instance serves every resolve, the first from onServiceFound and the rest from
     * resolvedNextInQueue.
     */
    private NsdManager.ResolveListener mResolveListener;
    /**
     * Replaced on each startDiscover after the previous one is stopped; stopDiscover leaves it
     * set.
     */
    private NsdManager.DiscoveryListener mListener;
    private Context mContext;

    public CastScreenDiscoverService(Context context) {
        mContext = context;
        mNsdManager =
                (NsdManager) mContext.getApplicationContext().
                        getSystemService(Context.NSD_SERVICE);
        // Must run here, before any discovery, since onServiceFound passes mResolveListener to
        // resolveService.
        initResolveListener();
    }

    //一次只解析一个服务，其余的放入队列，等当前的解析请求完成后再处理
    //解析进行中时设置为true以指示忙
    private AtomicBoolean resolveListenerBusy = new AtomicBoolean(false);
    /**
     * Services waiting for a resolve, in arrival order; onServiceLost drops entries whose service
     * name matches the lost one.
     */
    private ConcurrentLinkedQueue<NsdServiceInfo> pendingNsdServices =
            new ConcurrentLinkedQueue<>();
    private void initResolveListener() {
        mResolveListener = new NsdManager.ResolveListener() {
            @Override
            public final void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                LogUtils.d(TAG, "onResolveFailed: " + serviceInfo);
                resolvedNextInQueue();
            }

            @Override
            public final void onServiceResolved(NsdServiceInfo serviceInfo) {
                LogUtils.d(TAG, "onServiceResolved: " + serviceInfo);
                // Built before the listener check, so this work is done even when no listener is
                // set.
                final DeviceInfo deviceInfo = createDeviceInfo(serviceInfo);
                LogUtils.d(TAG, "onServiceResolved: " + deviceInfo);
                if (mOnDiscoveryListener != null) {
                    // Services without a deviceid attribute are resolved but never reported as
                    // found.
                    if (deviceInfo.getMacAddress() != null) {
                        // 开始回调
                        Runnable runnable = new Runnable() {
                            @Override
                            public final void run() {
                                mOnDiscoveryListener.onServiceFound(deviceInfo);
                            }
                        };
                        // On the main thread the listener runs at once; otherwise it is posted to
                        // the main Handler and runs later.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            runnable.run();
                        } else {
                            MainHandlerHolder.mainHandler.post(runnable);
                        }
                    }
                }
                // Starts the next queued resolve or frees the busy flag; when the callback was
                // posted, this can happen before the listener has run.
                resolvedNextInQueue();
            }
        };
    }


    /**
     * Keeps the busy flag true while it polls a service and resolves it, so a new onServiceFound
     * queues instead of starting a second resolve; only an empty queue clears the flag.
     */
    private void resolvedNextInQueue() {
        NsdServiceInfo next = pendingNsdServices.poll();
        if (next != null) {
            mNsdManager.resolveService(next, mResolveListener);
        } else {
            resolveListenerBusy.set(false);
        }
    }

    /**
     * 创建一个DeviceInfo示例
     *
     * @param serviceInfo
     * @return
     */
    private DeviceInfo createDeviceInfo(final NsdServiceInfo serviceInfo) {
        // Every attribute is decoded with new String, which uses the platform default charset;
        // numeric values that fail to parse become 0 instead of throwing.
        DeviceInfo deviceInfo = new DeviceInfo();
        InetAddress host = serviceInfo.getHost();
        deviceInfo.setHost(host);
        deviceInfo.setPort(serviceInfo.getPort());
        deviceInfo.setName(serviceInfo.getServiceName());
        deviceInfo.setShowName(serviceInfo.getServiceName());
        deviceInfo.setServiceType(serviceInfo.getServiceType());
        if (host != null){
            deviceInfo.setIp(host.getHostAddress());
        }
        Map<String, byte[]> attributes = serviceInfo.getAttributes();

        // deviceid becomes the MAC address field, or null when the attribute is missing.
        byte[] bytes = attributes.get("deviceid");
        String mac = bytes == null ? null : new String(bytes);
        deviceInfo.setMacAddress(mac);

        // maxR wins over maxResolution; the value must split on '-' into exactly two parts, e.g.
        // "1920-1080" gives width 1920 and height 1080, and any other shape leaves both unset.
        bytes = attributes.get("maxR");
        if(null != bytes){
            String maxResolutionsStr = new String(bytes);
            LogUtils.d(TAG, "createDeviceInfo: new maxResolutionsStr :" + maxResolutionsStr);
            String[] values = maxResolutionsStr.split("-");
            if(values.length == 2){
                int width = 0;
                try {
                    width = Integer.parseInt(values[0]);
                }catch (Exception e){}
                int height = 0;
                try {
                    height = Integer.parseInt(values[1]);
                }catch (Exception e){}
                deviceInfo.setMaxHeight(height);
                deviceInfo.setMaxWidth(width);
            }
        }else {
            // Fallback key, parsed the same way as maxR.
            bytes = attributes.get("maxResolution");
            if (null != bytes){
                String maxResolutionsStr = new String(bytes);
                String[] values = maxResolutionsStr.split("-");
                if(values.length == 2){
                    int width = 0;
                    try {
                        width = Integer.parseInt(values[0]);
                    }catch (Exception e){}
                    int height = 0;
                    try {
                        height = Integer.parseInt(values[1]);
                    }catch (Exception e){}
                    deviceInfo.setMaxHeight(height);
                    deviceInfo.setMaxWidth(width);
                }
            }
        }

        // Same precedence: h265 is read first and h265Support only when h265 is absent; with
        // neither, H.265 support and the max size are left untouched.
        bytes = attributes.get("h265");
        if (null != bytes){
            String h265SupportStr = new String(bytes);
            LogUtils.d(TAG, "createDeviceInfo: new h265SupportStr:" + h265SupportStr);
            int support = 0;
            try{
                support = Integer.parseInt(h265SupportStr);
            }catch (Exception e){}
            boolean hasHevcEncoder = false;
            int numCodecs = MediaCodecList.getCodecCount();
            // Scans all device codecs for an encoder whose lowercased name contains hevc; the
            // first match ends the scan.
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                String name = codecInfo.getName();
                if (name == null) {
                    continue;
                }
                name = name.toLowerCase();
                boolean isEncoder = codecInfo.isEncoder();
                if (isEncoder && (name.contains("hevc"))) {
                    hasHevcEncoder = true;
                    break;
                }
            }
            int[] encoderMaxSize = DisplaySize.getHevcEncoderMaxSize();
            // The receiver maximum is capped to this device's HEVC encoder maximum, e.g. min(2400, 1920) =
            // 1920.
            int cappedWidth = Math.min(encoderMaxSize[0], deviceInfo.getMaxWidth());
            deviceInfo.setMaxHeight(Math.min(encoderMaxSize[1], deviceInfo.getMaxHeight()));
            deviceInfo.setMaxWidth(cappedWidth);
            // All three must hold: the receiver reports exactly 1, a local HEVC encoder exists,
            // and both capped sizes are positive, so a width or height parsed as 0 turns support
            // off.
            deviceInfo.setH265Support(hasHevcEncoder && (support == 1) && deviceInfo.getMaxHeight() > 0 && deviceInfo.getMaxWidth() > 0);
        }else {
            bytes = attributes.get("h265Support");
            if (null != bytes){
                String h265SupportStr = new String(bytes);
                LogUtils.d(TAG, "createDeviceInfo:h265SupportStr:" + h265SupportStr);
                int support = 0;
                try{
                    support = Integer.parseInt(h265SupportStr);
                }catch (Exception e){}
                boolean hasHevcEncoder = false;
                int numCodecs = MediaCodecList.getCodecCount();
                for (int i = 0; i < numCodecs; i++) {
                    MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                    String name = codecInfo.getName();
                    if (name == null) {
                        continue;
                    }
                    name = name.toLowerCase();
                    boolean isEncoder = codecInfo.isEncoder();
                    if (isEncoder && (name.contains("hevc"))) {
                        hasHevcEncoder = true;
                        break;
                    }
                }
                int[] encoderMaxSize = DisplaySize.getHevcEncoderMaxSize();
                // Same capping and the same three support conditions as the h265 branch, with each
                // side the smaller of the receiver and local encoder maximum.
                int cappedWidth = Math.min(encoderMaxSize[0], deviceInfo.getMaxWidth());
                deviceInfo.setMaxHeight(Math.min(encoderMaxSize[1], deviceInfo.getMaxHeight()));
                deviceInfo.setMaxWidth(cappedWidth);
                deviceInfo.setH265Support(hasHevcEncoder && (support == 1) && deviceInfo.getMaxHeight() > 0 && deviceInfo.getMaxWidth() > 0);
            }
        }

        // Voice is on only when au parses to exactly SUPPORT (1); missing, 0 or non-numeric values
        // all give false.
        bytes = attributes.get("au");
        boolean voiceSupport = false;
        if(null != bytes){
            String str = new String(bytes);
            int v = 0;
            try{
                v = Integer.parseInt(str);
            }catch (Exception e){}
            voiceSupport = (v == SUPPORT);
        }
        deviceInfo.setVoiceSupport(voiceSupport);

        // cV and mV each default to 0 when missing or not numeric.
        bytes = attributes.get("cV");
        int currentVersion = 0;
        if(null != bytes){
            String str = new String(bytes);
            try{
                currentVersion = Integer.parseInt(str);
            }catch (Exception e){}
        }
        deviceInfo.setCurrentVersion(currentVersion);

        bytes = attributes.get("mV");
        int minSupportVersion = 0;
        if(null != bytes){
            String str = new String(bytes);
            try{
                minSupportVersion = Integer.parseInt(str);
            }catch (Exception e){}
        }
        deviceInfo.setMinSupportVersion(minSupportVersion);

        //机型
        bytes = attributes.get("model");
        // Defaults to an empty string, so the model is never null.
        String model = "";
        if (null != bytes){
            model = new String(bytes);
        }
        deviceInfo.setModel(model);

        //分辨率
        String r = Resolutions.RES_1080P.INSTANCE.getName();
        // rs replaces the 1080p default name as raw text, without a check against the known
        // resolutions.
        bytes = attributes.get("rs");
        if (null != bytes){
            r = new String(bytes);
        }
        deviceInfo.setResolution(r);

        bytes = attributes.get("nc");
        int nc = 0;
        if(null != bytes){
            String str = new String(bytes);
            try{
                nc = Integer.parseInt(str);
            }catch (Exception e){}
        }
        // With nc equal to 1, one trailing '*' is removed from the shown name only, e.g. "Living
        // Room*" shows as "Living Room" while the name field keeps the star.
        if(nc == 1 ){
            String serviceName = serviceInfo.getServiceName();
            if(!TextUtils.isEmpty(serviceName) && serviceName.charAt(serviceName.length() - 1) == '*'){
                deviceInfo.setShowName(serviceName.substring(0, serviceName.length() - 1));
            }
        }
        return deviceInfo;
    }


    public OnDiscoveryListener getOnDiscoveryListener() {
        return mOnDiscoveryListener;
    }

    /**
     * May be changed at any time; each callback reads whatever value is set when it runs.
     */
    public void setOnDiscoveryListener(OnDiscoveryListener onDiscoveryListener) {
        mOnDiscoveryListener = onDiscoveryListener;
    }


    /**
     * Stops any earlier discovery first, ignoring errors from that stop, then registers a fresh
     * DiscoveryListener; the pending queue and busy flag are not reset here.
     */
    public void startDiscover() {
        if (mListener != null) {
            try {
                mNsdManager.stopServiceDiscovery(mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mListener = new NsdManager.DiscoveryListener() {
            // Start and stop failures are ignored and never reach mOnDiscoveryListener.
            @Override
            public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public final void onDiscoveryStarted(final String serviceType) {
                if (mOnDiscoveryListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            mOnDiscoveryListener.onDiscoveryStarted(serviceType);
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        runnable.run();
                    } else {
                        MainHandlerHolder.mainHandler.post(runnable);
                    }
                }
            }

            @Override
            public final void onDiscoveryStopped(final String serviceType) {
                if (mOnDiscoveryListener != null) {
                    // Clearing the busy flag lets the first service found by the next discovery
                    // start a resolve at once; queued services stay queued.
                    resolveListenerBusy.set(false);
                    Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            mOnDiscoveryListener.onDiscoveryStopped();
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        runnable.run();
                    } else {
                        MainHandlerHolder.mainHandler.post(runnable);
                    }
                }
            }

            @Override
            public final void onServiceFound(NsdServiceInfo info) {
                // Only one caller wins the busy flag and resolves; the others queue the service. A
                // resolve that throws at once is queued and the flag is released.
                if (resolveListenerBusy.compareAndSet(false, true)) {
                    try {
                        mNsdManager.resolveService(info, mResolveListener);
                    } catch (Exception e) {
                        pendingNsdServices.add(info);
                        resolveListenerBusy.set(false);
                    }
                } else {
                    pendingNsdServices.add(info);
                }
            }

            @Override
            public final void onServiceLost(NsdServiceInfo info) {
                LogUtils.d(TAG, "onServiceLost: " + info);
                // Removes queued copies by service name so a lost service is not resolved later; a
                // resolve already in flight is not cancelled.
                Iterator<NsdServiceInfo> pendingNsdIterator = pendingNsdServices.iterator();
                while (pendingNsdIterator.hasNext()) {
                    if (Objects.equals(pendingNsdIterator.next().getServiceName(), info.getServiceName())) {
                        pendingNsdIterator.remove();
                    }
                }
                // Unlike found services, lost ones are built straight from the unresolved record
                // and reported even without a deviceid.
                final DeviceInfo deviceInfo = createDeviceInfo(info);
                if (mOnDiscoveryListener != null) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            mOnDiscoveryListener.onServiceLost(deviceInfo);
                        }
                    };
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        runnable.run();
                    } else {
                        MainHandlerHolder.mainHandler.post(runnable);
                    }
                }
            }
        };
        // Discovery results arrive through mListener; the resolve chain starts from its
        // onServiceFound.
        mNsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, mListener);
    }

    /**
     * Stops the current listener if there is one, printing instead of throwing on failure;
     * mListener stays set.
     */
    public void stopDiscover() {
        if (mListener != null) {
            try {
                mNsdManager.stopServiceDiscovery(mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

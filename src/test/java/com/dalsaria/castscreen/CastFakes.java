package com.dalsaria.castscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNsdManager;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.CastReceiver;

/** What the system hands the app in a cast: the receiver's NSD record and the screen-capture consent. */
public final class CastFakes {
    private CastFakes() {
    }

    /** The receiver as NSD reports it: found (name and type only) or resolved (host, port, TXT keys). */
    public static NsdServiceInfo serviceInfo(CastReceiver receiver, boolean resolved) throws Exception {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(receiver.name());
        info.setServiceType(CastReceiver.SERVICE_TYPE);
        if (resolved) {
            // Only the resolved record has a host, set to loopback, plus a port and TXT keys.
            info.setHost(InetAddress.getByName("127.0.0.1"));
            info.setPort(receiver.port());
            // Each TXT entry becomes an NSD attribute of the record.
            for (Map.Entry<String, String> e : receiver.txt().entrySet()) {
                info.setAttribute(e.getKey(), e.getValue());
            }
        }
        return info;
    }

    /**
     * The system's side of a cast under Robolectric: the app's capture service bound when the app binds
     * it, and the screen-capture consent screen. Returns the service.
     */
    public static RecordScreenService captureHost(Application app) {
        // Built through Robolectric so the service's onCreate runs. Its onBind binder is what
        // bound clients receive.
        RecordScreenService service = Robolectric.buildService(RecordScreenService.class).create().get();
        // Binds made with an explicit intent for RecordScreenService receive this same service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RecordScreenService.class),
                new ComponentName(app, RecordScreenService.class), service.onBind(null));
        Intent capture = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        ResolveInfo consentScreen = new ResolveInfo();
        consentScreen.activityInfo = new ActivityInfo();
        // Without a resolving activity the capture intent would not resolve under Robolectric's
        // package manager.
        consentScreen.activityInfo.packageName = "com.android.systemui";
        consentScreen.activityInfo.name = "MediaProjectionPermissionActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, consentScreen);
        return service;
    }

    /** NSD finds the receiver and resolves it, through the listeners the app registered. */
    public static void handOver(Application app, CastReceiver receiver) throws Exception {
        ShadowNsdManager nsd = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        NsdServiceInfo found = serviceInfo(receiver, false);
        // This fails with an index error unless the app has already started discovery for the
        // receiver's type.
        nsd.getDiscoveryListeners(CastReceiver.SERVICE_TYPE).get(0).onServiceFound(found);
        // The app's onServiceFound must call resolveService before returning, or no resolve
        // listener exists here yet.
        nsd.getResolveListeners(found).get(0).onServiceResolved(serviceInfo(receiver, true));
    }

    /** The consent screen's result: RESULT_OK data holding the system's capture token. */
    public static Intent consent() throws Exception {
        // IMediaProjection is a hidden interface, so it is reached by name and implemented through
        // a Proxy.
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        // Every call returns false, 0, 0L or null, except asBinder, which returns the binder. A
        // method returning another primitive type would fail on unboxing null.
        Object token = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (m.getName().equals("asBinder")) return binder;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return null;
        });
        // Attaching the proxy makes queryLocalInterface on the binder return it, so asInterface
        // yields the proxy without IPC.
        binder.attachInterface((IInterface) token, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // This is the extra MediaProjectionManager reads the projection binder from.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        Intent data = new Intent();
        data.putExtras(extras);
        return data;
    }

    public static final int RESULT_OK = Activity.RESULT_OK;

    /** Polls until the condition holds (10 s at most); the main looper runs between polls. */
    public static void waitFor(Callable<Boolean> condition, Callable<String> state) throws Exception {
        // The deadline uses wall-clock time, 10000 ms from the first call.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline is checked only after the condition fails, so a condition that holds at
            // the deadline still passes. state is called only on timeout.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out; " + state.call());
            }
            // The sleep lets background threads move on, and idling the main looper then runs what
            // they posted to it.
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }
}

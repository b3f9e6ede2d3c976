package com.solreren.testhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.manager.JGManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.StubProjector;

/**
 * Base of the tests run against the stand-in projector: Wi-Fi on, a fresh projector, no link left
 * over from an earlier test (the app's managers are singletons), and the screens closed at the end.
 */
public abstract class ProjectorTest {
    protected StubProjector projector;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startProjector() throws Exception {
        // Before anything that could subscribe to or post on the old bus.
        freshEventBus();
        WifiHost.wifiOn();
        // JGManager outlives each test; reset what an earlier test set.
        JGManager.getInstance().setDevicesInfor("{}");
        JGManager.getInstance().setArwenSupport(false);
        projector = new StubProjector().start();
    }

    @After
    public void stopProjector() {
        // JUnit runs this even after startProjector failed; then there is nothing to close.
        if (projector == null) {
            return;
        }
        for (ActivityController<?> screen : screens) {
            try {
                // A screen the app already finished may throw; that is ignored so the rest still
                // close.
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        try {
            DeviceManager.getInstance().stopScanDevices();
            DeviceManager.getInstance().setCallback(null);
            DeviceManager.getInstance().userDisconnect("test end");
        } finally {
            projector.stop();
        }
    }

    /**
     * A new default event bus: a main-thread delivery still queued when the last test's looper was
     * reset would leave the old bus blocked for every later test.
     */
    public static void freshEventBus() throws ReflectiveOperationException {
        // Relies on greenrobot keeping the default bus in the static field defaultInstance; null
        // makes the next getDefault() build a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The next screen of that class that the app starts, launched as the system would. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent[] found = new Intent[1];
        WifiHost.waitFor("start of " + screen.getSimpleName(), () -> {
            Intent i;
            // Intents for other screens are taken off the queue and dropped.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return launch(screen, found[0]);
    }

    /** Connects as the app does for a user's choice, and waits for the projector's sysconfig. */
    protected void connect() {
        DeviceManager.getInstance().userClickDeviceConnect("127.0.0.1", "test", "");
        // A non-empty device name marks the sysconfig as received.
        WifiHost.waitFor("sysconfig", () -> JGManager.getInstance().getDeviceName().length() > 0);
    }
}

package com.solreren.devicecontrol.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The link to the projector: heartbeat and reconnect, and the messages the home tiles send. */
@RunWith(RobolectricTestRunner.class)
public class ProjectorLinkTest extends ProjectorTest {

    @Test
    public void heartbeatKeepsTheLinkAndAStoppedProjectorIsNoticed() throws Exception {
        connect();
        // 30 s of heartbeats, each answered: the link stays up on the same connection
        for (int i = 1; i <= 10; i++) {
            int pings = projector.pings;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            WifiHost.waitFor("ping", () -> projector.pings > pings);
            Thread.sleep(100);
        }
        assertTrue(DeviceManager.getInstance().isConnect());
        assertEquals(1, projector.links());

        projector.stop();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertFalse(DeviceManager.getInstance().isConnect());
        assertTrue(DeviceManager.getInstance().isReConnect());
    }

    @Test
    public void castAndAmbianceLaunchesAndVersionRequestsReachTheProjector() throws Exception {
        AppVersions listener = new AppVersions();
        List<Object> versions = listener.versions;
        EventBus.getDefault().register(listener);
        try {
            connect();
            // what HomeFragment sends for its cast and ambiance tiles and on each sysconfig
            PluginBridging.getInstance().commonSendInfor(JGStringConfig.MSG_OPEN_APP, "{\"pkg_name\":\"com.screen.casting.x\"}");
            PluginBridging.getInstance().requestAppInfor(null, "com.screen.casting.x");
            WifiHost.waitFor("launch_app", () -> projector.data.stream().anyMatch(d -> d.type.equals("launch_app")));
            WifiHost.waitFor("app_version", () -> !versions.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertTrue(projector.data.toString().contains("launch_app {\"pkg_name\":\"com.screen.casting.x\"}"));
        assertEquals(7, new JSONObject((String) versions.get(0)).getInt("versionCode"));
    }

    public static class AppVersions {
        final List<Object> versions = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(JGKongData data) {
            if (JGStringConfig.MSG_DOMAIN_APP.equals(data.getEventName())) {
                versions.add(data.getData());
            }
        }
    }
}

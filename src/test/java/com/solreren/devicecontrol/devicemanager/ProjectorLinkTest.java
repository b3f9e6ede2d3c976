package com.solreren.devicecontrol.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solreren.bean.RemoteDevice;
import com.solreren.manager.JGManager;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StubProjector;

/** The link to the projector: discovery, connect, sysconfig, heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class ProjectorLinkTest {
    private StubProjector projector;

    @Before
    public void setUp() throws Exception {
        WifiHost.wifiOn();
        projector = new StubProjector().start();
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance().stopScanDevices();
        DeviceManager.getInstance().userDisconnect("test end");
        projector.stop();
    }

    @Test
    public void discoveryFindsTheProjectorAndConnectGetsItsSysconfig() {
        List<RemoteDevice> found = new CopyOnWriteArrayList<>();
        DeviceManager.getInstance().setCallback(found::add);
        DeviceManager.getInstance().scanDevices();
        WifiHost.waitFor("discovery reply", () -> !found.isEmpty());
        assertEquals("127.0.0.1", found.get(0).address);
        assertEquals("Projector1", found.get(0).name);

        DeviceManager.getInstance().userClickDeviceConnect(found.get(0).address, "test", found.get(0).sn);
        WifiHost.waitFor("sysconfig", () -> JGManager.getInstance().getDevicesInfor() != null
                && JGManager.getInstance().getDevicesInfor().contains("SN0001234567"));
        assertTrue(DeviceManager.getInstance().isConnect());
        assertEquals("Projector1", JGManager.getInstance().getDeviceName());
    }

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
        assertEquals(DeviceManager.ConnectState.RETRY_CONNECT, DeviceManager.getInstance().getConnectState());
    }

    private void connect() {
        DeviceManager.getInstance().userClickDeviceConnect("127.0.0.1", "test", "");
        WifiHost.waitFor("connect", () -> DeviceManager.getInstance().isConnect());
    }
}

package com.solreren.funcontrol.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solreren.bean.ScanCodeBean;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A scanned QR code of type connect names the projector to connect to. */
@RunWith(RobolectricTestRunner.class)
public class JGInforTipsTest extends ProjectorTest {

    @Test
    public void aConnectCodeGivesTheAddressThatTheMeTabConnectsTo() {
        String code = "https://app.vendor.example/qr?jkparam="
                + URLEncoder.encode("{\"type\":\"connect\",\"ip\":\"127.0.0.1\",\"sn\":\"SN0001234567\"}", StandardCharsets.UTF_8);
        ScanCodeBean bean = JGInforTips.getInstance().parseScanCode(code);
        assertEquals(JGStringConfig.TYPE_RET_IP_CONNECT, bean.getRetType());
        assertEquals("127.0.0.1", bean.getIp());

        // what MeFragment.connectScanIp does with it
        DeviceManager.getInstance().userClickDeviceConnect(bean.getIp(), "scan", "");
        WifiHost.waitFor("link", () -> DeviceManager.getInstance().isConnect() && projector.links() == 1);
    }

    @Test
    public void aCodeWithoutParametersIsRefused() {
        ScanCodeBean bean = JGInforTips.getInstance().parseScanCode("https://app.vendor.example/qr");
        assertEquals(JGStringConfig.TYPE_RET_TOASET, bean.getRetType());
        assertTrue(DeviceManager.getInstance().isNoneConnectIp());
    }
}

/*
 * Checks that parsing a scanned code with no query parameters returns the TYPE_RET_TOASET result
 * type and opens no projector link, on the Wi-Fi and projector setup that ProjectorTest prepares
 * before each test.
 */
package com.solreren.funcontrol.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solreren.bean.ScanCodeBean;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.testhost.ProjectorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scanned QR code without the app's parameters is refused. */
@RunWith(RobolectricTestRunner.class)
public class JGInforTipsTest extends ProjectorTest {

    @Test
    public void aCodeWithoutParametersIsRefused() {
        // The code has a path but no query string, so the parser finds none of the values it
        // needs.
        ScanCodeBean bean = JGInforTips.getInstance().parseScanCode("https://app.vendor.example/qr");
        assertEquals(JGStringConfig.TYPE_RET_TOASET, bean.getRetType());
        // The refusal must leave the device manager with no connected IP.
        assertTrue(DeviceManager.getInstance().isNoneConnectIp());
    }
}

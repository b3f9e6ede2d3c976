/*
 * Checks the screen that connects by typed address. A valid address links to the local projector.
 * A fourth part that is out of range shows a message, closes the screen and makes no link. The
 * help link opens the help page with the Wi-Fi name. Each test opens its own screen through
 * open().
 */
package com.solreren.funcontrol.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Connect by typing the projector's address; the connection help page. */
@RunWith(RobolectricTestRunner.class)
public class IpConActivityTest extends ProjectorTest {

    @Test
    public void typingTheAddressConnects() {
        // The screen fills the first two parts itself, so each test only types the last two.
        IpConActivity screen = open();
        // the first two parts come from the phone's own address
        assertEquals("127", ((EditText) screen.findViewById(R.id.ip_one)).getText().toString());
        assertEquals("0", ((EditText) screen.findViewById(R.id.ip_two)).getText().toString());
        ((EditText) screen.findViewById(R.id.ip_three)).setText("0");
        ((EditText) screen.findViewById(R.id.ip_four)).setText("1");
        screen.findViewById(R.id.comfirm_btn).performClick();
        // Waits until the device name from the projector's sysconfig arrives, which shows the link
        // was made and data came back over it.
        WifiHost.waitFor("sysconfig", () -> JGManager.getInstance().getDeviceName().equals("Projector1"));
        assertTrue(DeviceManager.getInstance().isConnect());
        assertEquals("Connecting to the projector…", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMalformedAddressShowsItsMessageAndConnectsNothing() {
        IpConActivity screen = open();
        ((EditText) screen.findViewById(R.id.ip_three)).setText("0");
        ((EditText) screen.findViewById(R.id.ip_four)).setText("300");
        screen.findViewById(R.id.comfirm_btn).performClick();
        // Runs the queued main-thread work so the click's toast and finish have happened before
        // they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("The IP address is not valid", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // An empty current IP shows that no address was recorded for a connection.
        assertEquals("", DeviceManager.getInstance().getCurConnectIp());
        // The projector counts zero links, so no socket reached it.
        assertEquals(0, projector.links());
    }

    @Test
    public void theHelpLinkOpensTheHelpPageWithTheWifiName() {
        open().findViewById(R.id.tv_help).performClick();
        // Robolectric records a started activity but does not run it, so the recorded intent is
        // taken here and launched by hand below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelperActivity.class.getName(), next.getComponent().getClassName());
        HelperActivity help = launch(HelperActivity.class, next);
        assertEquals(WifiHost.SSID, ((TextView) help.findViewById(R.id.wifi_name)).getText().toString());
        // Checks only part of the instruction text, so the rest of that wording may change without
        // breaking the test.
        assertTrue(((TextView) help.findViewById(R.id.tv_3)).getText().toString().contains("the same Wi-Fi"));
    }

    /**
     * Launches a new IpConActivity for each test, with an explicit intent built on the test
     * application.
     */
    private IpConActivity open() {
        return launch(IpConActivity.class, new Intent(RuntimeEnvironment.getApplication(), IpConActivity.class));
    }
}

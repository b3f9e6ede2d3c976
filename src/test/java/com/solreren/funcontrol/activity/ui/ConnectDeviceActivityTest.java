/*
 * Tests the device search screen with the projector and launch helper of ProjectorTest: open
 * builds a new screen each time, and waitForRow lays a list out until it has a first row. One test
 * taps the found projector, waits until its sysconfig is stored, then reopens the screen to find
 * it in the history and finally marked as connected. Another seeds the saved history with a
 * switched-off projector and expects the disconnect toast, and a third checks that the IP link
 * starts the address screen.
 */
package com.solreren.funcontrol.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.bean.ListDataSave;
import com.solreren.bean.MyDeviceInfo;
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

import java.util.Collections;

/** The search screen: the projectors found on the Wi-Fi, the recent ones, and a tap connects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectDeviceActivityTest extends ProjectorTest {

    @Test
    public void listsTheProjectorAndATapConnectsThenItIsInTheHistory() {
        // Kept to check that the screen finishes after the tap.
        ConnectDeviceActivity screen = open();
        RecyclerView found = screen.findViewById(R.id.device_list);
        View row = waitForRow(found);
        assertEquals("Projector1", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals("IP: 127.0.0.1", ((TextView) row.findViewById(R.id.device_ip)).getText().toString());

        row.findViewById(R.id.item_bbt).performClick();
        // The tap counts as a full connection once the app has stored the stub's sysconfig, which
        // holds this serial.
        WifiHost.waitFor("sysconfig", () -> JGManager.getInstance().getDevicesInfor().contains("SN0001234567"));
        assertTrue(DeviceManager.getInstance().isConnect());
        assertTrue(screen.isFinishing());
        // The app's appconfig message must be among the data the stub received.
        assertTrue(projector.data.toString().contains("appconfig {\"verCode\":420007,\"dewarpingVer\":2}"));

        // a projector whose name is known goes into the history when chosen again
        waitForRow(open().findViewById(R.id.device_list)).findViewById(R.id.item_bbt).performClick();
        // A fresh screen reads the history saved by the earlier choices.
        RecyclerView history = open().findViewById(R.id.history_list);
        View recent = waitForRow(history);
        assertEquals("Projector1", ((TextView) recent.findViewById(R.id.device_name)).getText().toString());
        assertEquals("IP: 127.0.0.1", ((TextView) recent.findViewById(R.id.device_ip)).getText().toString());

        // chosen from the list once more, the recent projector shows as the connected one
        waitForRow(open().findViewById(R.id.device_list)).findViewById(R.id.item_bbt).performClick();
        recent = waitForRow(open().findViewById(R.id.history_list));
        // The status text comes from the base module's resources, not this app's R.
        assertEquals(screen.getString(com.solreren.base.R.string.state_connect),
                ((TextView) recent.findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void aRecentProjectorThatIsOffShowsTheConnectError() throws Exception {
        // The history is seeded under the keys the screen reads, before the screen opens.
        new ListDataSave(RuntimeEnvironment.getApplication(), "mydevicelist").setDataList("javaBean",
                Collections.singletonList(new MyDeviceInfo("127.0.0.1", "N1S", "Projector1", false)));
        // Switched off so the connect from the history row fails.
        projector.switchOff();
        ConnectDeviceActivity screen = open();
        // The history row itself is tapped, not an item button.
        waitForRow(screen.findViewById(R.id.history_list)).performClick();
        // String.valueOf turns a missing toast into "null" instead of failing on a null text.
        WifiHost.waitFor("connect error", () -> "Disconnected".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The failed attempt still records the address it tried.
        assertEquals("127.0.0.1", DeviceManager.getInstance().getCurConnectIp());
    }

    @Test
    public void theIpLinkOpensTheAddressScreen() {
        open().findViewById(R.id.ip_connect).performClick();
        // The link starts the screen on the click itself, so no wait is needed.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IpConActivity.class.getName(), next.getComponent().getClassName());
    }

    private ConnectDeviceActivity open() {
        return launch(ConnectDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class));
    }

    private static View waitForRow(RecyclerView list) {
        // RecyclerView adds child rows only during layout, so each poll measures and lays the list
        // out again before counting them.
        WifiHost.waitFor("a row", () -> {
            // Width is exactly 1080 and height at most 1920, so the list takes the height its rows
            // need.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }
}

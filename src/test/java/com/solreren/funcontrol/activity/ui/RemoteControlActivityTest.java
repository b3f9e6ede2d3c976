/*
 * Drives the remote screen in its gesture, key, trackpad and Bluetooth modes and checks what
 * reaches the projector. The Wi-Fi tests connect to the projector kept by the base class and open
 * the screen with a mode extra. They feed touch events to the pad and clicks to keys, then read
 * the projector's recorded key presses, mouse moves and data. The Bluetooth test builds the
 * advert, the GATT service and the connection through Robolectric shadows, and reads the bytes
 * written to the characteristic. Every press is preceded by later(), because the remote drops a
 * press that comes within 80 ms of wall-clock time after the last one.
 */
package com.solreren.funcontrol.activity.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stub.StubProjector;

/** The remote: gesture and key modes, the trackpad, and the Bluetooth remote. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlActivityTest extends ProjectorTest {

    @Test
    public void gestureAndKeyModesSendTheirKeyCodes() {
        projector.config("arwen", false); // the four-button row, whose power key sends 26
        connect();
        RemoteControlActivity remote = open("DEF_JUMP_TYPE_GESTURE", null);
        View pad = remote.findViewById(R.id.track_pad);
        swipe(pad, 100, 100, 250, 100); // right
        tap(pad);                       // OK

        remote.findViewById(R.id.change_layout_btn).performClick();
        // Item 0 of the layout popup switches the screen to key mode.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0); // key mode
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_key_model).getVisibility());
        later();
        long now = SystemClock.uptimeMillis();
        // key_up is pressed by touch rather than by click: a lone ACTION_DOWN is dispatched and no
        // up event follows it.
        remote.findViewById(R.id.key_up).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int id : new int[] {R.id.key_ok, R.id.remote_home, R.id.remote_power, R.id.remote_video, R.id.key_video_dov}) {
            later();
            remote.findViewById(id).performClick();
        }
        later();
        // Seven downs and nine ups make the 16 presses waited for.
        WifiHost.waitFor("key ups", () -> projector.keys.size() >= 16);
        // each press is a down, then an up 100 ms later (a touch on the pad first sends 272 up)
        List<Integer> downs = new ArrayList<>();
        List<Integer> ups = new ArrayList<>();
        for (StubProjector.KeyPress k : projector.keys) {
            (k.action == 1 ? downs : ups).add(k.code);
        }
        // Downs follow the order of the presses. Ups hold the same codes, with a 272 before each
        // of the two pad gestures, one for each touch-down on the pad.
        assertEquals("[22, 23, 19, 23, 3, 26, 24]", downs.toString());
        assertEquals("[272, 22, 272, 23, 19, 23, 3, 26, 24]", ups.toString());
        // The mode chosen from the popup is saved in preferences under the key-model key.
        assertEquals("TYPE_JUMP_CONTROL", SPUtils.get(JGStringConfig.MSG_KEY_MODEL, ""));
        // The shadow vibrator reports the length of the last vibration.
        assertEquals(50, shadowOf((Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // In gesture mode the projector's data must carry the command that closes its mouse mode.
        assertTrue(projector.data.toString().contains("com.google.tv.string JMGO_CONTROLLER_MOUSE:CLOSE"));
    }

    @Test
    public void trackpadMovesAndTapsArrive() {
        connect();
        RemoteControlActivity remote = open("DEF_JUMP_TYPE_MOUSE", null);
        View pad = remote.findViewById(R.id.track_pad);
        // The finger moves by (10, 5), and the first recorded move is expected at three times
        // that, (30, 15).
        swipe(pad, 100, 100, 110, 105);
        tap(pad);
        later();
        // the pad's touch-downs each send 272 up; the tap then sends 272 down and up (the io pool may swap their order)
        WifiHost.waitFor("click", () -> count(projector.keys, "272/1") == 1 && count(projector.keys, "272/0") >= 3);
        WifiHost.waitFor("move", () -> !projector.mouseMoves.isEmpty());
        assertArrayEquals(new int[] {30, 15}, projector.mouseMoves.get(0));
        // Trackpad mode must send the command that opens the projector's mouse mode.
        assertTrue(projector.data.toString().contains("com.google.tv.string JMGO_CONTROLLER_MOUSE:OPEN"));
        assertEquals("Trackpad mode", ((TextView) remote.findViewById(R.id.tv_Title)).getText().toString());
    }

    @Test
    public void bluetoothRemoteWritesItsKeyStrings() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = "A1:B2:C3:D4:E5:F6";
        BluetoothDevice device = adapter.getRemoteDevice(mac);

        // the search screen lists the projector's advert and a tap connects over Bluetooth
        byte[] advert = {3, 0x03, (byte) 0x9b, (byte) 0x9a, 11, 0x09, 'P', 'r', 'o', 'j', 'e', 'c', 't', 'o', 'r', '1'};
        // ScanRecord's byte parser is not public API, so it is called by reflection to turn the
        // raw advert into a record.
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, advert));
        // This result carries an RSSI of -50 and a timestamp of 0, and the shadow scanner hands it
        // to the app's scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, -50, 0));
        ConnectDeviceActivity search = launch(ConnectDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceActivity.class));
        // Idling runs the scan callback so the list fills.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = search.findViewById(R.id.ble_list);
        // Without a window the RecyclerView makes no rows until it is measured and laid out. A
        // 1080-wide list up to 1920 high fits the single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals("Projector1", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        row.findViewById(R.id.item_bbt).performClick();
        // Tapping the row stores the device's MAC in preferences.
        assertEquals(mac, SPUtils.get(JGStringConfig.TYPE_BLE_RANDOM_MAC, ""));

        // the projector's side: its GATT service, whose device info asks for the five-button row,
        // and it accepts the connection while the remote is open
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The service holds a writable control characteristic for key strings and a readable
        // device-info characteristic.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(JGStringConfig.BLE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(JGStringConfig.CONTROL_CHARACTER_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic info = new BluetoothGattCharacteristic(UUID.fromString(JGStringConfig.DEVICE_INFO_CHARACTER_UUID),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        info.setValue("A:1,N:0");
        service.addCharacteristic(info);
        // Registering the service with the shadow lets the app's service discovery find it.
        shadowOf(gatt).addDiscoverableService(service);
        RemoteControlActivity remote = open("DEF_JUMP_TYPE_BLE", mac);
        // The connection is reported only after the remote screen has opened, so the screen's own
        // callback sees it.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The device-info value read from the projector selects the five-button row.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_5btns).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.remote_4btns).getVisibility());

        later();
        List<String> written = new ArrayList<>();
        remote.findViewById(R.id.remote_home_new).performClick();
        // The click writes the press at once. The release follows only after 200 ms of looper
        // time, so the latest written bytes are read once after each step.
        written.add(new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        written.add(new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
        // Home writes K:3 with A:1 for the press, then A:0 for the release.
        assertEquals("[K:3,A:1, K:3,A:0]", written.toString());
        // In Bluetooth mode nothing goes over Wi-Fi, so the projector records no keys.
        assertEquals(0, projector.keys.size());
    }

    private RemoteControlActivity open(String type, String mac) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class)
                .putExtra("TYPE_JUMP_CONTROL", type);
        if (mac != null) {
            intent.putExtra("TYPE_BLE_MAC", mac);
        }
        return launch(RemoteControlActivity.class, intent);
    }

    /** Lets more than the remote's 80 ms (of the wall clock) between two presses pass, and the last one arrive. */
    private void later() {
        try {
            // Two rounds give 400 ms of looper time and 200 ms of real time. That is past the 80
            // ms gap, and it lets posted delays such as the 100 ms key-up run.
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void swipe(View pad, float x0, float y0, float x1, float y1) {
        later();
        long t = SystemClock.uptimeMillis();
        // All three events share the downTime t. The move comes at +20 ms and the up at +40 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private void tap(View pad) {
        later();
        long t = SystemClock.uptimeMillis();
        // Down and up come 30 ms apart at one point with no move between them, and the test
        // expects this to send a click.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static int count(List<StubProjector.KeyPress> keys, String press) {
        // Counts the presses whose text equals press exactly, for example "272/0".
        int n = 0;
        for (StubProjector.KeyPress k : keys) {
            if (press.equals(k.toString())) {
                n++;
            }
        }
        return n;
    }
}

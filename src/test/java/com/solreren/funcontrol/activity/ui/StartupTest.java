/*
 * Runs the app from its launcher screen to the home screen, talking to the projector over Wi-Fi
 * and to a vendor server. Each test starts a fresh server, and its address reaches the app through
 * the vendor.server system property. Tests reach the connected home screen in one of two ways. One
 * is the first-run path: guide, privacy consent, sign-in and device search. The other is
 * signedInBefore with connectedHome, which set up the state a previous run leaves. The home screen
 * is read through its ViewPager page index and through the titles of the control page's tiles,
 * which are laid out by hand. Helpers such as started() and row() poll with WifiHost.waitFor
 * because screens and rows appear from background work.
 */
package com.solreren.funcontrol.activity.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solreren.base.FileIOUtils;
import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.funcontrol.activity.ambient.AmbientActivity;
import com.solreren.funcontrol.activity.fitting.FittingNewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.takephone.NewTakePhotoGuideActivity;
import com.solreren.funcontrol.infor.JGInforTips;
import com.solreren.funcontrol.screencast.ScreenCastActivity;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.manager.JGUserEventManager;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.VendorServer;

/** From the launcher to the home screen and its pages, tiles, jumps and usage events. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest extends ProjectorTest {
    /**
     * These are page indexes of the home ViewPager, as page(home) returns them.
     */
    private static final int MY_DEVICE = 1;
    private static final int HOME_LOGIN = 2;
    private static final int NO_WIFI = 5;
    /**
     * Usage events wait for upload in this file in the app's files folder, with entries separated
     * by "\n\t\t".
     */
    private static final String EVENT_FILE = "user_event.cache";
    private VendorServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and base() gives its address.
        server = new VendorServer(0);
        System.setProperty("vendor.server", server.base());
    }

    @After
    public void stopServer() {
        // The property is pointed away from the server before the server stops.
        System.setProperty("vendor.server", "http://127.0.0.1:1");
        server.stop();
    }

    @Test
    public void firstRunConsentThenSignInAndConnectShowsTheDeviceHomePage() throws Exception {
        launch(GuidePageActivity.class, intent(GuidePageActivity.class));
        // Three seconds of looper time let the guide move on to the privacy screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PrivacyActivity privacy = next(PrivacyActivity.class);

        TextView content = privacy.findViewById(R.id.content_tv);
        Spanned text = (Spanned) content.getText();
        // The first clickable span in the consent text is the one that opens the policy.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        // getNextStartedActivity pops the intent, so this is the screen the span started.
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyShowActivity.class.getName(), policy.getComponent().getClassName());

        privacy.findViewById(R.id.agree_tv).performClick();
        HomeDeviceActivity home = next(HomeDeviceActivity.class);
        assertEquals("signed out, the home tab asks to sign in", HOME_LOGIN, page(home));

        createAccount("ann@example.com", "secret1");
        home.findViewById(R.id.sign_in).performClick();
        LoginPasswordActivity login = next(LoginPasswordActivity.class);
        ((TextView) login.findViewById(R.id.et_email)).setText("ann@example.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.sure).performClick();
        // A successful sign-in moves the home pager to the device page.
        WifiHost.waitFor("device page", () -> page(home) == MY_DEVICE);

        View projectorRow = home.findViewById(R.id.wifi_layout);
        // With no projector connected, the row shows the placeholder text.
        assertEquals("No projector connected", ((TextView) projectorRow.findViewById(R.id.wifi_name)).getText().toString());
        projectorRow.performClick();
        ConnectDeviceActivity search = next(ConnectDeviceActivity.class);
        // The first search result is the projector, and tapping its button connects to it.
        row(search.findViewById(R.id.device_list)).findViewById(R.id.item_bbt).performClick();
        // The wait needs both the device page and all seven tiles, because the tiles arrive after
        // the connection.
        WifiHost.waitFor("device page", () -> page(home) == MY_DEVICE && tiles(home).size() == 7);
        assertEquals("[Remote, Trackpad, Keystone photo, Screen Casting, Companion desktop, Ambiance, Device info]",
                tiles(home).toString());
        assertEquals("Projector1", ((TextView) projectorRow.findViewById(R.id.wifi_name)).getText().toString());
    }

    @Test
    public void aLaterRunGoesStraightHomeAndReconnects() throws Exception {
        signedInBefore();
        launch(GuidePageActivity.class, intent(GuidePageActivity.class));
        // The state from signedInBefore lets the guide go straight to home after three seconds,
        // with no privacy screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeDeviceActivity home = next(HomeDeviceActivity.class);
        // links() counts the connections the projector has accepted, so this proves the app
        // reconnected at start.
        WifiHost.waitFor("reconnected", () -> DeviceManager.getInstance().isConnect() && projector.links() > 0);
        assertEquals(MY_DEVICE, page(home));
    }

    @Test
    public void theHomeTabFollowsTheWifi() throws Exception {
        HomeDeviceActivity home = connectedHome();
        // Turning the Wi-Fi off takes effect at once: the check follows with no idling.
        WifiHost.wifiOff();
        assertEquals(NO_WIFI, page(home));
        WifiHost.wifiOn();
        // Two seconds of looper time let the reconnect be scheduled before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WifiHost.waitFor("back to the device page", () -> page(home) == MY_DEVICE);
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // support_fitting adds the Fitting tile, making eight tiles instead of the seven in the
        // first-run test.
        projector.config("support_fitting", true);
        HomeDeviceActivity home = connectedHome();
        WifiHost.waitFor("the tiles the projector supports", () -> tiles(home).size() == 8);
        String[][] opens = {
                {"Remote", RemoteControlActivity.class.getName()},
                {"Trackpad", RemoteControlActivity.class.getName()},
                {"Fitting", FittingNewTakePhotoGuideActivity.class.getName()},
                {"Keystone photo", NewTakePhotoGuideActivity.class.getName()},
                {"Screen Casting", ScreenCastActivity.class.getName()},
                {"Companion desktop", DeviceActivity.class.getName()},
                {"Device info", DeviceInfoActivity.class.getName()},
        };
        // started() pops each tile's intent, so each pass sees only the screen its own tile
        // started.
        for (String[] tile : opens) {
            tile(home, tile[0]).performClick();
            assertEquals(tile[0], tile[1], started().getComponent().getClassName());
        }
        // Ambiance first asks in a dialog. Saving opens the screen and sends launch_app to the
        // projector.
        tile(home, "Ambiance").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertEquals(AmbientActivity.class.getName(), started().getComponent().getClassName());
        WifiHost.waitFor("ambiance launch", () -> projector.data.toString().contains("launch_app"));
    }

    @Test
    public void disconnectedTilesAreDimmedButTheRemote() throws Exception {
        HomeDeviceActivity home = connectedHome();
        // After a user disconnect and two seconds of looper time, the tiles redraw. Remote keeps
        // alpha 1.0 while Trackpad drops to 0.4, compared with a delta of 0.
        DeviceManager.getInstance().userDisconnect("test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1.0f, tile(home, "Remote").getAlpha(), 0f);
        assertEquals(0.4f, tile(home, "Trackpad").getAlpha(), 0f);
    }

    @Test
    public void aSleepingProjectorIsWokenOverBluetooth() throws Exception {
        HomeDeviceActivity home = connectedHome();
        DeviceManager.getInstance().userDisconnect("the projector sleeps");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_ADVERTISE);
        // The wake button appears only after the disconnect, with Bluetooth on, the permissions
        // granted and two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View wake = home.findViewById(R.id.str_on);
        assertEquals(View.VISIBLE, wake.getVisibility());

        wake.performClick();
        // Four seconds of looper time cover the wake sequence, which makes five advertisement
        // requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowBluetoothLeAdvertiser advertiser = shadowOf(adapter.getBluetoothLeAdvertiser());
        assertEquals(5, advertiser.getAdvertisementRequestCount());
        // the fifth advert: its number, the projector's Bluetooth address (A1:B2:C3:D4:E5:F6) reversed, padding
        assertArrayEquals(new byte[] {5, (byte) 0xF6, (byte) 0xE5, (byte) 0xD4, (byte) 0xC3, (byte) 0xB2, (byte) 0xA1, -1, -1, -1, -1, -1},
                advertiser.getLastAdvertisingData().getManufacturerSpecificData().get(70));
    }

    @Test
    public void qrJumpsOpenKeystoneFittingAndAmbiance() throws Exception {
        // The projector is set to report dewarping_version 3 before it connects.
        projector.config("dewarping_version", 3);
        connectedHome();
        String[][] jumps = {
                {"pattern", NewTakePhotoGuideActivity.class.getName()},
                {"fitting", FittingNewTakePhotoGuideActivity.class.getName()},
                {"ambience", AmbientActivity.class.getName()},
        };
        for (String[] jump : jumps) {
            // The jump name travels as JSON in the jkparam query value, and each name must start
            // its matching screen.
            JGInforTips.getInstance().parseScanCode("http://qr.example/?jkparam={\"jump\":\"" + jump[0] + "\"}");
            Intent started = started();
            assertEquals(jump[0], jump[1], started.getComponent().getClassName());
        }
    }

    @Test
    public void usageEventsReachTheCollector() throws Exception {
        HomeDeviceActivity home = connectedHome();
        // Each round switches tabs twice, so ten rounds give the 20 events waited for. The first
        // event is a tab_duration with code 1036.
        for (int i = 0; i < 10; i++) {
            home.findViewById(R.id.me_layout).performClick();
            home.findViewById(R.id.circle_layout).performClick();
        }
        WifiHost.waitFor("a batch of usage events", () -> server.events.events.size() >= 20);
        JsonObject event = server.events.events.get(0);
        assertEquals("tab_duration", event.get("event_name").getAsString());
        assertEquals(1036, event.get("event_code").getAsInt());

        // the last run's events go up from memory at start; two events written meanwhile stay in
        // the file and go up with the next batch
        Context app = RuntimeEnvironment.getApplication();
        // sent records how many events the server had received before the file part of the test
        // begins.
        int sent = server.events.events.size();
        // One event followed by a separator stands for the file the last run left behind.
        FileIOUtils.write2DataFiles(app, EVENT_FILE, "{\"event_code\":1036,\"event_name\":\"tab_duration\",\"its\":1}\n\t\t");
        JGUserEventManager.getInstance().initUploadStrAsync();
        // initUploadStrAsync reads the file into memory and empties it, so the wait is for an
        // empty file.
        WifiHost.waitFor("the last run's events read back", () -> FileIOUtils.readDataFiles2String(app, EVENT_FILE).isEmpty());
        home.findViewById(R.id.me_layout).performClick();
        home.findViewById(R.id.circle_layout).performClick();
        // Two clicks add two entries. "a\n\t\tb\n\t\t" splits into 2 parts because split drops the
        // trailing empty string.
        WifiHost.waitFor("two events written", () -> FileIOUtils.readDataFiles2String(app, EVENT_FILE).split("\n\t\t").length == 2);
        // This upload sends the one event held in memory, which brings the count to sent + 1.
        JGUserEventManager.getInstance().uploadToServerAtBootCompleted();
        WifiHost.waitFor("the last run's event", () -> server.events.events.size() >= sent + 1);
        Thread.sleep(500); // its reply handled
        // Twenty more events fill a batch that also carries the two from the file. That gives sent
        // + 1 + 2 + 20 = sent + 23.
        for (int i = 0; i < 10; i++) {
            home.findViewById(R.id.me_layout).performClick();
            home.findViewById(R.id.circle_layout).performClick();
        }
        WifiHost.waitFor("the next batch with the two", () -> server.events.events.size() >= sent + 23);
    }

    /** Signed in, consent given and the projector used before, as a previous run leaves it. */
    private void signedInBefore() throws Exception {
        createAccount("ann@example.com", "secret1");
        // The account is signed in through the real login screen, so the app stores its session as
        // usual.
        LoginPasswordActivity login = launch(LoginPasswordActivity.class, intent(LoginPasswordActivity.class));
        ((TextView) login.findViewById(R.id.et_email)).setText("ann@example.com");
        ((TextView) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.sure).performClick();
        WifiHost.waitFor("signed in", () -> JGLoginManager.getInstance().isLogin());
        // With isFirst set, the guide skips the consent screen, as
        // aLaterRunGoesStraightHomeAndReconnects expects.
        RuntimeEnvironment.getApplication().getSharedPreferences("isJmgoFirst", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst", true).commit();
        // The stored database IP is the projector address the app tries again at start.
        JGManager.getInstance().setDataBaseIp("127.0.0.1");
    }

    private HomeDeviceActivity connectedHome() throws Exception {
        signedInBefore();
        HomeDeviceActivity home = launch(HomeDeviceActivity.class, intent(HomeDeviceActivity.class));
        connect();
        // Four or more tiles show that the connected tiles have begun to appear.
        WifiHost.waitFor("device page", () -> page(home) == MY_DEVICE && tiles(home).size() >= 4);
        return home;
    }

    void createAccount(String email, String password) throws Exception {
        // The password is passed through the app's own getStrMD5 before the server stores the
        // account.
        server.accounts.create(email, JGLoginManager.getInstance().getStrMD5(password));
    }

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Intent started() {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] found = new Intent[1];
        WifiHost.waitFor("a screen", () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    static int page(HomeDeviceActivity home) {
        return ((ViewPager) home.findViewById(R.id.mViewpager)).getCurrentItem();
    }

    static RecyclerView controlPage(HomeDeviceActivity home) {
        RecyclerView list = home.findViewById(R.id.control_page);
        // The list is 1080 wide and up to 4000 high, so every tile gets a child view. tiles() and
        // tile() count only laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    static List<String> tiles(HomeDeviceActivity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = controlPage(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.control_title)).getText().toString());
        }
        return titles;
    }

    private static View tile(HomeDeviceActivity home, String title) {
        RecyclerView list = controlPage(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (title.equals(((TextView) tile.findViewById(R.id.control_title)).getText().toString())) {
                return tile;
            }
        }
        // The failure message lists the titles that are present.
        throw new AssertionError("no tile " + title + " in " + tiles(home));
    }

    static View row(RecyclerView list) {
        // Measuring and layout repeat inside the poll because rows come from background results.
        // Zero children means the rows are not there yet.
        WifiHost.waitFor("a row", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() > 0;
        });
        return list.getChildAt(0);
    }
}

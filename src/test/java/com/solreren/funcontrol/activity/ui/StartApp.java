/*
 * Walks through the app screen by screen and records a printout and a PNG of each one. In @Before
 * it configures the projector and starts a local vendor server and cast receiver, and it gives the
 * server's base URL to the app through a system property. start() first restores the saved
 * preferences. A missing state file counts as a first run, which goes through consent, sign-in and
 * device search; a later run goes straight to the home page. Both paths wait for the connected
 * device page, save the preferences, run tour() and save again. Each screen is captured through
 * show(), which idles the looper, lays the view out at phone size, prints the visible texts and
 * writes target/start/<name>.png.
 */
package com.solreren.funcontrol.activity.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalsaria.castscreen.CastFakes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.config.JGStringConfig;
import com.solreren.funcontrol.activity.ambient.AmbientActivity;
import com.solreren.funcontrol.activity.ambientlight.AmbientLightActivity;
import com.solreren.funcontrol.activity.arwen.ArwenAddWallActivity;
import com.solreren.funcontrol.activity.arwen.ArwenChanPagerActivity;
import com.solreren.funcontrol.activity.arwen.ArwenManaRecomInfoActivity;
import com.solreren.funcontrol.activity.arwen.ArwenManagerActivity;
import com.solreren.funcontrol.activity.arwen.ArwenTitleInfoActivity;
import com.solreren.funcontrol.activity.arwen.ArwenWallInfoActivity;
import com.solreren.funcontrol.activity.fitting.FittingNewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.fitting.FittingTakePhotoHelpActivity;
import com.solreren.funcontrol.activity.fitting.FittingTakePhotoNewActivity;
import com.solreren.funcontrol.activity.fitting.FittingTakePhotoShowActivity;
import com.solreren.funcontrol.activity.me.AboutActivity;
import com.solreren.funcontrol.activity.me.SetRemoteActivity;
import com.solreren.funcontrol.activity.takephone.DewarpingRunner;
import com.solreren.funcontrol.activity.takephone.NewTakePhotoGuideActivity;
import com.solreren.funcontrol.activity.takephone.PhotoHost;
import com.solreren.funcontrol.activity.takephone.TakePhotoHelpActivity;
import com.solreren.funcontrol.activity.takephone.TakePhotoNewActivity;
import com.solreren.funcontrol.activity.takephone.TakePhotoShowActivity;
import com.solreren.funcontrol.screencast.ScreenCastActivity;
import com.solreren.funcontrol.screencast.help.ProjectionHelpAct;
import com.solreren.funcontrol.screencast.helper.ScreenCastHelper;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.CastReceiver;
import stub.ProjectorFtp;
import stub.VendorServer;

/**
 * The start command (README), not part of the test run: starts the stand-ins, sets up the host as the
 * tests do, launches the launcher activity, lets the splash pass, and prints the texts of each screen it
 * reaches and saves a PNG of it under target/start/. The app's settings are kept in target/start/state.json
 * between runs, so the first run shows the consent and the next runs go straight to the home screen.
 * From the device home page it then goes on through the app, tapping its controls: remote and trackpad,
 * keystone and fitting by photo, casting to the stand-in receiver, the companion desktop, ambient light and
 * ambiance (the projector's model C62A shows the light's tile), device info, connecting by IP address, and
 * the Me and circle tabs.
 */
@RunWith(DewarpingRunner.class)
@Config(shadows = PhotoHost.PatternCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ProjectorTest {
    /**
     * Only these SharedPreferences files are written to state.json and read back, so any other
     * setting starts fresh on each run.
     */
    private static final String[] PREFERENCES = {"isJmgoFirst", "jmgo_share_data", "mydevicelist"};
    /**
     * The server account stores the MD5 of this password, taken from JGLoginManager.getStrMD5. The
     * login form is typed the plain password, so the app's hashing has to give the same digest.
     */
    private static final String EMAIL = "demo@example.com";
    private static final String PASSWORD = "demo123";
    /**
     * The path is relative, so it resolves against the working directory the run starts in.
     */
    private final File dir = new File("target/start");
    private final File state = new File(dir, "state.json");
    private VendorServer server;
    private CastReceiver receiver;
    /**
     * Created only when the tour reaches Ambiance; until then it stays null.
     */
    private ProjectorFtp ftp;

    @Before
    public void startStandIns() throws Exception {
        projector.config("support_fitting", true).config("product_model", "C62A"); // the Fitting and Ambient light tiles
        // Port 0 lets the system pick a free port; base() then gives the address to publish.
        server = new VendorServer(0);
        server.accounts.create(EMAIL, JGLoginManager.getInstance().getStrMD5(PASSWORD));
        receiver = new CastReceiver(0, "StandInProjector");
        // Set before any screen is launched, so the value is already in place when the app starts.
        System.setProperty("vendor.server", server.base());
    }

    @After
    public void stopStandIns() throws Exception {
        // ftp is null when the run stopped before the Ambiance step, so it is stopped only if it
        // was created.
        if (ftp != null) {
            ftp.stop();
        }
        // The receiver and server are always created in @Before, so they are closed without a
        // check.
        receiver.close();
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // True only when state.json is absent, for example 'target/start' was cleaned or this is
        // the first run ever.
        boolean firstRun = restoreSettings();
        System.out.println(firstRun ? "== first run" : "== later run");
        launch(GuidePageActivity.class, StartupTest.intent(GuidePageActivity.class));
        // Advances the main looper by three seconds of simulated time, so the guide page's delayed
        // work can run and open the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeDeviceActivity home;
        if (firstRun) {
            // With no saved preferences the consent screen comes first; agreeing to it leads to
            // the signed-out home page.
            PrivacyActivity privacy = next(PrivacyActivity.class);
            show(privacy, "privacy");
            privacy.findViewById(R.id.agree_tv).performClick();
            home = next(HomeDeviceActivity.class);
            show(home, "home-signed-out");
            home.findViewById(R.id.sign_in).performClick();
            LoginPasswordActivity login = next(LoginPasswordActivity.class);
            ((TextView) login.findViewById(R.id.et_email)).setText(EMAIL);
            ((TextView) login.findViewById(R.id.et_password)).setText(PASSWORD);
            login.findViewById(R.id.sure).performClick();
            // Signing in is complete when the home pager reaches page 1, the device page named in
            // the wait message.
            WifiHost.waitFor("device page", () -> StartupTest.page(home) == 1);
            home.findViewById(R.id.wifi_layout).performClick();
            ConnectDeviceActivity search = next(ConnectDeviceActivity.class);
            show(search, "search");
            // Taps the item_bbt button of the row that StartupTest.row returns from the search
            // list, which starts the connection that the wait after the if block expects.
            StartupTest.row(search.findViewById(R.id.device_list)).findViewById(R.id.item_bbt).performClick();
        } else {
            // A later run already has consent, sign-in and the device list in its restored
            // preferences, so the launch goes directly to home.
            home = next(HomeDeviceActivity.class);
        }
        // Both paths meet here. Page 1 with nine tiles means the device is connected and the tiles
        // for the configured fitting support and model are shown.
        WifiHost.waitFor("the connected device page", () -> StartupTest.page(home) == 1 && StartupTest.tiles(home).size() == 9);
        show(home, "home");
        // Saving before the tour keeps the consent and sign-in state for the next run even if a
        // later step fails.
        saveSettings();
        tour(home);
        // Saved a second time so that settings changed during the tour, such as the remote mode,
        // also carry over.
        saveSettings();
    }

    /** From the device home page through the app's screens, as a user taps through them. */
    private void tour(HomeDeviceActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each tile is reached from the same home activity, and every screen the tour opens is
        // finished before the next tap.
        tap(home, "Remote");
        RemoteControlActivity remote = next(RemoteControlActivity.class);
        for (int mode : new int[] {1, 0}) { // the mode selector: gesture, then keys (the mode the remote keeps)
            remote.findViewById(R.id.change_layout_btn).performClick();
            // Positions 1 and 0 in the popup list select gesture and keys; both layouts are
            // captured.
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(mode);
            show(remote, mode == 0 ? "remote-keys" : "remote-gesture");
        }
        // Finished so that the Trackpad tile's screen, of the same class, is the one that next()
        // returns.
        remote.finish();
        tap(home, "Trackpad");
        close(next(RemoteControlActivity.class), "trackpad");

        // Granted before both photo flows, since each of them opens a camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // projector.dewarping is the map the keystone flow is watched through; the pattern check
        // in byPhoto reads it.
        byPhoto(home, "Keystone photo", "keystone", projector.dewarping, NewTakePhotoGuideActivity.class,
                TakePhotoHelpActivity.class, TakePhotoNewActivity.class, TakePhotoShowActivity.class);
        byPhoto(home, "Fitting", "fitting", projector.fitting, FittingNewTakePhotoGuideActivity.class,
                FittingTakePhotoHelpActivity.class, FittingTakePhotoNewActivity.class, FittingTakePhotoShowActivity.class);

        // casting: the system's capture service and consent screen, and NSD handing over the stand-in receiver
        CastFakes.captureHost(app);
        tap(home, "Screen Casting");
        ScreenCastActivity cast = next(ScreenCastActivity.class);
        // Tapping the cast tile opens a dialog panel, and the panel, not the activity, holds the
        // receiver list.
        Dialog panel = ShadowDialog.getLatestDialog();
        // Handed over before the panel is captured, so the captured panel already lists the
        // receiver.
        CastFakes.handOver(app, receiver);
        show(panel, "cast");
        panel.findViewById(R.id.top_right_iv).performClick(); // the help icon
        close(next(ProjectionHelpAct.class), "cast-help");
        // Taps the receiver's row, which starts the microphone request and the capture-consent
        // request that are answered below.
        StartupTest.row(panel.findViewById(R.id.dev_rel)).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO); // the receiver plays sound: the microphone
        // Granting the permission does not call the activity back by itself, so the result for
        // request code 0x1235 is delivered by hand.
        cast.onRequestPermissionsResult(0x1235, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Answers the activity's pending start-for-result with RESULT_OK and the consent data from
        // CastFakes, as the system consent screen would.
        shadowOf(cast).receiveResult(shadowOf(cast).getNextStartedActivityForResult().intent, Activity.RESULT_OK, CastFakes.consent());
        // The cast counts as made when the helper reports a connection and the receiver has logged
        // exactly one hello.
        WifiHost.waitFor("the cast", () -> ScreenCastHelper.getInstance().isCastConnected() && receiver.hellos.get() == 1);
        show(panel, "cast-connected"); // with the close icon
        // Ends the projection before moving on, so the cast does not keep running during the next
        // screens.
        panel.findViewById(R.id.exit_projection).performClick();

        tap(home, "Companion desktop");
        DeviceActivity desk = next(DeviceActivity.class);
        ViewPager pages = desk.findViewById(R.id.mViewpager);
        // Advances simulated time past the two-second delay, so the recommendation request is
        // actually sent before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // it asks for the recommendations 2 s after start
        // The pager needs an adapter with 4 pages and the artwork list needs 4 items before the
        // page can be tapped and the screen captured.
        WifiHost.waitFor("pages and artworks", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4
                && ((RecyclerView) desk.findViewById(R.id.arwen_list)).getAdapter().getItemCount() == 4);
        pages.setCurrentItem(2, false); // swipe to the weather page, and tap it
        show(desk, "desktop");
        // A ViewPager keeps the pages beside the current one laid out at other offsets. Only the
        // child whose left edge equals the pager's scroll X is on screen; with page 2 at 1080 px
        // wide that is left == 2160. Only that child is tapped.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                pages.getChildAt(i).findViewById(R.id.changepageImage).performClick();
            }
        }
        close(next(ArwenWallInfoActivity.class), "desktop-page");
        desk.findViewById(R.id.manage_btn).performClick();
        close(next(ArwenManagerActivity.class), "desktop-manager");
        desk.findViewById(R.id.add_wall).performClick();
        close(next(ArwenAddWallActivity.class), "desktop-add");
        StartupTest.row(desk.findViewById(R.id.mTitle_rv));
        ((RecyclerView) desk.findViewById(R.id.mTitle_rv)).getChildAt(1).performClick(); // the second theme
        close(next(ArwenTitleInfoActivity.class), "desktop-theme");
        // Opens the channel pager, whose list loads two rows from the server.
        desk.findViewById(R.id.mana_more).performClick();
        ArwenChanPagerActivity channels = next(ArwenChanPagerActivity.class);
        RecyclerView rows = channels.findViewById(R.id.mRecyclerView);
        WifiHost.waitFor("channel rows", () -> rows.getAdapter().getItemCount() == 2);
        show(channels, "artworks");
        StartupTest.row(rows);
        // Row 1 is the second channel row; its inner grid is the list that is tapped.
        StartupTest.row(rows.getChildAt(1).findViewById(R.id.one_type_list)).performClick(); // the grid's first artwork
        ArwenManaRecomInfoActivity artwork = next(ArwenManaRecomInfoActivity.class);
        // A non-empty title shows that the artwork's details have loaded before the capture.
        WifiHost.waitFor("the artwork", () -> ((TextView) artwork.findViewById(R.id.title_name)).length() > 0);
        close(artwork, "artwork");
        // Both screens are finished so that the next tile tap starts from home again.
        channels.finish();
        desk.finish();

        tap(home, "Ambient light");
        AmbientLightActivity light = next(AmbientLightActivity.class);
        // A saturation of 80 means the light's state from the projector has reached the seek bar.
        WifiHost.waitFor("the light's state", () -> ((SeekBar) light.findViewById(R.id.seekbar_saturation)).getProgress() == 80);
        close(light, "ambient-light");
        // Opening port 0 reserves a free port number, and the socket is closed when the try block
        // ends so the FTP server can bind that same port.
        try (ServerSocket free = new ServerSocket(0)) {
            // The static port is set before the Ambiance tile is tapped.
            AmbientActivity.FTP_PORT = free.getLocalPort();
        }
        // The FTP login is the signed-in user's id as a string together with the ambience password
        // constant.
        ftp = new ProjectorFtp().start(AmbientActivity.FTP_PORT, String.valueOf(JGLoginManager.getInstance().getUserId()),
                JGStringConfig.MSG_AMBIENCE_PASSWORD);
        tap(home, "Ambiance");
        // Tapping Ambiance first opens a question dialog; save_btn accepts it and opens
        // AmbientActivity.
        Dialog ask = ShadowDialog.getLatestDialog();
        show(ask, "ambiance-ask");
        ask.findViewById(R.id.save_btn).performClick();
        AmbientActivity ambiance = next(AmbientActivity.class);
        // Free-space text appears once the screen has reached the FTP server.
        WifiHost.waitFor("the free space", () -> ((TextView) ambiance.findViewById(R.id.free_space)).length() > 0);
        close(ambiance, "ambiance");

        tap(home, "Device info");
        close(next(DeviceInfoActivity.class), "device-info");
        // Opens the device search a second time, this time to go from there to the screen that
        // connects by IP address.
        home.findViewById(R.id.wifi_layout).performClick();
        ConnectDeviceActivity search = next(ConnectDeviceActivity.class);
        search.findViewById(R.id.ip_connect).performClick();
        IpConActivity byIp = next(IpConActivity.class);
        show(byIp, "ip-connect");
        byIp.findViewById(R.id.tv_help).performClick();
        close(next(HelperActivity.class), "ip-help");
        byIp.finish();
        search.finish();

        // The Me and circle tabs switch pages inside home, so home itself is captured and no new
        // activity is started.
        home.findViewById(R.id.me_layout).performClick();
        show(home, "me-tab");
        home.findViewById(R.id.remote_set_layout).performClick();
        close(next(SetRemoteActivity.class), "remote-settings");
        home.findViewById(R.id.about_layout).performClick();
        close(next(AboutActivity.class), "about");
        home.findViewById(R.id.circle_layout).performClick();
        show(home, "circle-tab");
    }

    /** The keystone or fitting tile: its guide and help page, then the camera, a photo and the projector's result. */
    private void byPhoto(HomeDeviceActivity home, String tile, String name, Map<String, Object> state,
            Class<? extends Activity> guideScreen, Class<? extends Activity> helpScreen,
            Class<? extends Activity> cameraScreen, Class<? extends Activity> resultScreen) throws Exception {
        // Shared by the keystone and fitting flows. The four classes give the guide, help, camera
        // and result screens, and state is the projector map that shows when the pattern has been
        // sent.
        tap(home, tile);
        Activity guide = next(guideScreen);
        show(guide, name + "-guide");
        guide.findViewById(R.id.tv_instructions).performClick();
        close(next(helpScreen), name + "-help");
        // the first visit goes through the steps, a later one starts from the first
        for (View step; (step = guide.findViewById(R.id.tv_next)) != null && step.isShown(); ) {
            step.performClick();
            // Idles after each step so the next step's visibility is current when the loop checks
            // it again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        guide.findViewById(R.id.tv_start).performClick();
        Activity camera = next(cameraScreen);
        // The camera screen is captured only after the projector's state shows pattern "1", so the
        // capture is taken with the pattern in place.
        WifiHost.waitFor("the pattern", () -> "1".equals(state.get("pattern")));
        show(camera, name + "-camera");
        PhotoHost.shoot(camera);
        Activity result = next(resultScreen);
        result.findViewById(R.id.send_commit).performClick();
        // Waits until the success layout is shown, which means the projector's answer to
        // send_commit has arrived.
        WifiHost.waitFor("the result", () -> result.findViewById(R.id.succe_layout).isShown());
        show(result, name + "-result");
        result.findViewById(R.id.confirm).performClick();
        // The guide and camera screens are still open under the result, so they are finished
        // explicitly to leave home on top.
        guide.finish();
        camera.finish();
    }

    /**
     * Waits until the tile's label is listed, then clicks the child at the same index of the
     * control page; this relies on the label list and the page's children being in the same order.
     */
    private static void tap(HomeDeviceActivity home, String tile) {
        WifiHost.waitFor("the tile " + tile, () -> StartupTest.tiles(home).contains(tile));
        StartupTest.controlPage(home).getChildAt(StartupTest.tiles(home).indexOf(tile)).performClick();
    }

    /** Shows the screen, then leaves it as its back button would. */
    private void close(Activity screen, String name) throws Exception {
        // Captured before finish, while the window is still attached.
        show(screen, name);
        screen.finish();
    }

    /** Prints the texts shown on the screen and saves a picture of it. */
    private void show(Activity screen, String name) throws Exception {
        // EXACTLY fills the whole 1080 by 1920 frame, as a full-screen activity does.
        show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName(), name, View.MeasureSpec.EXACTLY);
    }

    /** The same for a dialog's window, at the size it takes. */
    private void show(Dialog dialog, String name) throws Exception {
        // AT_MOST lets the dialog take its own size up to 1080 by 1920, so its picture has no
        // empty margin.
        show(dialog.getWindow().getDecorView(), dialog.getClass().getSimpleName(), name, View.MeasureSpec.AT_MOST);
    }

    private void show(View root, String title, String name, int mode) throws Exception {
        // Runs pending main-thread work first, so posted updates are in the views before they are
        // measured, printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, mode), View.MeasureSpec.makeMeasureSpec(1920, mode));
        // The bitmap below is sized from the laid-out width and height; an activity is 1080 by
        // 1920, while a dialog that measures 900 wide gives a 900-pixel-wide picture.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        System.out.println("-- " + title);
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Creates target/start on the first capture. Because show() always runs before
        // saveSettings(), the directory already exists when state.json is written.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the result.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png.getPath() + ")");
    }

    /**
     * Depth-first walk over the view tree. A view that is not shown stops the walk for its whole
     * subtree, so hidden rows print nothing.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        // Any TextView subclass, including buttons and edit fields, prints its non-empty text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager keeps its other pages beside the one on screen
                boolean onScreen = !(group instanceof ViewPager) || child.getLeft() == group.getScrollX();
                // Children of other groups are always visited; only a pager's off-screen pages are
                // skipped.
                if (onScreen) {
                    printTexts(child);
                }
            }
        }
    }

    /** Puts back the settings of the last run; false when there was none. */
    private boolean restoreSettings() throws Exception {
        if (!state.exists()) {
            return true;
        }
        // Each preferences file name maps each key to a list of two items: the value's simple type
        // name, then the value itself.
        Map<String, Map<String, List<Object>>> saved = new Gson().fromJson(
                new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, List<Object>>>>() { }.getType());
        for (Map.Entry<String, Map<String, List<Object>>> file : saved.entrySet()) {
            SharedPreferences.Editor editor = preferences(file.getKey()).edit();
            for (Map.Entry<String, List<Object>> entry : file.getValue().entrySet()) {
                // The type is read from the first item because Gson reads every JSON number into a
                // Double, so the number cases below convert through Number.
                String type = (String) entry.getValue().get(0);
                Object value = entry.getValue().get(1);
                if ("Boolean".equals(type)) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if ("Integer".equals(type)) {
                    editor.putInt(entry.getKey(), ((Number) value).intValue());
                } else if ("Long".equals(type)) {
                    editor.putLong(entry.getKey(), ((Number) value).longValue());
                } else {
                    // "String" and any type name not tested above are stored with String.valueOf.
                    editor.putString(entry.getKey(), String.valueOf(value));
                }
            }
            // commit writes synchronously, so the values are stored before the launcher activity
            // reads them.
            editor.commit();
        }
        return false;
    }

    private void saveSettings() throws Exception {
        // TreeMap keeps the files and keys sorted, so the same settings give the same JSON each
        // time.
        Map<String, Map<String, List<Object>>> saved = new TreeMap<>();
        for (String name : PREFERENCES) {
            Map<String, List<Object>> values = new TreeMap<>();
            for (Map.Entry<String, ?> entry : preferences(name).getAll().entrySet()) {
                // getSimpleName gives "Boolean", "Integer", "Long" or "String", the same names
                // that restoreSettings compares against.
                values.put(entry.getKey(), Arrays.asList(entry.getValue().getClass().getSimpleName(), entry.getValue()));
            }
            saved.put(name, values);
        }
        // Replaces the whole file each time; a file listed in PREFERENCES but empty is saved as an
        // empty map.
        Files.write(state.toPath(), new Gson().toJson(saved).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the named preferences file of the test application, opened in MODE_PRIVATE.
     */
    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

package com.solreren.funcontrol.activity.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stub.CastReceiver;
import stub.VendorServer;

/**
 * The start command (README), not part of the test run: starts the stand-ins, sets up the host as the
 * tests do, launches the launcher activity, lets the splash pass, and prints the texts of each screen it
 * reaches and saves a PNG of it under target/start/. The app's settings are kept in target/start/state.json
 * between runs, so the first run shows the consent and the next runs go straight to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ProjectorTest {
    private static final String[] PREFERENCES = {"isJmgoFirst", "jmgo_share_data", "mydevicelist"};
    private static final String EMAIL = "demo@example.com";
    private static final String PASSWORD = "demo123";
    private final File dir = new File("target/start");
    private final File state = new File(dir, "state.json");
    private VendorServer server;
    private CastReceiver receiver;

    @Before
    public void startStandIns() throws Exception {
        server = new VendorServer(0);
        server.accounts.create(EMAIL, JGLoginManager.getInstance().getStrMD5(PASSWORD));
        receiver = new CastReceiver(0, "StandInProjector");
        System.setProperty("vendor.server", server.base());
    }

    @After
    public void stopStandIns() throws Exception {
        receiver.close();
        server.stop();
    }

    @Test
    public void start() throws Exception {
        boolean firstRun = restoreSettings();
        System.out.println(firstRun ? "== first run" : "== later run");
        launch(GuidePageActivity.class, StartupTest.intent(GuidePageActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HomeDeviceActivity home;
        if (firstRun) {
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
            WifiHost.waitFor("device page", () -> StartupTest.page(home) == 1);
            home.findViewById(R.id.wifi_layout).performClick();
            ConnectDeviceActivity search = next(ConnectDeviceActivity.class);
            show(search, "search");
            StartupTest.row(search.findViewById(R.id.device_list)).findViewById(R.id.item_bbt).performClick();
        } else {
            home = next(HomeDeviceActivity.class);
        }
        WifiHost.waitFor("the connected device page", () -> StartupTest.page(home) == 1 && StartupTest.tiles(home).size() > 4);
        show(home, "home");
        saveSettings();
    }

    /** Prints the texts shown on the screen and saves a picture of it. */
    private void show(Activity screen, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("-- " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + png.getPath() + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a pager keeps its other pages beside the one on screen
                boolean onScreen = !(group instanceof ViewPager) || child.getLeft() == group.getScrollX();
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
        Map<String, Map<String, List<Object>>> saved = new Gson().fromJson(
                new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Map<String, List<Object>>>>() { }.getType());
        for (Map.Entry<String, Map<String, List<Object>>> file : saved.entrySet()) {
            SharedPreferences.Editor editor = preferences(file.getKey()).edit();
            for (Map.Entry<String, List<Object>> entry : file.getValue().entrySet()) {
                String type = (String) entry.getValue().get(0);
                Object value = entry.getValue().get(1);
                if ("Boolean".equals(type)) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if ("Integer".equals(type)) {
                    editor.putInt(entry.getKey(), ((Number) value).intValue());
                } else if ("Long".equals(type)) {
                    editor.putLong(entry.getKey(), ((Number) value).longValue());
                } else {
                    editor.putString(entry.getKey(), String.valueOf(value));
                }
            }
            editor.commit();
        }
        return false;
    }

    private void saveSettings() throws Exception {
        Map<String, Map<String, List<Object>>> saved = new TreeMap<>();
        for (String name : PREFERENCES) {
            Map<String, List<Object>> values = new TreeMap<>();
            for (Map.Entry<String, ?> entry : preferences(name).getAll().entrySet()) {
                values.put(entry.getKey(), Arrays.asList(entry.getValue().getClass().getSimpleName(), entry.getValue()));
            }
            saved.put(name, values);
        }
        Files.write(state.toPath(), new Gson().toJson(saved).getBytes(StandardCharsets.UTF_8));
    }

    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Base class for Robolectric tests that run the app against a local VendorServer, which is started
 * fresh for each test and published through the "vendor.server" system property. Tests open
 * screens with launch or next, and each of those records its controller so that teardown can close
 * the screens before the property is reset and the server stops. next polls the intents the app
 * has started until one targets the wanted class, then launches it. createAccount and http talk to
 * the server directly over HttpURLConnection to prepare data.
 */
package com.solreren.funcontrol.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.testhost.ProjectorTest;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.VendorServer;

/** Starts the vendor server stand-in for each test and drives the app's screens as a user would. */
public abstract class UserTestBase {
    protected VendorServer server;
    /**
     * Controllers are kept in launch order, and latest() depends on that order.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Where the build points the app's vendor hosts when no stand-in runs (see the pom). */
    static final String CLOSED_PORT = "http://127.0.0.1:1";

    @Before
    public void startServer() throws Exception {
        ProjectorTest.freshEventBus();
        server = new VendorServer(0);
        // The property is set before any screen launches, so the app resolves the vendor host to
        // this server's base().
        System.setProperty("vendor.server", server.base());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            try {
                // A screen that has already finished can throw here. The exception is swallowed so
                // that the remaining controllers are still closed and the server still stops.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        // The property is reset before stop(), so code that runs afterwards reaches the closed
        // port rather than a stale server.
        System.setProperty("vendor.server", CLOSED_PORT);
        server.stop();
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and show, so the returned activity is already
        // visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** The controller of the screen launched last. */
    protected ActivityController<?> latest() {
        // This throws if nothing has been launched in the current test.
        return controllers.get(controllers.size() - 1);
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs main-thread work until the condition holds (network replies come on other threads). */
    protected static void await(String what, BooleanSupplier condition) {
        WifiHost.waitFor(what, condition);
    }

    /** The next screen the app starts, launched as the system would. */
    protected <T extends Activity> T next(Class<T> cls) {
        Intent[] found = new Intent[1];
        await("start of " + cls.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component, or for another class, are taken from the queue and
            // dropped, so a later next() call cannot see them.
            while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The one-element array carries the match out of the lambda, which cannot assign to a
            // local variable.
            found[0] = i;
            return i != null;
        });
        return launch(cls, found[0]);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        // Clearing toasts first means awaitToast only matches a toast shown after this click.
        ShadowToast.reset();
        v.performClick();
    }

    protected static void awaitToast(String expected) {
        // String.valueOf turns a missing toast into "null" instead of throwing.
        await("toast " + expected, () -> expected.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Creates an account on the server directly (set-up, not the job under test). */
    protected void createAccount(String email, String password) throws Exception {
        // The server keeps the code it sends, and server.lastCode reads it back for register.
        http("POST", "sendEmailVerifyCode", "{\"email\":\"" + email + "\",\"type\":0}", "");
        // The values are spliced into the JSON unescaped, so they must contain no quotes. The
        // password is hashed with the app's getStrMD5 before it is sent.
        String body = "{\"email\":\"" + email + "\",\"code\":\"" + server.lastCode(email) + "\",\"password\":\""
                + JGLoginManager.getInstance().getStrMD5(password) + "\"}";
        assertEquals(200, http("POST", "register", body, ""));
    }

    protected int http(String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/app/overseas/user/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Jmgo-accessToken", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // For error statuses, HttpURLConnection throws from getInputStream, so this method returns
        // only success codes.
        c.getInputStream().close();
        return c.getResponseCode();
    }
}

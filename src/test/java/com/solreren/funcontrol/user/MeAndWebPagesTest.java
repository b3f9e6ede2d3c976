/*
 * Drives the Me tab, the remote settings, the about screen, the agreement pages, the circle tab
 * and the customer service web page, with the server, launch, next, click, type, await and
 * createAccount helpers the test class inherits. Screens the app starts are only recorded by
 * Robolectric, so next picks the recorded intent and builds that screen. The tabs helper hosts
 * CircleFriendFragment and MeFragment in a plain activity and then does by hand what the home
 * screen does at start: it fetches both service responses, stores one in SPUtils, posts an event,
 * and gives the other's URL to JGMeManager, all before any test reads the tabs. Bridge handlers
 * are called through the page's JavaScript interface by reflection, the same way a page script
 * would call them.
 */
package com.solreren.funcontrol.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.fruitcircleintl.CircleFriendFragment;
import com.solreren.funcontrol.activity.me.AboutActivity;
import com.solreren.funcontrol.activity.me.SetRemoteActivity;
import com.solreren.funcontrol.activity.ui.PrivacyShowActivity;
import com.solreren.funcontrol.activity.ui.ServiceActivity;
import com.solreren.funcontrol.fragment.ui.MeFragment;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.userinfor.infor.UserInforActivity;
import com.solreren.funcontrol.user.userinfor.update.InforUpdateActivity;
import com.solreren.manager.JGMeManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.BtnUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** The Me tab's settings and about rows, the agreement pages and the web pages with their bridge. */
@RunWith(RobolectricTestRunner.class)
public class MeAndWebPagesTest extends UserTestBase {

    /**
     * Reads BtnUtils' private static music field: null means no key sound is loaded, any other
     * value means one is.
     */
    private static Object keySound() throws Exception {
        Field f = BtnUtils.class.getDeclaredField("music");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void remoteSettingsSwitchVibrationAndKeySound() throws Exception {
        // Gives every data source a 100 ms duration and no prepare delay, so the key sound can
        // load under the shadow media player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        SetRemoteActivity settings = launch(SetRemoteActivity.class);
        // Vibration starts switched on for a user who has not changed it.
        assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.switch_vibrate)).isChecked());

        // With both settings on, a key press vibrates for 50 ms and loads the key sound.
        BtnUtils.getVibrator(settings);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertNotNull(keySound());

        // Turns both vibration and sound off through their switches, as a user would.
        click(settings, R.id.switch_vibrate);
        click(settings, R.id.switch_sound);
        // The earlier vibration and sound are cleared first, so the checks below see only what the
        // next key press does.
        vibrator.cancel();
        BtnUtils.stopMusic();
        BtnUtils.getVibrator(settings);
        // With both switches off, the key press neither vibrates nor loads a sound.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(keySound());

        // A new settings screen shows both switches off, so the choices were saved rather than
        // kept only in the first screen.
        SetRemoteActivity again = launch(SetRemoteActivity.class);
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.switch_vibrate)).isChecked());
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.switch_sound)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementPagesTheServerGives() {
        AboutActivity about = launch(AboutActivity.class);
        // The version label is compared as a whole string, so a new version name or label format
        // fails here.
        assertEquals("Version 2.4.1.015", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // Each agreement row opens PrivacyShowActivity, and the page it loads is a URL the server
        // returns, so the test polls until the WebView has loaded it.
        click(about, R.id.privacy_layout);
        ShadowWebView privacy = shadowOf((WebView) next(PrivacyShowActivity.class).findViewById(R.id.webview_provacy));
        await("privacy page", () -> (server.base() + "/web/privacy.html").equals(privacy.getLastLoadedUrl()));

        click(about, R.id.user_agree_layout);
        ShadowWebView agreement = shadowOf((WebView) next(PrivacyShowActivity.class).findViewById(R.id.webview_provacy));
        await("agreement page", () -> (server.base() + "/web/agreement.html").equals(agreement.getLastLoadedUrl()));
    }

    /** Calls a bridge handler as the page's script does. */
    private static void pageCalls(BridgeWebView web, String handler, String data) throws Exception {
        // BridgeWebView registers its JavaScript interface under this name; its send method is
        // reached by reflection with the handler name, the JSON data and an empty third argument.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidJsBridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
    }

    @Test
    public void customerServicePageBridgeHandlers() throws Exception {
        String url = server.base() + "/web/service.html";
        // ServiceActivity takes the page to load from its url extra.
        ServiceActivity service = launch(ServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("url", url));
        BridgeWebView web = service.findViewById(R.id.webview_service);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // webCallEmail should start a chooser around a SENDTO mail intent with a fixed address and
        // subject.
        pageCalls(web, "webCallEmail", "{}");
        Intent chooser = nextIntent(Intent.ACTION_CHOOSER);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@funcontrol.test", mail.getDataString());
        assertEquals("FunControl feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // webCallPageJump opens a new ServiceActivity on the URL given in the JSON data.
        pageCalls(web, "webCallPageJump", "{\"url\":\"" + server.base() + "/web/manual-start.html\"}");
        ServiceActivity manual = next(ServiceActivity.class);
        assertEquals(server.base() + "/web/manual-start.html", shadowOf((WebView) manual.findViewById(R.id.webview_service)).getLastLoadedUrl());

        // A link of an app the phone lacks tells the page so, once it has loaded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The app claims the fb link itself, so the WebView does not try to load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fb://page/funcontrol"));
        // The missing-app answer reaches the page only once onPageFinished runs, as the last
        // evaluated script shows with the handler name and false.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"appRequestJumpFB\",\"false\""));
        // An ordinary web URL is not claimed, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/web/privacy.html"));

        // webCallPageBack closes the page, which is polled because it finishes through the bridge.
        pageCalls(web, "webCallPageBack", "{}");
        await("page closed", service::isFinishing);
    }

    private Intent nextIntent(String action) {
        // Set from inside the await callback, so the intent it found can be returned afterwards.
        AtomicReference<Intent> found = new AtomicReference<>();
        await("intent " + action, () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents with other actions are taken from the queue and dropped, so a later
            // next or nextIntent will not see them.
            while (i != null && !action.equals(i.getAction())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found.set(i);
            // Keeps polling while no intent with the action has been started; await decides when
            // to give up.
            return i != null;
        });
        return found.get();
    }

    /** The circle and Me tabs, and what the home screen fetches for them when it starts. */
    private FragmentActivity tabs() {
        // A plain FragmentActivity is enough to host both tabs without the app's home screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CircleFriendFragment(), "circle")
                .add(android.R.id.content, new MeFragment(), "me").commitNow();
        AtomicReference<JSONObject> recommend = new AtomicReference<>();
        AtomicReference<JSONObject> service = new AtomicReference<>();
        // Both request paths end in the language code, here English.
        fetch(JGNetAddressIntl.HOST_INTEL_SERVICE_RECOMMEND + "en", recommend);
        fetch(JGNetAddressIntl.HOST_INTEL_JMGO_SERVICE + "en", service);
        // The two requests answer on other threads, so this polls until both responses are stored.
        await("home screen fetches", () -> recommend.get() != null && service.get() != null);
        // The recommendation response is saved in SPUtils first, and only then is the
        // MSG_SERVICE_RECOMMEND_URL event posted.
        SPUtils.put(JGStringConfig.MSG_SERVICE_CONTENT, recommend.get().toString());
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SERVICE_RECOMMEND_URL));
        // The customer service page is the url inside the second response's data object.
        JGMeManager.getInstance().setHome(service.get().optJSONObject("data").optString("url"));
        return host;
    }

    private static void fetch(String url, AtomicReference<JSONObject> into) {
        // A failed request leaves the reference null, so it shows up only as the await in tabs
        // timing out.
        JGHttpRequest.getInstance().requestGet(url, null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String id, JSONObject msg) {
                into.set(msg);
            }

            @Override
            public void onFailure(String id, JGHttpRequest.FailMessage msg) {
            }
        });
    }

    @Test
    public void circleTabListsTheRecommendationsAndOpensOne() {
        FragmentActivity host = tabs();
        RecyclerView list = host.getSupportFragmentManager().findFragmentByTag("circle").getView().findViewById(R.id.recycler_view);
        // The circle list fills after the stored recommendations arrive, so it is polled until it
        // holds two items.
        await("list filled", () -> list.getAdapter().getItemCount() == 2);
        // RecyclerView makes view holders only during layout, so without an explicit measure and
        // layout the holder lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second recommendation.
        View item = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Keystone correction by photo", ((TextView) item.findViewById(R.id.title)).getText().toString());

        // Tapping a recommendation opens ServiceActivity on the page that item names.
        item.performClick();
        ServiceActivity page = next(ServiceActivity.class);
        assertEquals(server.base() + "/web/manual-keystone.html", shadowOf((WebView) page.findViewById(R.id.webview_service)).getLastLoadedUrl());
    }

    @Test
    public void meTabShowsTheUserAndFollowsSignInProfileEditsAndSignOut() throws Exception {
        // The account exists on the server, but the Me tab starts out signed out.
        createAccount("ann@example.com", "secret1");
        View me = tabs().getSupportFragmentManager().findFragmentByTag("me").getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.sign_btn).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.nick_name).getVisibility());

        me.findViewById(R.id.sign_btn).performClick();
        LoginPasswordActivity signIn = next(LoginPasswordActivity.class);
        type(signIn, R.id.et_email, "ann@example.com");
        type(signIn, R.id.et_password, "secret1");
        click(signIn, R.id.sure);
        // The sign-in screen finishes itself after the server accepts the login.
        await("signed in", signIn::isFinishing);
        assertEquals(View.GONE, me.findViewById(R.id.sign_btn).getVisibility());
        // The Me tab shows the account with part of the name before the at-sign masked.
        assertEquals("an***@example.com", ((TextView) me.findViewById(R.id.account)).getText().toString());

        // Tapping the nickname opens the user centre, and the picture row there opens the edit
        // screen.
        me.findViewById(R.id.nick_name).performClick();
        UserInforActivity centre = next(UserInforActivity.class);
        click(centre, R.id.user_img_view);
        InforUpdateActivity edit = next(InforUpdateActivity.class);
        type(edit, R.id.et_update, "Annabel");
        click(edit, R.id.bar_done);
        // The new nickname reaches the Me tab only after the update goes through, so it is polled.
        await("new nickname on the Me tab", () -> "Annabel".equals(((TextView) me.findViewById(R.id.nick_name)).getText().toString()));

        click(centre, R.id.sign_out_view);
        // Signing out asks for confirmation in a dialog, and unsave_btn confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.unsave_btn).performClick();
        await("signed out", centre::isFinishing);
        assertEquals(View.VISIBLE, me.findViewById(R.id.sign_btn).getVisibility());
        // After sign-out the nickname is cleared, not just hidden.
        assertEquals("", ((TextView) me.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void meTabRowsOpenTheirScreens() throws Exception {
        View me = tabs().getSupportFragmentManager().findFragmentByTag("me").getView();
        me.findViewById(R.id.remote_set_layout).performClick();
        next(SetRemoteActivity.class);
        me.findViewById(R.id.about_layout).performClick();
        next(AboutActivity.class);

        // Customer service needs an account; signed in, it opens the page the server names.
        me.findViewById(R.id.customer_service_feedback_layout).performClick();
        // While signed out, the customer service row sends the user to sign in first.
        next(LoginPasswordActivity.class);
        createAccount("ann@example.com", "secret1");
        // The login screen is launched again directly to sign in with the account just created.
        LoginPasswordActivity signIn = launch(LoginPasswordActivity.class);
        type(signIn, R.id.et_email, "ann@example.com");
        type(signIn, R.id.et_password, "secret1");
        click(signIn, R.id.sure);
        await("signed in", signIn::isFinishing);
        me.findViewById(R.id.customer_service_feedback_layout).performClick();
        ServiceActivity service = next(ServiceActivity.class);
        // Signed in, the same row opens the service page URL that the home screen fetch gave
        // JGMeManager.
        assertEquals(server.base() + "/web/service.html", shadowOf((WebView) service.findViewById(R.id.webview_service)).getLastLoadedUrl());
    }
}

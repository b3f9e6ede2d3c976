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
import com.solreren.intlfuncontrol.R;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.BtnUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 12 to 14: the Me tab's settings and about rows, the agreement pages and the web pages with their bridge. */
@RunWith(RobolectricTestRunner.class)
public class MeAndWebPagesTest extends UserTestBase {

    private static Object keySound() throws Exception {
        Field f = BtnUtils.class.getDeclaredField("music");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void remoteSettingsSwitchVibrationAndKeySound() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        SetRemoteActivity settings = launch(SetRemoteActivity.class);
        assertTrue(((android.widget.CompoundButton) settings.findViewById(R.id.switch_vibrate)).isChecked());

        BtnUtils.getVibrator(settings);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertNotNull(keySound());

        click(settings, R.id.switch_vibrate);
        click(settings, R.id.switch_sound);
        vibrator.cancel();
        BtnUtils.stopMusic();
        BtnUtils.getVibrator(settings);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertNull(keySound());

        SetRemoteActivity again = launch(SetRemoteActivity.class);
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.switch_vibrate)).isChecked());
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.switch_sound)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementPagesTheServerGives() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("Version 2.4.1.015", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        click(about, R.id.privacy_layout);
        ShadowWebView privacy = shadowOf((WebView) next(PrivacyShowActivity.class).findViewById(R.id.webview_provacy));
        await("privacy page", () -> (server.base() + "/web/privacy.html").equals(privacy.getLastLoadedUrl()));

        click(about, R.id.user_agree_layout);
        ShadowWebView agreement = shadowOf((WebView) next(PrivacyShowActivity.class).findViewById(R.id.webview_provacy));
        await("agreement page", () -> (server.base() + "/web/agreement.html").equals(agreement.getLastLoadedUrl()));
    }

    /** Calls a bridge handler as the page's script does. */
    private static void pageCalls(BridgeWebView web, String handler, String data) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidJsBridge");
        Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, handler, data, "");
    }

    @Test
    public void customerServicePageBridgeHandlers() throws Exception {
        String url = server.base() + "/web/service.html";
        ServiceActivity service = launch(ServiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class).putExtra("url", url));
        BridgeWebView web = service.findViewById(R.id.webview_service);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        pageCalls(web, "webCallEmail", "{}");
        Intent chooser = nextIntent(Intent.ACTION_CHOOSER);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@funcontrol.test", mail.getDataString());
        assertEquals("FunControl feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        pageCalls(web, "webCallPageJump", "{\"url\":\"" + server.base() + "/web/manual-start.html\"}");
        ServiceActivity manual = next(ServiceActivity.class);
        assertEquals(server.base() + "/web/manual-start.html", shadowOf((WebView) manual.findViewById(R.id.webview_service)).getLastLoadedUrl());

        // A link of an app the phone lacks tells the page so, once it has loaded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fb://page/funcontrol"));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"appRequestJumpFB\",\"false\""));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.base() + "/web/privacy.html"));

        pageCalls(web, "webCallPageBack", "{}");
        await("page closed", service::isFinishing);
    }

    private Intent nextIntent(String action) {
        AtomicReference<Intent> found = new AtomicReference<>();
        await("intent " + action, () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !action.equals(i.getAction())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found.set(i);
            return i != null;
        });
        return found.get();
    }

    private final AtomicReference<String> clicked = new AtomicReference<>();

    @Subscribe
    public void onJGKongEventGet(JGKongData data) {
        if (JGStringConfig.MSG_RECOMMOND_URL_CLICK.equals(data.getEventName())) {
            clicked.set((String) data.getData());
        }
    }

    @Test
    public void circleTabListsTheRecommendationsAndOpensOne() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleFriendFragment circle = new CircleFriendFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();

        // What the home screen does on start: store the server's recommendations and say so.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_INTEL_SERVICE_RECOMMEND + "en", null, new JGHttpRequest.RequestJsonCallback() {
            @Override
            public void onSuccess(String id, JSONObject msg) {
                reply.set(msg);
            }

            @Override
            public void onFailure(String id, JGHttpRequest.FailMessage msg) {
            }
        });
        await("recommendations", () -> reply.get() != null);
        SPUtils.put(JGStringConfig.MSG_SERVICE_CONTENT, reply.get().toString());
        EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_SERVICE_RECOMMEND_URL));

        RecyclerView list = circle.getView().findViewById(R.id.recycler_view);
        await("list filled", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Keystone correction by photo",
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertEquals(server.base() + "/web/manual-keystone.html", clicked.get());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Runs the projector's desktop screens against a StubProjector and a VendorServer. setUp points
 * the vendor.server property at the server, connects, waits for Arwen support, and reads the
 * desktop until JGArwenManager holds its 4 pages. Each test then opens one screen, clicks through
 * it and waits for the projector's desktop to change. State lives in the DeviceManager, JGManager
 * and JGArwenManager singletons, so tearDown disconnects, stops both servers and drains the main
 * looper before the next test. The static helpers startProjector, await and drainMainLooper are
 * also used by other test classes.
 */
package com.solreren.funcontrol.activity.arwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solreren.devicecontrol.devicemanager.DeviceManager;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.ui.DeviceActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.testhost.WifiHost;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubProjector;
import stub.VendorServer;

/** The projector's desktop pages, through the app's screens, against the stand-in projector and vendor server. */
@RunWith(RobolectricTestRunner.class)
public class ArwenDesktopTest {
    private StubProjector projector;
    /**
     * Created per test, and its base address reaches the app only through the vendor.server system
     * property.
     */
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        WifiHost.wifiOn();
        projector = startProjector();
        // Port 0 is passed here, and base() gives the address actually used.
        vendor = new VendorServer(0);
        System.setProperty("vendor.server", vendor.base());
        // -1 resets whatever current item an earlier test left in the singleton.
        JGArwenManager.getInstance().setCurrentIntem(-1);
        DeviceManager.getInstance().userClickDeviceConnect("127.0.0.1", "test", "");
        await("arwen support", () -> JGManager.getInstance().isArwenSupport());
        // The desktop is read only after Arwen support is confirmed. The wait below makes every
        // test start from the projector's 4 pages.
        JGArwenManager.getInstance().getArwenDeskTopInfor();
        await("desktop", () -> JGArwenManager.getInstance().getWallPageInforArr().size() == 4);
    }

    @After
    public void tearDown() {
        DeviceManager.getInstance().userDisconnect("test end");
        projector.stop();
        vendor.stop();
        // Cleared so the next test sets it again for its own server.
        System.clearProperty("vendor.server");
        drainMainLooper();
    }

    /**
     * Runs what other threads still post to the main thread (EventBus deliveries) before the test
     * ends: the next test's main looper starts empty, and an EventBus delivery dropped there would
     * leave the bus waiting for it. The projector's sysconfig is forgotten, as a new start would.
     */
    public static void drainMainLooper() {
        // Cleared first, so the deliveries that run during the sleep and idle already see an empty
        // sysconfig.
        JGManager.getInstance().setDevicesInfor("");
        try {
            // 300 ms gives other threads time to post before the idle. An interrupt is restored
            // rather than dropped.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void companionScreenShowsThePagesThumbnailsAndRecommendedArtworks() {
        Activity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.mViewpager);
        RecyclerView recommended = activity.findViewById(R.id.arwen_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the recommendations are asked for 2 s after start
        // The pager and the recommendation list both reach 4 only once the desktop and the vendor
        // server's reply are on screen.
        await("pages and recommendations", () -> pages.getAdapter() != null
                && pages.getAdapter().getCount() == 4 && recommended.getAdapter().getItemCount() == 4);
        // the art page's thumbnail is the artwork picture the vendor server gave for manaId 101
        assertTrue(JGArwenManager.getInstance().getManaImg(101).endsWith("/img/arwen/101.png"));
        assertEquals(activity.getString(R.string.art_scene), ((TextView) activity.findViewById(R.id.wall_type)).getText().toString());
        // the three theme tiles, the projector's theme (default) marked
        RecyclerView themes = activity.findViewById(R.id.mTitle_rv);
        // layout creates the list's children so getChildAt returns them. Only the first theme tile
        // carries the selection mark.
        layout(themes);
        assertEquals(View.VISIBLE, themes.getChildAt(0).findViewById(R.id.sel_img).getVisibility());
        assertEquals(View.GONE, themes.getChildAt(1).findViewById(R.id.sel_img).getVisibility());
        layout(recommended);
        assertEquals("Blue hour", ((TextView) recommended.getChildAt(0).findViewById(R.id.title_name)).getText().toString());
    }

    @Test
    public void browseAChannelAndChooseAnArtworkAsANewPage() {
        Activity home = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // The channel screen is checked through the started intent, then built from that same
        // intent so it gets its extras.
        home.findViewById(R.id.mana_more).performClick();
        Intent channels = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArwenChanPagerActivity.class.getName(), channels.getComponent().getClassName());
        Activity channelScreen = Robolectric.buildActivity(ArwenChanPagerActivity.class, channels).setup().get();
        RecyclerView rows = channelScreen.findViewById(R.id.mRecyclerView);
        await("channel rows", () -> rows.getAdapter().getItemCount() == 2);
        layout(rows);
        // row 0 is a picture pager, row 1 a grid: choose "Green valley" in the grid
        RecyclerView grid = rows.getChildAt(1).findViewById(R.id.one_type_list);
        layout(grid);
        // Clicking the first grid item must start the artwork screen with id 102.
        grid.getChildAt(0).performClick();
        Intent info = shadowOf(channelScreen).getNextStartedActivity();
        assertEquals(102, info.getIntExtra("id", 0));
        Activity artwork = Robolectric.buildActivity(ArwenManaRecomInfoActivity.class, info).setup().get();
        TextView name = artwork.findViewById(R.id.title_name);
        await("artwork", () -> "Green valley".equals(name.getText().toString()));
        // Using the artwork closes its screen at once. The projector then gets a fifth page of
        // type mana with manaId 102, and the app reads the desktop again.
        artwork.findViewById(R.id.use_mana).performClick();
        assertTrue(artwork.isFinishing());
        await("new art page", () -> projector.desktop.pages().length() == 5);
        JSONObject added = projector.desktop.pages().optJSONObject(4);
        assertEquals("mana", added.optString("type"));
        assertEquals(102, added.optInt("manaId"));
        await("desktop re-read", () -> JGArwenManager.getInstance().getWallPageInforArr().size() == 5);
    }

    @Test
    public void aClockPageIsAddedAfterItsPreview() throws Exception {
        Activity add = Robolectric.buildActivity(ArwenAddWallActivity.class).setup().get();
        ViewPager types = add.findViewById(R.id.mViewpager);
        // the third type is the clock
        ((View) types.getChildAt(2).findViewById(R.id.jianguokongImage)).performClick();
        Thread.sleep(2100); // previews less than 2 s after opening are ignored
        // The preview is sent after the clock type was chosen and the 2 s have passed, and the
        // projector must see a clock in it.
        add.findViewById(R.id.project_preview).performClick();
        await("preview", () -> projector.desktop.previewed != null);
        assertTrue(projector.desktop.previewed.contains("\"type\":\"clock\""));
        // Adding sends the page, which lands at index 4 after the 4 existing pages.
        add.findViewById(R.id.add_project).performClick();
        await("clock page", () -> projector.desktop.pages().length() == 5);
        assertEquals("clock", projector.desktop.pages().optJSONObject(4).optString("type"));
        // a second clock is refused as a duplicate, once the desktop was read again
        await("desktop re-read", () -> JGArwenManager.getInstance().getWallPageInforArr().size() == 5);
        // The second screen needs no sleep because it only adds. The refusal is a toast, and the
        // projector's page count stays 5.
        Activity again = Robolectric.buildActivity(ArwenAddWallActivity.class).setup().get();
        ((View) ((ViewPager) again.findViewById(R.id.mViewpager)).getChildAt(2).findViewById(R.id.jianguokongImage)).performClick();
        again.findViewById(R.id.add_project).performClick();
        assertEquals(again.getString(R.string.have_same_wall), ShadowToast.getTextOfLatestToast());
        assertEquals(5, projector.desktop.pages().length());
    }

    @Test
    public void editAPagesGreetingAndAWeatherPagesCityAndSoundAndSave() throws Exception {
        Activity edit = Robolectric.buildActivity(ArwenWallInfoActivity.class,
                new Intent().putExtra("pageId", 1).putExtra("imgurl", "")).setup().get();
        assertFalse(edit.findViewById(R.id.address_layout).isShown()); // a message board has no city
        edit.findViewById(R.id.greetings_layout).performClick();
        // Greetings opens a dialog whose custom choice opens a second one with the text field, so
        // the latest dialog is taken after each click.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom).performClick();
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.et_greet)).setText("Welcome home");
        write.findViewById(R.id.commit).performClick();
        // Saving sends the page, and the projector's page 1 must then hold the text.
        edit.findViewById(R.id.save_setting).performClick();
        await("greeting saved", () -> "Welcome home".equals(projector.desktop.page(1).optString("greetings")));
        // a greeting with quotes reaches the projector as written
        edit.findViewById(R.id.greetings_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom).performClick();
        write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.et_greet)).setText("Say \"cheese\"");
        write.findViewById(R.id.commit).performClick();
        edit.findViewById(R.id.save_setting).performClick();
        // Passes only if the quotes reach the projector unchanged.
        await("quoted greeting saved", () -> "Say \"cheese\"".equals(projector.desktop.page(1).optString("greetings")));

        // the weather page's city, from the vendor server's city list: its first city
        Activity weather = Robolectric.buildActivity(ArwenWallInfoActivity.class,
                new Intent().putExtra("pageId", 3).putExtra("imgurl", "")).setup().get();
        // Page 3 opens on the vendor server's first city.
        TextView city = weather.findViewById(R.id.address_city);
        assertEquals("SouthlandBay Town", city.getText().toString());
        View sound = weather.findViewById(R.id.weater_layout);
        assertTrue(city.isShown() && sound.isShown());
        sound.performClick(); // sound off
        // The test waits until the vendor server has received the city list request, then sleeps
        // 300 ms before opening the city popup.
        await("city list", () -> vendor.received().stream().anyMatch(r -> r.contains("/control/city/list")));
        Thread.sleep(300);
        weather.findViewById(R.id.address_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_right switches the city to NorthlandPort City. On save it is sent as cityId 1101 with
        // its name, with sound off and the type kept as weather.
        popup.getContentView().findViewById(R.id.tv_right).performClick();
        assertEquals("NorthlandPort City", city.getText().toString());
        weather.findViewById(R.id.save_setting).performClick();
        await("city saved", () -> projector.desktop.page(3).optInt("cityId") == 1101);
        assertEquals("NorthlandPort City", projector.desktop.page(3).optString("cityName"));
        assertFalse(projector.desktop.page(3).optBoolean("isSoundEnabled"));
        assertEquals("weather", projector.desktop.page(3).optString("type"));
    }

    @Test
    public void deleteAPageButNotTheLastOne() {
        Activity edit = Robolectric.buildActivity(ArwenWallInfoActivity.class,
                new Intent().putExtra("pageId", 3).putExtra("imgurl", "")).setup().get();
        edit.findViewById(R.id.del_wall).performClick();
        // Confirming deletes page 3 on the projector, leaving 3 of the 4 pages. The app's list
        // must shrink to 3 before the next step.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        await("page deleted", () -> projector.desktop.page(3) == null);
        assertEquals(3, projector.desktop.pages().length());
        await("desktop re-read", () -> JGArwenManager.getInstance().getWallPageInforArr().size() == 3);

        // with a single page left the delete is refused and nothing is sent
        JGArwenManager.getInstance().getWallPageInforArr().subList(1, 3).clear();
        Activity last = Robolectric.buildActivity(ArwenWallInfoActivity.class,
                new Intent().putExtra("pageId", 1).putExtra("imgurl", "")).setup().get();
        // This is the number of messages the projector has received so far. An unchanged count
        // after the click shows nothing was sent.
        int flings = projector.flings.size();
        last.findViewById(R.id.del_wall).performClick();
        assertEquals(last.getString(R.string.this_last), ShadowToast.getTextOfLatestToast());
        assertEquals(flings, projector.flings.size());
    }

    @Test
    public void reorderHideAndIntervalAreSentAsTheDesktop() {
        Activity manage = Robolectric.buildActivity(ArwenManagerActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.mArwen_Rv);
        layout(list);
        // drag the first page below the second, hide the message board, switch every 3 minutes
        ((com.solreren.funcontrol.activity.adapter.ArwenManagerAdapter) list.getAdapter()).onItemMove(0, 1);
        // Laid out again so that child 1 is the moved page. Hiding it hides page 1.
        layout(list);
        list.getChildAt(1).findViewById(R.id.hide_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        manage.findViewById(R.id.change_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_three).performClick();
        manage.findViewById(R.id.right_tv).performClick();
        // Three minutes is saved as 180 s, and the saved order must put page 2 first and page 1,
        // hidden, second.
        await("desktop saved", () -> projector.desktop.autoSwitch() == 180);
        JSONArray pages = projector.desktop.pages();
        assertEquals(2, pages.optJSONObject(0).optInt("pageId"));
        assertEquals(1, pages.optJSONObject(1).optInt("pageId"));
        assertTrue(pages.optJSONObject(1).optBoolean("isHide"));
        assertFalse(pages.optJSONObject(0).optBoolean("isHide"));
    }

    @Test
    public void anIntervalChangeAloneIsSaved() {
        Activity manage = Robolectric.buildActivity(ArwenManagerActivity.class).setup().get();
        manage.findViewById(R.id.change_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_ten).performClick();
        manage.findViewById(R.id.right_tv).performClick();
        // Ten minutes is saved as 600 s.
        await("interval saved", () -> projector.desktop.autoSwitch() == 600);

        // and going back after an interval change asks whether to save it
        Activity back = Robolectric.buildActivity(ArwenManagerActivity.class).setup().get();
        back.findViewById(R.id.change_time).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_one).performClick();
        // With an unsaved interval change, the back click keeps the screen open and shows a save
        // dialog. Saving there sends one minute as 60 s.
        back.findViewById(R.id.back_layout).performClick();
        assertFalse(back.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        await("interval saved", () -> projector.desktop.autoSwitch() == 60);
    }

    @Test
    public void applyATheme() {
        // The title extra picks the neon theme. Applying it must reach the projector as "neon",
        // and the reply must set JGArwenManager's theme to THEME_NEON.
        Activity theme = Robolectric.buildActivity(ArwenTitleInfoActivity.class,
                new Intent().putExtra("title", JGArwenManager.NEON)).setup().get();
        theme.findViewById(R.id.apply_title).performClick();
        await("theme", () -> "neon".equals(projector.desktop.theme()));
        await("theme reply", () -> JGArwenManager.THEME_NEON.equals(JGArwenManager.getInstance().getTheme()));
    }

    @Test
    public void showTheChosenPageOnTheProjector() {
        Activity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ViewPager pages = activity.findViewById(R.id.mViewpager);
        await("pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        // Pager position 1, the second page, must reach the projector as shown page 2.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.send_desktop).performClick();
        await("page shown", () -> projector.desktop.shownPage == 2);
    }

    private static void layout(View v) {
        // 1080 wide and at most 4000 high lays out enough rows for getChildAt to reach the items
        // the tests click.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
    }

    /** The projector's ports are fixed and the machine is shared: wait for them to be free. */
    public static StubProjector startProjector() throws Exception {
        // Up to 301 attempts 1 s apart. Only BindException is retried, and it is rethrown on the
        // attempt where i is 300.
        for (int i = 0; ; i++) {
            try {
                return new StubProjector().start();
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** WifiHost.waitFor with three times its patience: the machine is shared and sometimes slow. */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        // Up to three calls of WifiHost.waitFor. AssertionErrors from the first two are dropped,
        // the third is rethrown, and a condition that holds returns at once.
        for (int i = 0; ; i++) {
            try {
                WifiHost.waitFor(what, condition);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }
}

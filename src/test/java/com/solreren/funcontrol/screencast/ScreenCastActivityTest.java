/*
 * Drives ScreenCastActivity under Robolectric the way a user would, against a CastReceiver that
 * CastFakes announces through NSD and a RecordScreenService that CastFakes.captureHost supplies.
 * setUp builds the activity and keeps the ProjectionScreenDialog it shows, and every view lookup
 * goes through that dialog. The connect helper walks the whole path in order: the receiver
 * appears, its row is tapped, the microphone is granted, screen capture is allowed, and the
 * receiver and ScreenCastHelper both report the link. ScreenCastHelper is reached through
 * getInstance, so tearDown clears its connected flag, and the next test starts unconnected.
 */
package com.solreren.funcontrol.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.nsd.NsdManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.castscreen.CastFakes;
import com.dalsaria.castscreen.RecordScreenService;
import com.solreren.funcontrol.screencast.help.ProjectionHelpAct;
import com.solreren.funcontrol.screencast.helper.ScreenCastHelper;
import com.solreren.intlfuncontrol.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNsdManager;

import java.util.concurrent.TimeUnit;

import stub.CastReceiver;

/** The cast screen as a user meets it, with the stand-in receiver on 127.0.0.1 handed over by NSD. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCastActivityTest {
    /**
     * Its hellos, fillers and ends counters are read from test code, so they are polled with
     * CastFakes.waitFor rather than read once.
     */
    private CastReceiver receiver;
    /**
     * isRecording on this service is how the tests tell whether a cast is running.
     */
    private RecordScreenService service;
    private ActivityController<ScreenCastActivity> controller;
    private ScreenCastActivity activity;
    /**
     * Set once in setUp and used by every test to find views.
     */
    private ProjectionScreenDialog dialog;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        receiver = new CastReceiver(0, "Living room");
        service = CastFakes.captureHost(app);

        // setup runs create, start and resume, so the activity has shown its dialog by the next
        // line.
        controller = Robolectric.buildActivity(ScreenCastActivity.class).setup();
        activity = controller.get();
        // The latest dialog is read right after setup, so it must be the one the activity opened
        // while starting; the cast fails if another dialog shows first.
        dialog = (ProjectionScreenDialog) ShadowDialog.getLatestDialog();
        // Runs main-looper work that setup posted before a test touches the dialog.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        // The screen is destroyed first, then capture stops and the receiver closes, so the app
        // does not see its link vanish while still resumed.
        controller.pause().stop().destroy();
        service.stopRecord();
        receiver.close();
        // The helper is shared through getInstance, so without this a connected flag from one test
        // would carry into the next.
        ScreenCastHelper.getInstance().setCastConnected(false);
    }

    @Test
    public void theDialogListsTheReceiverHandedOverByNsd() throws Exception {
        handOverReceiver();
        assertEquals(activity.getString(com.solreren.base.R.string.select_projection_dev), text(R.id.title_tv));
        RecyclerView list = dialog.findViewById(R.id.dev_rel);
        // Exactly one row: the handed-over receiver, with no leftovers from earlier tests.
        assertEquals(1, list.getAdapter().getItemCount());
        // The row views are read from the list's first child, which exists only once the dialog
        // has laid the list out.
        TextView name = list.getChildAt(0).findViewById(R.id.item_dev_name);
        TextView ip = list.getChildAt(0).findViewById(R.id.item_dev_ip);
        assertEquals("Living room", name.getText().toString());
        assertEquals("127.0.0.1", ip.getText().toString());
    }

    @Test
    public void aLostReceiverLeavesTheList() throws Exception {
        handOverReceiver();
        ShadowNsdManager nsd = shadowOf(nsd());
        // Reports the loss through the first discovery listener the app registered for the
        // receiver's service type, so the app's own removal path runs.
        nsd.getDiscoveryListeners(CastReceiver.SERVICE_TYPE).get(0).onServiceLost(CastFakes.serviceInfo(receiver, false));
        // The removal reaches the list through the main looper, so it is idled before the count is
        // read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.findViewById(R.id.dev_rel);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingTheReceiverCastsAndTheScreenShowsConnected() throws Exception {
        connect();
        assertEquals(activity.getString(com.solreren.base.R.string.at_projection_dev), text(R.id.title_tv));
        assertEquals("Living room", text(R.id.dev_name));
        // The connected layout is shown and the loading spinner hidden once the link is up.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.my_device_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.connection_loading_iv).getVisibility());
        assertTrue(service.isRecording());
        // Frames reach the receiver from other threads, so this polls until its fillers counter is
        // at least 1.
        CastFakes.waitFor(() -> receiver.fillers.get() >= 1, receiver::counts);
    }

    @Test
    public void stopCastingEndsTheSessionAndClosesTheScreen() throws Exception {
        connect();
        // The exit button should stop capture, finish the screen and send the receiver one end.
        dialog.findViewById(R.id.exit_projection).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isRecording());
        assertTrue(activity.isFinishing());
        // Exactly one end, so a second end message would fail this as well.
        CastFakes.waitFor(() -> receiver.ends.get() == 1, receiver::counts);
    }

    @Test
    public void aStopFromTheReceiverEndsTheCastAndTheScreen() throws Exception {
        connect();
        // Here the receiver, not the user, ends the session.
        receiver.sendStop();
        // Capture stops on another thread, so the test polls before moving the clock.
        CastFakes.waitFor(() -> !service.isRecording(), receiver::counts);
        // The screen's 8 s check sees the cast gone and closes it.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        // Both the shared flag and the screen must show the stop once the check has run.
        assertFalse(ScreenCastHelper.getInstance().isCastConnected());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpButtonOpensTheHelpPage() {
        // The help button starts ProjectionHelpAct by intent; Robolectric only records the start,
        // so the test builds that activity from the recorded intent.
        dialog.findViewById(R.id.top_right_iv).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProjectionHelpAct.class.getName(), started.getComponent().getClassName());
        ProjectionHelpAct help = Robolectric.buildActivity(ProjectionHelpAct.class, started).setup().get();
        // Only a phrase of the help text is checked, so other wording can change freely.
        assertTrue(((TextView) help.findViewById(R.id.cast_help_text)).getText().toString().contains("same Wi-Fi"));
    }

    // ---- helpers

    private void handOverReceiver() throws Exception {
        CastFakes.handOver(RuntimeEnvironment.getApplication(), receiver);
        // The dialog's list changes on the main looper after the hand-over.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the receiver, allows sound and the screen capture, and waits for the connected screen. */
    private void connect() throws Exception {
        handOverReceiver();
        RecyclerView list = dialog.findViewById(R.id.dev_rel);
        // Tapping the single row starts the link to that receiver.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The receiver plays sound (TXT au=1): the app asks for the microphone permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The grant is delivered to the activity's callback by hand; granting through the shadow
        // alone does not call it.
        activity.onRequestPermissionsResult(0x1235, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the activity must ask for screen capture consent by starting an activity
        // for a result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("screen capture consent asked", request);
        // Answers that request with RESULT_OK and CastFakes' consent data, as the system dialog
        // would.
        shadowOf(activity).receiveResult(request.intent, CastFakes.RESULT_OK, CastFakes.consent());
        // The receiver's first hello and the helper's connected flag come from other threads, so
        // both are polled together.
        CastFakes.waitFor(() -> receiver.hellos.get() == 1 && ScreenCastHelper.getInstance().isCastConnected(),
                receiver::counts);
        // Lets the dialog switch to its connected layout before the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    private String text(int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static NsdManager nsd() {
        // Gives the NsdManager whose Robolectric shadow holds the app's discovery listeners.
        return (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
    }
}

/*
 * Opens AmbientLightActivity against a StubProjector connected through PhotoHost and checks both
 * directions. On start, the controls show the projector's ambientLight state. Afterwards, each
 * tap, drag or dialog choice changes the matching key in that state. tap lays out a list so its
 * view holders exist, drag sends a down and an up touch at a fraction of a bar's track, and light
 * reads the projector's state under its lock.
 */
package com.solreren.funcontrol.activity.ambientlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.funcontrol.activity.takephone.DewarpingRunner;
import com.solreren.funcontrol.activity.takephone.PhotoHost;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.WifiHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.StubProjector;

/**
 * Ambient light: the screen mirrors the projector's light and sends each change to it. It runs in the
 * photo tests' sandbox: TcpClient leaves a busy reader thread behind at each connect (interrupt doesn't
 * stop it), and after the many connects of other test classes those readers race for the replies.
 */
@RunWith(DewarpingRunner.class)
public class AmbientLightActivityTest {
    private StubProjector projector;
    /**
     * Kept so tearDown can close the activity a test opened. It stays null when a test opened
     * none.
     */
    private ActivityController<AmbientLightActivity> controller;

    @Before
    public void setUp() throws Exception {
        projector = new StubProjector().start();
        PhotoHost.connect(projector);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through pause, stop and destroy before PhotoHost disconnects the
            // projector.
            controller.pause().stop().destroy();
        }
        PhotoHost.disconnect(projector);
    }

    private AmbientLightActivity open() {
        controller = Robolectric.buildActivity(AmbientLightActivity.class).setup();
        return controller.get();
    }

    private int light(String key) {
        // Reads under the ambientLight object's own monitor. -1 is returned for a key the state
        // lacks.
        synchronized (projector.ambientLight) {
            return projector.ambientLight.optInt(key, -1);
        }
    }

    private static void tap(RecyclerView list, int position) {
        // Measuring 1080 wide and at most 1920 high, then laying out, creates the view holders. A
        // position that was not laid out gives null, and the click then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(SeekBar bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        // x lies on the track between the paddings. With width 1000 and paddings of 20, fraction
        // 0.25 gives 20 + 0.25 × 960 = 260, and fraction 1 gives the right end.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and an up at the same point, y 5 and 10 ms apart, make a tap on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void opensWithTheProjectorsState() {
        // With no mode in the projector's state, the light name must show always_off.
        projector.ambientLight.remove("mode");
        AmbientLightActivity activity = open();
        // Saturation reaching 80 signals that the state reply has been applied, and the other
        // controls are checked after it.
        WifiHost.waitFor("state", () -> ((SeekBar) activity.findViewById(R.id.seekbar_saturation)).getProgress() == 80);
        assertEquals(60, ((SeekBar) activity.findViewById(R.id.seekbar_brightness)).getProgress());
        assertEquals(activity.getString(R.string.always_off), ((TextView) activity.findViewById(R.id.light_name)).getText().toString());
        assertEquals(activity.getString(R.string.light_effect_off), ((TextView) activity.findViewById(R.id.greeting_name)).getText().toString());
    }

    @Test
    public void eachChangeReachesTheProjector() throws Exception {
        AmbientLightActivity activity = open();
        WifiHost.waitFor("state", () -> ((SeekBar) activity.findViewById(R.id.seekbar_saturation)).getProgress() == 80);
        RecyclerView colors = activity.findViewById(R.id.recycler_colors);

        // The tile at position 3 reaches the projector as colour 3.
        tap(colors, 3);
        WifiHost.waitFor("preset colour", () -> light("color") == 3);

        tap(colors, 9); // "+" opens the hue wheel; OK adds the hue and selects it
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_ok).performClick();
        // The hue added by OK reaches the projector as colour 10.
        WifiHost.waitFor("custom hue", () -> light("color") == 10);
        assertEquals(12, colors.getAdapter().getItemCount()); // 9 presets, the new hue, "+" and "-"

        SeekBar saturation = activity.findViewById(R.id.seekbar_saturation);
        SeekBar brightness = activity.findViewById(R.id.seekbar_brightness);
        // A quarter of the track must leave saturation below its starting 80, and the projector
        // must receive whatever progress the bar ended at. The full track gives brightness 100.
        drag(saturation, 0.25f);
        drag(brightness, 1f);
        WifiHost.waitFor("saturation and brightness", () -> light("saturation") == saturation.getProgress() && light("brightness") == 100);
        assertTrue(saturation.getProgress() < 80);

        activity.findViewById(R.id.light_layout).performClick();
        // Position 2 in the mode dialog's list reaches the projector as mode 2.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dev_rel), 2);
        WifiHost.waitFor("mode", () -> light("mode") == 2);
        assertEquals(activity.getString(R.string.only_speaker_mode), ((TextView) activity.findViewById(R.id.light_name)).getText().toString());

        activity.findViewById(R.id.greeting_layout).performClick();
        // Position 5 in the effect dialog's list is chosen here.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dev_rel), 5);
        WifiHost.waitFor("dynamic effect", () -> light("dynamic_effect") == 7); // music flowing is 7 on the projector
    }
}

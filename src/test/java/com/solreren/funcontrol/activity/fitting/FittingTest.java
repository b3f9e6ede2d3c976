/*
 * Drives the photo fitting flow against a stub projector started with support_fitting on, and
 * connected before each test through PhotoHost, which waits until the app holds this stub's
 * sysconfig. The shoot helper sets what the camera sees, waits until the app has asked the
 * projector to show its pattern, takes the photo and opens the result screen from the intent the
 * camera screen started. Tests then press the result screen's buttons and read the commands the
 * stub received under the "fitting" type.
 */
package com.solreren.funcontrol.activity.fitting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solreren.funcontrol.activity.takephone.DewarpingRunner;
import com.solreren.funcontrol.activity.takephone.PhotoHost;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import stub.StubProjector;

/** Fitting by photo: the guide, the camera and the projector's fitting result, through the fitting messages. */
@RunWith(DewarpingRunner.class)
@Config(shadows = PhotoHost.PatternCamera.class)
public class FittingTest {
    /**
     * Started fresh in each setUp and stopped in tearDown.
     */
    private StubProjector projector;

    @Before
    public void setUp() throws Exception {
        projector = new StubProjector().config("support_fitting", true).start();
        PhotoHost.connect(projector);
    }

    @After
    public void tearDown() {
        // Stops scanning, disconnects the app and stops the stub.
        PhotoHost.disconnect(projector);
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The camera screen shows the pattern, takes the photo and opens the result screen. */
    private Activity shoot(boolean pattern) {
        // Static and read by PatternCamera.takePicture, so it must be set before the shutter;
        // false gives an all-black JPEG.
        PhotoHost.patternShown = pattern;
        Activity camera = Robolectric.buildActivity(FittingTakePhotoNewActivity.class).setup().get();
        // Shooting only after the projector has "pattern" at "1" keeps "pattern 1" ahead of
        // "image" in the recorded commands.
        WifiHost.waitFor("pattern shown", () -> "1".equals(projector.fitting.get("pattern")));
        PhotoHost.shoot(camera);
        // Earlier started intents of other classes are drained and dropped while looking for this
        // one.
        Intent show = PhotoHost.started(FittingTakePhotoShowActivity.class);
        return Robolectric.buildActivity(FittingTakePhotoShowActivity.class, show).setup().get();
    }

    @Test
    public void guideLeadsToTheCamera() {
        // With CAMERA already granted, the start button is expected to launch the camera screen
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity guide = Robolectric.buildActivity(FittingNewTakePhotoGuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_next).performClick();
        // Idling the main looper runs what the click posted before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_start).performClick();
        // "first" marks a start from the guide; a retake uses "remake".
        assertEquals("first", PhotoHost.started(FittingTakePhotoNewActivity.class).getStringExtra("startUpAction"));
    }

    @Test
    public void photoIsSentAndTheResultOpensTheSuccessPageThenConfirmAndReset() {
        Activity result = shoot(true);
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("success page", () -> shown(result, R.id.succe_layout));
        // Code 0 is the stub's answer for the photo with the white block.
        assertEquals(0, projector.fitting.get("code"));
        result.findViewById(R.id.confirm).performClick();
        WifiHost.waitFor("exit", () -> projector.fitting.containsKey("exit"));
        // "image" is listed without its parameter, because PhotoHost.commands drops it for that
        // command.
        assertEquals(Arrays.asList("reset", "pattern 1", "image", "exit 0"), PhotoHost.commands(projector, "fitting"));
        // The fitting flow uses only the fitting type, never the keystone one.
        assertTrue(PhotoHost.commands(projector, "dewarping").isEmpty());

        // A second round on the same connection; the stub's commands accumulate, which is why
        // resets are counted below.
        Activity again = shoot(true);
        again.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("success page", () -> shown(again, R.id.succe_layout));
        again.findViewById(R.id.succed_reset).performClick();
        // one reset from each camera screen, one from the button; the app's IO pool may deliver them in any order
        WifiHost.waitFor("reset and exit", () -> Collections.frequency(PhotoHost.commands(projector, "fitting"), "reset") == 3
                && PhotoHost.commands(projector, "fitting").contains("exit 1"));
        // After reset the stub's fitting state is no longer corrected.
        assertEquals(false, projector.fitting.get("corrected"));
    }

    @Test
    public void aDarkPhotoGetsTheFittingErrorPage() {
        // The black photo has no pattern to find.
        Activity result = shoot(false);
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("error page", () -> shown(result, R.id.error_layout));
        assertEquals(result.getString(R.string.fitting_error_pattern_too_small), ((TextView) result.findViewById(R.id.warping_text)).getText().toString());
        result.findViewById(R.id.error_cancel).performClick();
        // Cancel on the error page exits with 1, where confirm exited with 0.
        WifiHost.waitFor("exit", () -> "1".equals(projector.fitting.get("exit")));
    }
}

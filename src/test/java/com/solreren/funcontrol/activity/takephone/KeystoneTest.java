/*
 * Tests keystone correction by photo against a stub projector that setUp only builds; each test
 * starts it either as a newer projector (dewarping_version 3, which the app must treat as doing
 * the correction itself) or as an older one, where the app computes corners through the native
 * library that DewarpingRunner keeps in the JVM's class loader and sends them as a correction
 * string. The resultScreen helper skips the camera by decoding a PhotoHost photo into JGManager
 * and opening the show screen with no intent extras. Tests press the result page's buttons and
 * check the pages shown, the stub's dewarping commands and its corrections.
 */
package com.solreren.funcontrol.activity.takephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import stub.StubProjector;

/** Keystone correction by photo: guide, camera, the projector's (or the native library's) result, and its actions. */
@RunWith(DewarpingRunner.class)
@Config(shadows = PhotoHost.PatternCamera.class)
public class KeystoneTest {
    /**
     * Built but not started in setUp, so each test can choose which projector to start.
     */
    private StubProjector projector;

    @Before
    public void setUp() throws Exception {
        // patternShown is static and another test class may leave it false, so it is reset before
        // each test.
        PhotoHost.patternShown = true;
        projector = new StubProjector();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the guide test that starts no projector.
        PhotoHost.disconnect(projector);
    }

    /** A projector that corrects by itself (dewarping version 3). */
    private void newProjector() throws Exception {
        projector.config("dewarping_version", 3).start();
        PhotoHost.connect(projector);
        // Confirms that the app took this stub for a newer projector before any photo is sent.
        assertTrue(JGArwenManager.getInstance().isDewarpingCmd());
    }

    private void olderProjector() throws Exception {
        // Started with no dewarping_version, which sends the app down the native-library path.
        projector.start();
        PhotoHost.connect(projector);
    }

    /** The result screen for a photo taken while the pattern was (or wasn't) shown. */
    private Activity resultScreen(boolean pattern) {
        byte[] jpeg = PhotoHost.photo(pattern);
        // The bitmap must be in JGManager before the show screen is built, since that screen is
        // opened here without the camera.
        JGManager.getInstance().setBitMap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        return Robolectric.buildActivity(TakePhotoShowActivity.class).setup().get();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void guideLeadsToTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity guide = Robolectric.buildActivity(NewTakePhotoGuideActivity.class).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.ll_btn).getVisibility()); // first visit: only "Next"
        guide.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_next).performClick(); // step 2
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.tv_start).performClick(); // step 3
        // The guide route starts the camera with "first"; a retake sends "remake".
        assertEquals("first", PhotoHost.started(TakePhotoNewActivity.class).getStringExtra("startUpAction"));
    }

    @Test
    public void photoIsSentAndTheProjectorsResultOpensTheSuccessPageAndConfirmKeepsIt() throws Exception {
        newProjector();
        Activity camera = Robolectric.buildActivity(TakePhotoNewActivity.class).setup().get();
        // Waiting for the pattern keeps "pattern 1" ahead of "image" in the command list checked
        // below.
        WifiHost.waitFor("pattern shown", () -> "1".equals(projector.dewarping.get("pattern")));
        PhotoHost.shoot(camera);
        Intent show = PhotoHost.started(TakePhotoShowActivity.class);

        Activity result = Robolectric.buildActivity(TakePhotoShowActivity.class, show).setup().get();
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("success page", () -> shown(result, R.id.succe_layout));
        // Code 0 is the stub's answer for a photo with the white block.
        assertEquals(0, projector.dewarping.get("code"));

        result.findViewById(R.id.confirm).performClick();
        WifiHost.waitFor("exit", () -> projector.dewarping.containsKey("exit"));
        // The camera screen sent reset and pattern 1, the send button image, and confirm exit 0.
        assertEquals(Arrays.asList("reset", "pattern 1", "image", "exit 0"), PhotoHost.commands(projector, "dewarping"));
        // Confirm keeps the correction, while reset clears it in the next test.
        assertEquals(true, projector.dewarping.get("corrected"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void resetDropsTheCorrectionAndRetakeReopensTheCamera() throws Exception {
        newProjector();
        // This screen skips the camera, so the commands hold only what the result page sends.
        Activity result = resultScreen(true);
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("success page", () -> shown(result, R.id.succe_layout));
        result.findViewById(R.id.succed_reset).performClick();
        // the app sends each message from its IO pool, so the two may arrive in either order
        WifiHost.waitFor("reset and exit", () -> PhotoHost.commands(projector, "dewarping").containsAll(Arrays.asList("reset", "exit 1")));
        // Three commands: image from the send button, then reset and exit 1 from the reset button.
        assertEquals(3, PhotoHost.commands(projector, "dewarping").size());
        assertEquals(false, projector.dewarping.get("corrected"));

        Activity another = resultScreen(true);
        another.findViewById(R.id.send_retake).performClick();
        // The retake button reopens the camera with "remake" instead of "first".
        assertEquals("remake", PhotoHost.started(TakePhotoNewActivity.class).getStringExtra("startUpAction"));
    }

    @Test
    public void aDarkPhotoGetsTheProjectorsErrorPageAndCancelLeaves() throws Exception {
        newProjector();
        Activity result = resultScreen(false);
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("error page", () -> shown(result, R.id.error_layout));
        // The stub answers the black photo with code -4101, which the page shows as the
        // pattern-too-small text.
        assertEquals(-4101, projector.dewarping.get("code"));
        assertEquals(result.getString(R.string.error_pattern_too_small), ((TextView) result.findViewById(R.id.warping_text)).getText().toString());

        result.findViewById(R.id.error_cancel).performClick();
        // Cancel on the error page exits with 1.
        WifiHost.waitFor("exit", () -> "1".equals(projector.dewarping.get("exit")));
    }

    @Test
    public void aResultWithoutACodeIsAnError() throws Exception {
        newProjector();
        Activity result = resultScreen(true);
        // The result is pushed by the stub without pressing send, and its JSON has a detail but no
        // code.
        projector.send("dewarping_result", "{\"detail\":\"?\"}");
        WifiHost.waitFor("error page", () -> shown(result, R.id.error_layout));
        // A result without a code falls into the page's default error layout.
        assertTrue(shown(result, R.id.default_error_layout));
    }

    @Test
    public void anOlderProjectorGetsTheNativeLibrarysCorrectionAndCompareResendsIt() throws Exception {
        olderProjector();
        Activity result = resultScreen(true);
        result.findViewById(R.id.send_commit).performClick();
        // On the older path the correction goes out as one string, not as dewarping commands.
        WifiHost.waitFor("correction", () -> projector.corrections.size() == 1);
        WifiHost.waitFor("success page", () -> shown(result, R.id.succe_layout));
        // the corners of the white block (80,45)-(239,134), give or take the JPEG's blur
        int[] v = Arrays.stream(projector.corrections.get(0).substring("JMGO_IMAGE_CORRECTION:".length()).split(","))
                .mapToInt(Integer::parseInt).toArray();
        // Block at 80,45 of size 160x90 has its last pixels at 80+160-1=239 and 45+90-1=134; the
        // corners run top-left, top-right, bottom-right, bottom-left.
        int[] corners = {80, 45, 239, 45, 239, 134, 80, 134};
        assertEquals(8, v.length);
        for (int i = 0; i < 8; i++) {
            // Each coordinate may be off by at most 2 pixels; a failure prints the whole
            // correction string.
            assertTrue(projector.corrections.get(0), Math.abs(v[i] - corners[i]) <= 2);
        }

        // hold "compare" for a second: the projector shows the uncorrected picture; release: the correction again
        View compare = result.findViewById(R.id.tv_contrast);
        long t = SystemClock.uptimeMillis();
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling 1100 ms on the main looper lets the press last past one second before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
        WifiHost.waitFor("correction resent", () -> projector.corrections.size() == 2);
        // The press sent only reset under dewarping, and nothing else was sent under that type on
        // this path.
        assertEquals(Arrays.asList("reset"), PhotoHost.commands(projector, "dewarping"));
        // The release sends the very same correction string again.
        assertEquals(projector.corrections.get(0), projector.corrections.get(1));
    }

    @Test
    public void onAnOlderProjectorADarkPhotoShowsTheNativeErrorCode() throws Exception {
        olderProjector();
        Activity result = resultScreen(false);
        result.findViewById(R.id.send_commit).performClick();
        WifiHost.waitFor("error page", () -> shown(result, R.id.error_layout));
        // The native error code is appended in parentheses to the pattern-error text.
        assertEquals(result.getString(R.string.error_pattern_error) + "(-4003)",
                ((TextView) result.findViewById(R.id.error_code)).getText().toString());
        // A failed native result sends no correction at all.
        assertTrue(projector.corrections.isEmpty());
    }
}

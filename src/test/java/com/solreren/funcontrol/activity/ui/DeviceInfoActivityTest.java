/*
 * Checks that the device info screen, launched once the app is linked to the test projector, fills
 * its text rows from the projector's config values and hides the row of a value set to null. It
 * then checks that the serial's copy button puts the same serial on the clipboard and shows a
 * toast.
 */
package com.solreren.funcontrol.activity.ui;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.ProjectorTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The device info page shows the projector's sysconfig and copies its serial number. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest extends ProjectorTest {

    @Test
    public void showsTheProjectorsValuesAndCopiesTheSerial() {
        // Storage is set to null here, so the storage row has no value; the GONE check below
        // depends on this.
        projector.config("storage", null);
        // The link is made before the screen is launched, so the values asserted below are the
        // projector's config values.
        connect();
        DeviceInfoActivity screen = launch(DeviceInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class));
        assertEquals("Projector1", text(screen, R.id.device_name_tv));
        assertEquals("UI 3.2.1", text(screen, R.id.ui_version_tv));
        assertEquals("Android 11", text(screen, R.id.firm_version_tv));
        assertEquals("4 GB", text(screen, R.id.memory_info_tv));
        assertEquals("SN0001234567", text(screen, R.id.sn_tv));
        // a value the projector doesn't give hides its row
        assertEquals(View.GONE, screen.findViewById(R.id.store_info_layout).getVisibility());

        screen.findViewById(R.id.sn_copy).performClick();
        // Runs the main-thread tasks that are queued, so that work posted by the click has
        // finished before the clipboard and the toast are read.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item has to match the text shown in sn_tv, so the copy takes the same
        // serial the screen displays.
        assertEquals("SN0001234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Serial number copied", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the text of the view with this id. It throws ClassCastException if the id does not
     * belong to a TextView.
     */
    private static String text(DeviceInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

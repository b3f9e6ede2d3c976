/*
 * Opens the keystone and the fitting help pages and taps the first clickable span of their tip
 * text, with a local VendorServer whose base address is given to the app through the
 * "vendor.server" system property. One test follows the span to the mail chooser, one points the
 * property at a port with no listener and waits for the loading dialog to close, and one removes
 * the network and checks that only a toast appears and the server receives nothing.
 */
package com.solreren.funcontrol.activity.takephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.solreren.funcontrol.activity.fitting.FittingTakePhotoHelpActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.testhost.WifiHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.VendorServer;

/** The help pages of the keystone and fitting guides: the feedback link opens a mail to the server's address. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * A new server for each test; its base() goes into the system property.
     */
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        server = new VendorServer(0);
        // Set before any page is built, so the tap in each test sees this server's address.
        System.setProperty("vendor.server", server.base());
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so the value is cleared before the next
        // test class runs.
        System.clearProperty("vendor.server");
        server.stop();
    }

    @Test
    public void feedbackLinkOfEachHelpPageOpensAMailToTheServersAddress() {
        // Both help pages must behave the same, so each check runs once per page class.
        for (Class<? extends Activity> page : new Class[] {TakePhotoHelpActivity.class, FittingTakePhotoHelpActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            TextView tip = activity.findViewById(R.id.tv_hlep_tip);
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            // The mail starts only once the reply arrives, so the test waits for a started
            // activity instead of reading it at once.
            WifiHost.waitFor("mail", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The started intent is a chooser; the mail itself is its EXTRA_INTENT.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:support@funcontrol.test", mail.getDataString());
            assertEquals("FunControl feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void aFailedRequestHidesTheLoadingDialogOfEachHelpPage() {
        // Overrides setUp's value for this test only; tearDown clears it.
        System.setProperty("vendor.server", "http://127.0.0.1:1"); // nothing listens there
        for (Class<? extends Activity> page : new Class[] {TakePhotoHelpActivity.class, FittingTakePhotoHelpActivity.class}) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            TextView tip = activity.findViewById(R.id.tv_hlep_tip);
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            // Read right after the tap, the latest dialog is the loading one, which must already
            // be showing.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The failed request must still hide the dialog, or it would stay up forever.
            WifiHost.waitFor("loading hidden", () -> !loading.isShowing());
        }
    }

    @Test
    public void withoutANetworkTheLinkOnlyAsksToCheckIt() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(TakePhotoHelpActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tv_hlep_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        assertEquals(activity.getString(R.string.please_look_net_status), ShadowToast.getTextOfLatestToast());
        // Nothing reached the server, so the tap stopped before any request.
        assertEquals(0, server.received().size());
    }
}

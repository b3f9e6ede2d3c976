/*
 * Walks the account screens through registration, sign-in and sign-out, password reset, the
 * account centre's profile, profile edits, e-mail and password changes, and deletion. Each flow is
 * driven by typing into and clicking through the screens. It is then checked against the toasts
 * shown, JGLoginManager's signed-in state and stored values, and the server's recorded requests,
 * codes and accounts. signIn only submits the form, while signedIn waits for the screen to close.
 * accountCentre opens the account centre and waits for its profile reply, so later steps do not
 * race with it. Wrong verification codes are picked to differ from the code the server sent.
 */
package com.solreren.funcontrol.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solreren.config.JGStringConfig;
import com.solreren.funcontrol.fragment.ui.MeFragment;
import com.solreren.config.SPUtils;
import com.solreren.config.events.JGKongData;
import com.solreren.funcontrol.user.findpassword.FindPasswordActivity;
import com.solreren.funcontrol.user.findpassword.FindPasswordResetActivity;
import com.solreren.funcontrol.user.login.LoginPasswordActivity;
import com.solreren.funcontrol.user.manager.JGLoginManager;
import com.solreren.funcontrol.user.register.RegisterActivity;
import com.solreren.funcontrol.user.register.RegisterInputCodeActivity;
import com.solreren.funcontrol.user.register.RegisterSetNickNameActivity;
import com.solreren.funcontrol.user.userinfor.change.InforChangePasswordActivity;
import com.solreren.funcontrol.user.userinfor.change.InforEmailCheckCodeActivity;
import com.solreren.funcontrol.user.userinfor.change.InforSendEmailActivity;
import com.solreren.funcontrol.user.userinfor.infor.UserInforActivity;
import com.solreren.funcontrol.user.userinfor.update.InforUpdateActivity;
import com.solreren.intlfuncontrol.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account screens against the vendor server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends UserTestBase {
    private static final String EMAIL = "ann@example.com";
    /**
     * This is the one shared manager whose login state the tests check.
     */
    private final JGLoginManager login = JGLoginManager.getInstance();

    private LoginPasswordActivity signIn(String email, String password) {
        LoginPasswordActivity a = launch(LoginPasswordActivity.class);
        type(a, R.id.et_email, email);
        type(a, R.id.et_password, password);
        // The form is submitted without waiting, so a test can look for an error toast instead.
        click(a, R.id.sure);
        return a;
    }

    private void signedIn(String email, String password) {
        LoginPasswordActivity a = signIn(email, password);
        // The sign-in screen closes only on success.
        await("signed in", a::isFinishing);
    }

    private UserInforActivity accountCentre() {
        ProfileReply reply = new ProfileReply();
        // The subscriber is registered before the screen opens, so a quick reply cannot arrive
        // before it.
        EventBus.getDefault().register(reply);
        login.jumpUserInforActivity(RuntimeEnvironment.getApplication());
        UserInforActivity centre = next(UserInforActivity.class);
        // the screen asks for the profile as it opens; a late reply would race with the next step
        await("profile reply", () -> reply.answered);
        // Unregistering stops the finished subscriber from receiving later events.
        EventBus.getDefault().unregister(reply);
        return centre;
    }

    /** Tells when the account centre's profile request has been answered. */
    public static class ProfileReply {
        /**
         * volatile makes the main-thread write visible to any thread that polls the flag.
         */
        volatile boolean answered;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(JGKongData data) {
            // |= keeps answered true once the hide-waiting event has come, whatever events follow
            // it.
            answered |= JGStringConfig.MSG_HIDE_WAITING.equals(data.getEventName());
        }
    }

    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // unsave_btn is the button these tests press to confirm a dialog.
        d.findViewById(R.id.unsave_btn).performClick();
    }

    private static String text(UserInforActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerWithEmailCodePasswordAndNicknameSignsIn() {
        // A bare FragmentActivity hosts MeFragment so its nickname can be checked after
        // registration.
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        LoginPasswordActivity start = launch(LoginPasswordActivity.class);
        click(start, R.id.register);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.et_email, EMAIL);
        click(register, R.id.sure);

        RegisterInputCodeActivity code = next(RegisterInputCodeActivity.class);
        // This is the last code the server sent to the address.
        type(code, R.id.et_oldpassword, server.lastCode(EMAIL));
        type(code, R.id.et_new_password, "secret1");
        type(code, R.id.et_password_again, "secret1");
        click(code, R.id.sure);

        RegisterSetNickNameActivity nick = next(RegisterSetNickNameActivity.class);
        assertTrue(register.isFinishing());
        // recreate() rebuilds the screen as a rotation would, and the typing that follows goes to
        // the new instance.
        nick = (RegisterSetNickNameActivity) latest().recreate().get(); // the phone is turned
        type(nick, R.id.et_email, "Ann");
        click(nick, R.id.sure);
        await("nickname set", nick::isFinishing);
        assertTrue(start.isFinishing()); // the sign-in screen that opened the registration closes too

        assertTrue(login.isLogin());
        assertEquals("Ann", login.getNickName());
        assertEquals("an***@example.com", login.getProtectEmail());
        // The Me tab picks up the new nickname without being reopened.
        assertEquals("Ann", ((TextView) tabs.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void registeringAnAddressTwiceOrWithAWrongCodeIsRefused() throws Exception {
        createAccount(EMAIL, "secret1");
        RegisterActivity register = launch(RegisterActivity.class);
        type(register, R.id.et_email, EMAIL);
        click(register, R.id.sure);
        // The address already has an account, so the server refuses it.
        awaitToast(str(R.string.email_registered));

        type(register, R.id.et_email, "bob@example.com");
        click(register, R.id.sure);
        RegisterInputCodeActivity code = next(RegisterInputCodeActivity.class);
        // Whichever of 000000 and 111111 differs from the code sent is sure to be wrong.
        type(code, R.id.et_oldpassword, "000000".equals(server.lastCode("bob@example.com")) ? "111111" : "000000");
        type(code, R.id.et_new_password, "secret1");
        type(code, R.id.et_password_again, "secret1");
        click(code, R.id.sure);
        awaitToast(str(R.string.change_password_code_error));
        assertFalse(login.isLogin());
    }

    @Test
    public void signOutThenSignInAgain() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        assertTrue(login.isLogin());

        UserInforActivity centre = accountCentre();
        click(centre, R.id.sign_out_view);
        confirmDialog();
        await("signed out", centre::isFinishing);
        assertFalse(login.isLogin());
        // Each recorded request is a line that starts with its method and path.
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /app/overseas/user/logout")));

        signedIn(EMAIL, "secret1");
        assertTrue(login.isLogin());
    }

    @Test
    public void wrongPasswordUnknownAndInvalidAddressShowTheirMessages() throws Exception {
        createAccount(EMAIL, "secret1");
        LoginPasswordActivity a = signIn(EMAIL, "wrong-password");
        awaitToast(str(R.string.user_password_error));
        assertFalse(a.isFinishing());

        type(a, R.id.et_email, "nobody@example.com");
        click(a, R.id.sure);
        awaitToast(str(R.string.invalid_address));

        // Requests are counted before the malformed address is tried. The same count afterwards
        // shows it was refused before any request was made.
        int requests = server.received().size();
        type(a, R.id.et_email, "not-an-address");
        click(a, R.id.sure);
        awaitToast(str(R.string.invalid_address));
        assertEquals(requests, server.received().size());
        assertFalse(login.isLogin());
    }

    @Test
    public void forgotPasswordThenSignInWithTheNewOne() throws Exception {
        createAccount(EMAIL, "secret1");
        LoginPasswordActivity start = launch(LoginPasswordActivity.class);
        click(start, R.id.forget_password);
        FindPasswordActivity find = next(FindPasswordActivity.class);
        type(find, R.id.et_email, EMAIL);
        click(find, R.id.sure);
        FindPasswordResetActivity reset = next(FindPasswordResetActivity.class);
        awaitToast(str(R.string.check_your_email));

        String code = server.lastCode(EMAIL);
        // A wrong code is tried first and refused, then the real code is entered on the same
        // screen.
        type(reset, R.id.et_oldpassword, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_new_password, "better22");
        type(reset, R.id.et_password_again, "better22");
        click(reset, R.id.sure);
        awaitToast(str(R.string.change_password_code_error));

        type(reset, R.id.et_oldpassword, code);
        click(reset, R.id.sure);
        await("password reset", () -> reset.isFinishing() && find.isFinishing());

        // The old password no longer signs in.
        signIn(EMAIL, "secret1");
        awaitToast(str(R.string.user_password_error));
        signedIn(EMAIL, "better22");
        assertTrue(login.isLogin());
    }

    @Test
    public void forgotPasswordOfAnUnknownAddressSaysSo() {
        FindPasswordActivity find = launch(FindPasswordActivity.class);
        type(find, R.id.et_email, "nobody@example.com");
        click(find, R.id.sure);
        awaitToast(str(R.string.invalid_address));
        // The server issued no code for the unknown address.
        assertNull(server.lastCode("nobody@example.com"));
    }

    @Test
    public void accountCentreShowsTheProfileFromTheServer() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        String token = (String) SPUtils.get(JGStringConfig.MSG_ACCESSTOKEN, "");
        // The profile is set on the server with the session token before the centre opens, so the
        // screen must show the server's data.
        http("PUT", "info", "{\"nickname\":\"Ann\",\"mobile\":\"+44 2079460000\",\"whatsappId\":\"wa-ann\",\"facebookId\":\"fb-ann\"}", token);

        UserInforActivity centre = accountCentre();
        await("profile shown", () -> "Ann".equals(text(centre, R.id.user_name)));
        assertEquals("+44 2079460000", text(centre, R.id.phone_num));
        assertEquals("wa-ann", text(centre, R.id.whatsapp_id));
        assertEquals("fb-ann", text(centre, R.id.facebook_id));
    }

    @Test
    public void expiredSessionSignsOut() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        // Logging the token out on the server leaves the app holding an expired session.
        http("POST", "logout", "", (String) SPUtils.get(JGStringConfig.MSG_ACCESSTOKEN, ""));

        UserInforActivity centre = accountCentre();
        // The centre's profile request then reports the expiry: a toast shows, the centre closes
        // and the app signs out.
        awaitToast(str(R.string.login_expired));
        await("account centre closed", centre::isFinishing);
        assertFalse(login.isLogin());
    }

    @Test
    public void editNicknameAndMobile() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        UserInforActivity centre = accountCentre();

        click(centre, R.id.user_img_view);
        InforUpdateActivity nick = next(InforUpdateActivity.class);
        type(nick, R.id.et_update, "Bo");
        click(nick, R.id.bar_done);
        await("nickname saved", nick::isFinishing);
        assertEquals("Bo", text(centre, R.id.user_name));

        click(centre, R.id.mobile_phone_view);
        InforUpdateActivity mobile = next(InforUpdateActivity.class);
        type(mobile, R.id.et_update, "2079460000");
        click(mobile, R.id.bar_done);
        // A number with no area code is refused.
        awaitToast(str(R.string.invalid_phone_number));
        type(mobile, R.id.et_aera, "44");
        click(mobile, R.id.bar_done);
        await("mobile saved", mobile::isFinishing);
        assertEquals("+44 2079460000", text(centre, R.id.phone_num));
        // The request body carries only the mobile, written as "+area number".
        assertTrue(server.received().contains("PUT /app/overseas/user/info {\"mobile\":\"+44 2079460000\"}"));
    }

    @Test
    public void changeEmailWithTheEmailedCode() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        UserInforActivity centre = accountCentre();
        click(centre, R.id.change_email_address_view);
        InforSendEmailActivity send = next(InforSendEmailActivity.class);
        type(send, R.id.et_email, "ann.new@example.com");
        click(send, R.id.sure);
        InforEmailCheckCodeActivity check = next(InforEmailCheckCodeActivity.class);
        type(check, R.id.et_code, server.lastCode("ann.new@example.com"));
        click(check, R.id.sure);

        awaitToast(str(R.string.email_change_suc));
        await("change e-mail screens closed", () -> check.isFinishing() && send.isFinishing());
        // Both addresses mask to an***@example.com, so the stored MSG_ACCOUNT is what shows the
        // new address.
        assertEquals("an***@example.com", login.getProtectEmail());
        assertEquals("ann.new@example.com", SPUtils.get(JGStringConfig.MSG_ACCOUNT, ""));
        assertTrue(server.accounts.exists("ann.new@example.com"));
        // The server has moved the account to the new address.
        assertFalse(server.accounts.exists(EMAIL));
    }

    @Test
    public void changePasswordSignsOutAndTheNewOneSignsIn() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        UserInforActivity centre = accountCentre();
        click(centre, R.id.change_password_view);
        InforChangePasswordActivity change = next(InforChangePasswordActivity.class);
        type(change, R.id.et_oldpassword, "not-it1");
        type(change, R.id.et_new_password, "better22");
        type(change, R.id.et_password_again, "better23");
        click(change, R.id.sure);
        // Mismatched new passwords are refused first.
        awaitToast(str(R.string.inconsistent_passwords));

        type(change, R.id.et_password_again, "better22");
        click(change, R.id.sure);
        // A wrong old password is refused next.
        awaitToast(str(R.string.user_password_error));

        type(change, R.id.et_oldpassword, "secret1");
        click(change, R.id.sure);
        awaitToast(str(R.string.infor_password_reset_suc));
        // Success closes both screens and signs out.
        await("signed out", () -> change.isFinishing() && centre.isFinishing());
        assertFalse(login.isLogin());

        signedIn(EMAIL, "better22");
        assertTrue(login.isLogin());
    }

    @Test
    public void deleteAccountThenSigningInFails() throws Exception {
        createAccount(EMAIL, "secret1");
        signedIn(EMAIL, "secret1");
        UserInforActivity centre = accountCentre();
        click(centre, R.id.delete_account_view);
        // Deletion asks for confirmation twice, so two dialogs are confirmed.
        confirmDialog();
        confirmDialog();
        await("account deleted", centre::isFinishing);
        assertFalse(login.isLogin());
        assertFalse(server.accounts.exists(EMAIL));

        LoginPasswordActivity again = signIn(EMAIL, "secret1");
        // The deleted address now gets the same reply as an unknown one.
        awaitToast(str(R.string.invalid_address));
        assertFalse(again.isFinishing());
        assertFalse(login.isLogin());
    }
}

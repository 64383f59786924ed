/*
 * Robolectric tests of login as the game sees it: wdLogin's menu and every way in (email register
 * and login, visitor, Facebook and Google), password change and retrieval, email binding,
 * wdSwichLogin and wdLogout. Each test starts through started with a fixed Android id and counts
 * callbacks in AppDriver.calls, so success waits for an exact number of login successes rather
 * than any new one. The Facebook and Google helpers answer the pending sign-in activity with fixed
 * ids, so each replay logs into the same account. Later steps depend on earlier ones: the saved
 * last login decides whether wdLogin shows the menu, a tip dialog or logs in directly.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.PrivacyDialog;
import com.bratevio.sdk.inner.ui.loading.LoginSuccessLoading;
import com.bratevio.sdk.inner.ui.login.tip.FacebookTipDialog;
import com.bratevio.sdk.inner.ui.login.tip.GoogleTipDialog;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.login.BindEmailDialog;
import app.login.LoginEmailDialog;
import app.login.LoginMainDialog;
import sdkserver.SdkServer;

/** wdLogin's menu and every way in, the replay of the last login, wdSwichLogin and wdLogout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Callback names the SDK sends back to the game for a login success, a login failure and a
     * logout success.
     */
    private static final String OK = "BrateVioSDKOnLoginResultSuccess";
    private static final String FAIL = "BrateVioSDKOnLoginResultFail";
    private static final String OUT = "BrateVioSDKOnLogoutSuccess";

    @Test
    public void emailRegisterPasswordsSwitchLogoutAndReplay() throws Exception {
        String email = "login-reg@example.com";
        // A fixed Android id; the Facebook test uses the same one.
        AppDriver app = started("a1b2c3d4e5f60718");
        app.game("wdLogin", "");
        assertTrue(app.dialog() instanceof LoginMainDialog);
        // No such account yet: the game hears of it, and its next wdLogin opens the menu again.
        app.tap("login_email").type("et_login_email", email).type("et_login_password", "secret1").tap("btn_login_email");
        // Logging in to an email with no account sends the game the login failure.
        assertNotNull(app.waitForCall(FAIL, 10000));
        // After the failure the email login screen is shown again.
        assertTrue(app.waitUntil(() -> app.dialog() instanceof LoginEmailDialog, 5000));
        app.game("wdLogin", "");
        assertTrue(app.dialog() instanceof LoginMainDialog);
        // Registers through the email screen's register link, with the password entered twice.
        app.tap("login_email").tap("tv_reg_email").type("et_reg_email", email)
                .type("et_reg_password", "secret1").type("et_reg_password_again", "secret1").tap("btn_reg_email");
        JSONObject first = success(app, 1);
        assertEquals(email, first.getString("email"));
        // A registered account gets a non-empty uid.
        assertFalse(first.getString("uid").isEmpty());

        // Switch account: logged out, then the menu.
        app.game("wdSwichLogin", "");
        // Switching sends one logout success and then shows the menu.
        assertTrue(app.waitUntil(() -> count(app, OUT) == 1 && app.dialog() instanceof LoginMainDialog, 5000));

        // Change the password before login, then retrieve it with the mailed code.
        app.tap("login_email").tap("tv_modify_password").type("et_modify_old_password", "secret1")
                .type("et_modify_password", "secret2").type("et_modify_password_again", "secret2").tap("btn_modify_password");
        // After the password change the email login screen returns with the new password already
        // filled in.
        assertTrue(app.waitUntil(() -> app.dialog() instanceof LoginEmailDialog, 10000));
        assertEquals("secret2", text(app, "et_login_password"));
        app.tap("tv_retrieve_password").tap("tv_retrieve_get_code");
        // The fake server keeps the mailed code keyed by email; the test waits until it exists
        // before typing it.
        assertTrue(app.waitUntil(() -> SdkServer.code(email) != null, 10000));
        app.type("et_retrieve_code", SdkServer.code(email)).type("et_retrieve_password", "secret3")
                .type("et_retrieve_password_again", "secret3").tap("btn_retrieve_password");
        assertTrue(app.waitUntil(() -> app.dialog() instanceof LoginEmailDialog, 10000));
        assertEquals("secret3", text(app, "et_login_password"));

        // A wrong password: a toast, the game hears of it, the email screen again; then the right one.
        app.type("et_login_password", "secret2").tap("btn_login_email");
        // This is the second failure callback; the first came from the unknown email at the start.
        assertTrue(app.waitUntil(() -> count(app, FAIL) == 2 && app.toasts.contains("wrong password"), 10000));
        assertTrue(app.waitUntil(() -> app.dialog() instanceof LoginEmailDialog, 5000));
        app.type("et_login_password", "secret3").tap("btn_login_email");
        // The corrected password logs into the account made by registering.
        assertEquals(first.getString("uid"), success(app, 2).getString("uid"));

        // Logged out, the next wdLogin logs in again with the saved email, without the menu.
        app.game("wdLogout", "");
        // Two logouts so far: the one inside wdSwichLogin and this one.
        assertEquals(2, count(app, OUT));
        app.game("wdLogin", "");
        // The third success arrives with no tap, because the saved email login is replayed.
        assertEquals(email, success(app, 3).getString("email"));
        app.game("wdLogout", "").game("wdLogout", "");
        // A logout while already logged out sends the logout failure callback.
        assertNotNull(app.lastCall("BrateVioSDKOnLogoutFail"));
    }

    @Test
    public void pagesVisitorWelcomeSwitchBindEmailAndReplayOnNextStart() throws Exception {
        AppDriver app = started("a1b2c3d4e5f6aa01");
        app.game("wdLogin", "");
        app.tap("bratevio_treaty_tv");
        // The terms page shows some text.
        assertFalse(text(app, "tv_treaty_content").isEmpty());
        app.tap("btn_treaty").tap("bratevio_treaty_yinsi_tv");
        assertTrue(app.dialog() instanceof PrivacyDialog);
        app.tap("com_bratevio_treay_close");
        // Closing the privacy page goes back to the login menu.
        assertTrue(app.dialog() instanceof LoginMainDialog);

        // The welcome countdown's switch link leads back to the menu, and the game hears nothing yet.
        app.tap("bratevio_login_visitor");
        // Visitor login first shows the welcome countdown, with its switch link visible.
        assertTrue(app.waitUntil(() -> app.dialog() instanceof LoginSuccessLoading && app.view("tv_loading_switch").isShown(), 5000));
        app.tap("tv_loading_switch");
        // Taking the switch link returns to the menu; success(app, 1) below proves no login
        // success was sent before it.
        assertTrue(app.dialog() instanceof LoginMainDialog);
        app.tap("bratevio_login_visitor");
        JSONObject visitor = success(app, 1);
        // The visitor login sent the server a non-empty advertising id.
        assertFalse(SdkServer.loginAdvertisingId().isEmpty());
        // A visitor account with no email reports the literal string "empty".
        assertEquals("empty", visitor.getString("email"));
        // No email on the account: the bind prompt, then the bind dialog.
        app.tap("btn_bind_now");
        assertTrue(app.dialog() instanceof BindEmailDialog);
        app.type("et_bind_email", "login-bind@example.com").type("et_bind_password", "secret1")
                .type("reset_psd", "secret1").tap("btn_bind");
        assertTrue(app.waitUntil(() -> app.toasts.contains("綁定郵箱成功"), 10000));
        // Binding an email sends no second login success.
        assertEquals(1, count(app, OK));

        // On the next start, wdLogin logs the visitor in again, now with the bound email.
        AppDriver next = started("a1b2c3d4e5f6aa01");
        next.game("wdLogin", "");
        JSONObject again = success(next, 1);
        assertEquals(visitor.getString("uid"), again.getString("uid"));
        // The replayed login now reports the bound email.
        assertEquals("login-bind@example.com", again.getString("email"));
    }

    @Test
    public void facebookAndGoogleWithTheirTipsOnReplay() throws Exception {
        AppDriver app = started("a1b2c3d4e5f60718");
        app.game("wdLogin", "");
        // A cancelled Facebook sign-in sends the login failure at once.
        app.tap("bratevio_login_facebook").answer(Activity.RESULT_CANCELED, null);
        assertNotNull(app.lastCall(FAIL));
        app.tap("bratevio_login_facebook");
        JSONObject fb = success(facebook(app), 1);
        // A Facebook account's username is "facebook_" followed by its uid.
        assertEquals("facebook_" + fb.getString("uid"), fb.getString("username"));
        app.tap("btn_cancel");

        // The saved Facebook login comes back through its tip, which counts down to the sign-in.
        app.game("wdLogout", "").game("wdLogin", "");
        // After logout, wdLogin on a saved Facebook login shows its tip instead of the menu.
        assertTrue(app.dialog() instanceof FacebookTipDialog);
        // The tip counts down and then starts the Facebook activity by itself, with no tap.
        assertTrue(app.waitUntil(() -> app.pendingResult != null, 10000));
        assertEquals(fb.getString("uid"), success(facebook(app), 2).getString("uid"));

        app.game("wdLogout", "").game("wdLogin", "");
        // The tip's switch link leads to the full menu.
        app.tap("btn_login_facebook_tip_switch");
        assertTrue(app.dialog() instanceof LoginMainDialog);
        app.tap("bratevio_login_google");
        JSONObject google = success(google(app), 3);
        // The nickname comes from the Google display name the helper supplies.
        assertEquals("Gina Login", google.getString("nickname"));

        app.game("wdLogout", "").game("wdLogin", "");
        // A saved Google login is replayed through its own tip in the same way.
        assertTrue(app.dialog() instanceof GoogleTipDialog);
        assertTrue(app.waitUntil(() -> app.pendingResult != null, 10000));
        assertEquals(google.getString("uid"), success(google(app), 4).getString("uid"));
    }

    @Test
    public void dialogTypeWithoutADialogShowsNothing() {
        AppDriver app = new AppDriver().launch();
        // RESET_PASSWORD has no dialog behind it, so asking to show it leaves nothing on screen.
        ControlUI.getInstance().showDialogOfType(app.activity, ControlUI.DIALOG_TYPE.RESET_PASSWORD, "");
        assertNull(app.dialog());
    }

    /** A new start on a device with this Android id, initialised. */
    private static AppDriver started(String androidId) {
        AppDriver app = new AppDriver().launch();
        // The Android id is written before wdInital is sent.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        app.game("wdInital", "");
        assertNotNull(app.waitForCall("BrateVioSDKOnInitSuccess", 10000));
        return app;
    }

    /**
     * Checks that the pending activity is Facebook's, then answers it with a fixed user id and
     * token, so every Facebook login here lands on one account.
     */
    private static AppDriver facebook(AppDriver app) {
        assertEquals(FacebookActivity.class.getName(), app.pendingResult.intent.getComponent().getClassName());
        Bundle extras = new Bundle();
        extras.putString(FacebookActivity.EXTRA_USER_ID, "fb-login-1");
        extras.putString(FacebookActivity.EXTRA_ACCESS_TOKEN, "token-1");
        return app.answer(Activity.RESULT_OK, extras);
    }

    /**
     * The Google counterpart: checks the pending activity, then answers with a fixed id, email,
     * display name and id token.
     */
    private static AppDriver google(AppDriver app) {
        assertEquals(GoogleSignInActivity.class.getName(), app.pendingResult.intent.getComponent().getClassName());
        Bundle extras = new Bundle();
        extras.putString(GoogleSignInActivity.EXTRA_ID, "g-login-1");
        extras.putString(GoogleSignInActivity.EXTRA_EMAIL, "gina@mail.example");
        extras.putString(GoogleSignInActivity.EXTRA_DISPLAY_NAME, "Gina Login");
        extras.putString(GoogleSignInActivity.EXTRA_ID_TOKEN, "id-token-1");
        return app.answer(Activity.RESULT_OK, extras);
    }

    /** Waits for the n-th login success (after the welcome countdown) and returns its result. */
    private static JSONObject success(AppDriver app, int n) throws Exception {
        assertTrue("login " + n, app.waitUntil(() -> count(app, OK) == n, 15000));
        return new JSONObject(app.lastCall(OK));
    }

    private static int count(AppDriver app, String name) {
        // Locks the shared list while streaming it; entries are "name argument", so matching on
        // the name plus a space keeps one callback name from matching another that begins with it.
        synchronized (app.calls) {
            return (int) app.calls.stream().filter(call -> call.startsWith(name + " ")).count();
        }
    }

    private static String text(AppDriver app, String id) {
        // The view is cast to TextView, so the id must name a text view.
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }
}

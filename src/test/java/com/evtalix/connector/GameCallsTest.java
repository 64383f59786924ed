/*
 * Robolectric tests that drive the connector through the game's calls: wdSubmitExtraData, the
 * phone code and bind calls, Facebook share and invite, LINE invite and AppsFlyer event logging.
 * Each test begins with start, which gives the app a fresh device id, clears any Facebook token
 * and waits for init. Most tests first check that a call fails before login, then log in as a
 * visitor through login. Facebook screens are played by answering the pending activity result, and
 * effects are checked in the fake server's maps through AppDriver.server or SdkServer.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdkserver.SdkServer;

/** wdSubmitExtraData, the phone calls, Facebook share and invite, LINE invite and AppsFlyer events. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /**
     * Prefix of every callback name the SDK sends back to the game; each test adds the event name
     * to it.
     */
    private static final String P = "BrateVioSDK";

    /** Starts the app on a device of its own (so a new visitor account) and inits it. */
    private static AppDriver start() {
        AppDriver app = new AppDriver().launch();
        // The hex of System.nanoTime differs on each call, so two starts in one run never share an
        // id.
        Settings.System.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(System.nanoTime()));
        // Drops any Facebook token left by an earlier test, so share and invite begin with the
        // Facebook login step.
        LoginManager.getInstance().logOut();
        app.game("wdInital", "");
        assertNotNull(app.waitForCall(P + "OnInitSuccess", 10000));
        return app;
    }

    /** Visitor login; returns the uid. */
    private static String login(AppDriver app) throws Exception {
        app.game("wdLogin", "");
        app.tap("bratevio_login_visitor");
        String result = app.waitForCall(P + "OnLoginResultSuccess", 15000);
        assertNotNull(result);
        // Clearing the recorded calls here means later waitForCall and lastCall checks see only
        // callbacks sent after login.
        app.calls.clear();
        return new JSONObject(result).getString("uid");
    }

    /**
     * Reads a private field of the fake server's account object by reflection; a uid with no
     * account makes account null and the getClass call throws.
     */
    private static Object account(String uid, String field) throws Exception {
        Object account = ((Map<?, ?>) AppDriver.server("accounts")).get(uid);
        Field f = account.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(account);
    }

    /**
     * Fails unless the app starts an activity for a result within 5 seconds, then returns the
     * Facebook action that activity was asked to perform.
     */
    private static String pendingAction(AppDriver app) {
        assertTrue(app.waitUntil(() -> app.pendingResult != null, 5000));
        return app.pendingResult.intent.getStringExtra(FacebookActivity.EXTRA_ACTION);
    }

    @Test
    public void submitExtraDataReportsTheRole() throws Exception {
        AppDriver app = start();
        // The not-logged-in tip is looked up by resource name at run time, so the test compares
        // against whatever text the app ships.
        String notLogin = app.activity.getString(app.activity.getResources()
                .getIdentifier("com_bratevio_sdk_tip_not_login", "string", app.activity.getPackageName()));
        app.game("wdSubmitExtraData", "{\"type\":\"3\",\"serverId\":\"s1\"}");
        // Type "3" before login is refused inside the SDK with that tip as the argument.
        assertEquals(notLogin, app.waitForCall(P + "OnSubmitExtraDataResultFail", 5000));
        // type "5" is let through before login: it reaches the server, which knows no such user
        app.calls.clear();
        app.game("wdSubmitExtraData", "{\"type\":\"5\",\"serverId\":\"s1\"}");
        String refused = app.waitForCall(P + "OnSubmitExtraDataResultFail", 10000);
        assertNotNull(refused);
        // A refusal text other than the tip shows this failure came from the server rather than
        // from the login check.
        assertNotEquals(notLogin, refused);

        String uid = login(app);
        app.game("wdSubmitExtraData", "{\"type\":\"3\",\"serverId\":\"s1\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":\"7\"}");
        // Success carries an empty string, and no failure callback may have been sent alongside
        // it.
        assertEquals("", app.waitForCall(P + "OnSubmitExtraDataResultSuccess", 10000));
        assertNull(app.lastCall(P + "OnSubmitExtraDataResultFail"));
        // The server keeps the role under the uid; note it stores the id as "roleID" though the
        // game sent "roleId".
        JSONObject role = (JSONObject) ((Map<?, ?>) AppDriver.server("roles")).get(uid);
        assertEquals("r9", role.getString("roleID"));
        assertEquals("Ann", role.getString("roleName"));
        assertEquals("7", role.getString("roleLevel"));
    }

    @Test
    public void phoneCodeThenBind() throws Exception {
        // An unclosed JSON prefix: each call closes it with "}" alone or adds a "code" field
        // first.
        String phone = "{\"area\":\"86\",\"phone\":\"13800000001\"";
        AppDriver app = start();
        app.game("wdSendPhoneCode", phone + "}");
        // Sending a code before login fails.
        assertNotNull(app.waitForCall(P + "OnSendPhoneCodeFailed", 10000));

        login(app);
        app.game("wdIsBindPhone", "");
        // Asserted without waiting, so wdIsBindPhone answers within the game call itself.
        assertEquals("false", app.lastCall(P + "OnIsBindPhone"));
        app.game("wdSendPhoneCode", phone + "}");
        assertEquals("", app.waitForCall(P + "OnSendPhoneCodeSuccess", 10000));
        // The fake server keeps the last code sent, keyed by "area-phone".
        String code = SdkServer.code("86-13800000001");
        assertNotNull(code);

        // Picks a code that cannot match: a real code of 000000 is answered with 111111, any other
        // with 000000.
        app.game("wdBindPhone", phone + ",\"code\":\"" + (code.equals("000000") ? "111111" : "000000") + "\"}");
        assertNotNull(app.waitForCall(P + "OnBindPhoneFailed", 10000));
        app.game("wdIsBindPhone", "");
        // The failed bind leaves the account unbound.
        assertEquals("false", app.lastCall(P + "OnIsBindPhone"));

        app.game("wdBindPhone", phone + ",\"code\":\"" + code + "\"}");
        assertEquals("", app.waitForCall(P + "OnBindPhoneSuccess", 10000));
        app.game("wdIsBindPhone", "");
        assertEquals("true", app.lastCall(P + "OnIsBindPhone"));
    }

    @Test
    public void facebookShare() throws Exception {
        String share = "{\"url\":\"https://sdk.example/game/share.html\"}";
        AppDriver app = start();
        app.game("wdShareFaceBook", share);
        // Before login the share fails at once, without any wait.
        assertNotNull(app.lastCall(P + "OnFaceBookShareFailed"));
        String uid = login(app);
        app.game("wdShareFaceBook", "{\"url\":\"\"}");
        assertNotNull(app.lastCall(P + "OnFaceBookShareFailed"));
        // An empty URL fails too, and no Facebook activity is started for it.
        assertNull(app.pendingResult);

        // no token: Facebook login first, then the share screen; the person cancels
        app.game("wdShareFaceBook", share);
        assertEquals(FacebookActivity.ACTION_LOGIN, pendingAction(app));
        Bundle user = new Bundle();
        user.putString(FacebookActivity.EXTRA_USER_ID, "fb-share");
        user.putString(FacebookActivity.EXTRA_ACCESS_TOKEN, "tok-share");
        // The login result hands over the user id and token; the SDK then opens the share screen
        // itself.
        app.answer(Activity.RESULT_OK, user);
        assertEquals(FacebookActivity.ACTION_SHARE, pendingAction(app));
        assertEquals("https://sdk.example/game/share.html",
                app.pendingResult.intent.getStringExtra(FacebookActivity.EXTRA_CONTENT_URL));
        // A cancelled share screen is reported as a cancel, not as a failure.
        app.answer(Activity.RESULT_CANCELED, null);
        assertNotNull(app.waitForCall(P + "OnFaceBookShareCancel", 5000));

        // with the token the share screen opens at once: an error, then a share
        app.game("wdShareFaceBook", share);
        assertEquals(FacebookActivity.ACTION_SHARE, pendingAction(app));
        Bundle error = new Bundle();
        error.putString(FacebookActivity.EXTRA_ERROR, "share failed");
        // An OK result that carries an error extra is reported as an error with that text.
        app.answer(Activity.RESULT_OK, error);
        assertEquals("share failed", app.waitForCall(P + "OnFaceBookShareError", 5000));
        app.game("wdShareFaceBook", share);
        assertEquals(FacebookActivity.ACTION_SHARE, pendingAction(app));
        // An OK result with no extras counts as a shared post.
        app.answer(Activity.RESULT_OK, null);
        assertEquals("", app.waitForCall(P + "OnFaceBookShareSuccess", 5000));
        // The server's share count must read 1, so the cancel and the error must not have raised
        // it; the checked exception from account is wrapped because the condition cannot throw it.
        assertTrue(app.waitUntil(() -> {
            try {
                return (int) account(uid, "shareTimes") == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));
    }

    @Test
    public void facebookInvite() throws Exception {
        // A server id unique to this run keeps the invites entry for serverId/r1 from holding
        // names added by any other test.
        String serverId = "s" + System.nanoTime();
        String invite = "{\"serverId\":\"" + serverId + "\",\"roleId\":\"r1\"}";
        AppDriver app = start();
        app.game("wdInviteFaceBook", invite);
        // Inviting before login fails.
        assertNotNull(app.waitForCall(P + "OnFaceBookInviteFailed", 5000));
        login(app);

        // no token: Facebook login first, then the friend finder; the invite reaches the server
        app.game("wdInviteFaceBook", invite);
        assertEquals(FacebookActivity.ACTION_LOGIN, pendingAction(app));
        Bundle user = new Bundle();
        user.putString(FacebookActivity.EXTRA_USER_ID, "fb-invite");
        user.putString(FacebookActivity.EXTRA_ACCESS_TOKEN, "tok-invite");
        app.answer(Activity.RESULT_OK, user);
        assertEquals(FacebookActivity.ACTION_FRIEND_FINDER, pendingAction(app));
        // An OK result from the friend finder is reported as a sent invite.
        app.answer(Activity.RESULT_OK, null);
        assertEquals("", app.waitForCall(P + "OnFaceBookInviteSuccess", 5000));
        // The server records the invite under "serverId/roleId", listing the Facebook user id
        // given at the login step.
        assertTrue(app.waitUntil(() -> {
            try {
                Set<?> invited = (Set<?>) ((Map<?, ?>) AppDriver.server("invites")).get(serverId + "/r1");
                return invited != null && invited.contains("fb-invite");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10000));

        // with the token the friend finder opens at once; the person cancels
        app.game("wdInviteFaceBook", invite);
        assertEquals(FacebookActivity.ACTION_FRIEND_FINDER, pendingAction(app));
        app.answer(Activity.RESULT_CANCELED, null);
        // Cancelling the friend finder is reported as a cancel.
        assertNotNull(app.waitForCall(P + "OnFaceBookInviteCancel", 5000));
    }

    @Test
    public void lineInviteAndAppsFlyerEvent() throws Exception {
        AppDriver app = start();
        app.game("wdInviteLine", "{\"content\":\"hi\"}");
        // Before login no LINE screen opens; only a toast appears.
        assertTrue(app.toasts.contains("\u8bf7\u767b\u5f55\u540e\u518d\u9080\u8bf7"));
        login(app);
        app.game("wdInviteLine", "{\"content\":\"\"}");
        assertTrue(app.toasts.contains("\u9080\u8bf7\u6587\u672c\u4e3a\u7a7a!"));
        // Empty content gives another toast and sends no VIEW intent.
        assertNull(app.lastViewIntent);
        app.game("wdInviteLine", "{\"content\":\"join me\"}");
        assertEquals(Intent.ACTION_VIEW, app.lastViewIntent.getAction());
        assertEquals("line://msg/text/join%20me", app.lastViewIntent.getDataString());

        // eventType becomes the event name; every other key goes into the values map, with the
        // number kept as an int.
        app.game("wdAfLogEvent", "{\"eventType\":\"lv_up\",\"lv\":3,\"role\":\"Ann\"}");
        List<AppsFlyerLib.LoggedEvent> events = AppsFlyerLib.getLoggedEvents();
        AppsFlyerLib.LoggedEvent last = events.get(events.size() - 1);
        assertEquals("lv_up", last.name);
        assertEquals(Map.of("lv", 3, "role", "Ann"), last.values);
    }
}

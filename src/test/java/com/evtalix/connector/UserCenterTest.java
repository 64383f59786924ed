/*
 * Drives wdUserCenter's UserActivity through AppDriver against SdkServer. visitor() starts the app
 * and logs a new visitor in, and openCenter() waits until the header shows the expected account.
 * The tests cover the header's pages, back and close, switching account, upgrading to an email
 * account, changing the password and logging in with it, and binding a phone with the code the
 * server sent. tapAndLeave() holds the SdkServer class lock while it clicks and destroys the
 * centre, so the server's answer lands after the page is gone. All helpers use the app field, so
 * visitor() must run first in each test.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratevio.sdk.inner.activity.UserActivity;
import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.ui.PrivacyDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/** wdUserCenter: UserActivity's header and its pages against the customer host. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Set by visitor(). The helpers below read it.
     */
    private AppDriver app;

    /** Starts the app and logs in as a visitor; returns the login result. */
    private JSONObject visitor() throws Exception {
        app = new AppDriver().launch();
        // a device of its own, so each test's visitor is a new account
        Settings.System.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "uc" + System.nanoTime());
        app.game("wdInital", "");
        assertNotNull(app.waitForCall("BrateVioSDKOnInitSuccess", 10000));
        app.game("wdUserCenter", "");
        // Before login the centre only shows a toast and does not open.
        assertTrue(app.toasts.contains("請先登錄！"));
        assertFalse(app.top() instanceof UserActivity);
        app.game("wdLogin", "");
        app.tap("bratevio_login_visitor");
        JSONObject login = new JSONObject(app.waitForCall("BrateVioSDKOnLoginResultSuccess", 15000));
        // Unlike the service tests, there is no wait here: the prompt is dismissed with back only
        // if it is already showing.
        if (app.dialog() != null) {
            app.back(); // the bind-email prompt
        }
        return login;
    }

    /** Opens the user centre and waits until the header shows this account. */
    private void openCenter(String account) {
        app.game("wdUserCenter", "");
        // The header fills in after the activity opens, so the test waits for both the activity
        // and the text "帳號：" followed by the account.
        assertTrue(app.waitUntil(() -> app.top() instanceof UserActivity
                && text("com_bratevio_center_acc").equals("帳號：" + account), 10000));
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Waits up to 10 s, for toasts that follow a server reply. Toasts from checks made before any
     * request are read at once with app.toasts.contains.
     */
    private boolean toast(String text) {
        return app.waitUntil(() -> app.toasts.contains(text), 10000);
    }

    /** Taps the view, then the person closes the user centre before the server has answered. */
    private void tapAndLeave(String id) {
        // The centre is captured before the click, because the click may start another screen on
        // top.
        Activity center = app.top();
        synchronized (SdkServer.class) { // the server answers once the page is gone
            app.view(id).performClick();
            center.finish();
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(center);
        }
        // After the lock is released the server answers. settle() runs the callbacks that now
        // reach a finished, destroyed page.
        app.settle();
    }

    @Test
    public void headerPagesBackCloseAndSwitch() throws Exception {
        JSONObject login = visitor();
        openCenter(login.getString("username"));
        GameData data = ControlCenter.getInstance().getGameData();
        assertEquals(login.getString("uid"), data.userInfo.getUid());
        // A fresh visitor is not bound ("0"). Changing the password is refused with a toast, and
        // the title stays on the personal centre.
        assertEquals("0", data.user.getIsbind());

        app.tap("com_bratevio_center_changepsd");
        assertTrue(app.toasts.contains("當前帳號類型無法修改密碼，請先升級帳號。"));
        assertEquals("個人中心", text("com_bratevio_center_title"));
        app.tap("com_bratevio_center_bindp");
        assertEquals("綁定手機號", text("com_bratevio_center_title"));
        // Back from a sub-page returns to the personal centre without closing UserActivity.
        app.tap("com_bratevio_center_back");
        assertEquals("個人中心", text("com_bratevio_center_title"));
        assertTrue(app.top() instanceof UserActivity);

        app.tap("com_bratevio_center_yinsi");
        assertTrue(app.dialog() instanceof PrivacyDialog);
        app.tap("com_bratevio_treay_close");
        assertNull(app.dialog());
        app.tap("com_bratevio_center_close");
        assertFalse(app.top() instanceof UserActivity);

        openCenter(login.getString("username"));
        app.tap("com_bratevio_center_swich");
        ((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.settle();
        assertNotNull(app.lastCall("BrateVioSDKOnLogoutSuccess"));
        assertFalse(app.top() instanceof UserActivity);
        assertFalse(ControlCenter.getInstance().isLoggedIn());
    }

    @Test
    public void upgradeThenChangePasswordThenLogInWithIt() throws Exception {
        JSONObject login = visitor();
        openCenter(login.getString("username"));
        app.tap("com_bratevio_center_updata");
        assertEquals("升級賬號", text("com_bratevio_center_title"));
        app.type("com_bratevio_user_update_email", "player@example.com");
        app.type("com_bratevio_user_update_psd", "first123");
        app.type("com_bratevio_user_update_psd1", "first124");
        app.tap("com_bratevio_user_update_update");
        // The mismatch is caught on the device. The toast is still awaited through toast().
        assertTrue(toast("密碼不一致！"));
        app.type("com_bratevio_user_update_psd1", "first123");
        app.tap("com_bratevio_user_update_update");
        assertTrue(toast("賬戶升級成功"));
        assertTrue(app.waitUntil(() -> text("com_bratevio_center_title").equals("個人中心"), 5000));
        app.tap("com_bratevio_center_close");

        // After upgrading, the header shows the email as the account, and a second upgrade is
        // refused.
        openCenter("player@example.com");
        app.tap("com_bratevio_center_updata");
        assertTrue(app.toasts.contains("賬號已升級，無需再次升級"));
        app.tap("com_bratevio_center_changepsd");
        assertEquals("修改密碼", text("com_bratevio_center_title"));
        app.type("com_bratevio_user_changepsd_psd1", "second12");
        app.type("com_bratevio_user_changepsd_psd2", "second12");
        app.tap("com_bratevio_user_changepsd_change");
        // The new password is typed twice, but the old one is empty, so the change is refused
        // locally.
        assertTrue(app.toasts.contains("舊密碼不能為空！"));
        app.type("com_bratevio_user_changepsd_psd", "first123");
        app.type("com_bratevio_user_changepsd_psd2", "second13");
        app.tap("com_bratevio_user_changepsd_change");
        assertTrue(app.toasts.contains("新密碼不一致"));
        app.type("com_bratevio_user_changepsd_psd", "wrong999");
        app.type("com_bratevio_user_changepsd_psd2", "second12");
        app.tap("com_bratevio_user_changepsd_change");
        // A wrong old password reaches the server, and its message "wrong password" is shown as a
        // toast.
        assertTrue(toast("wrong password"));
        // Only the old password is retyped here. Both new-password fields still hold second12 from
        // the earlier typing.
        app.type("com_bratevio_user_changepsd_psd", "first123");
        app.tap("com_bratevio_user_changepsd_change");
        assertTrue(toast("密碼修改成功"));
        assertTrue(app.waitUntil(() -> text("com_bratevio_center_title").equals("個人中心"), 5000));
        app.tap("com_bratevio_center_close");

        app.game("wdSwichLogin", "");
        app.tap("login_email");
        app.type("et_login_email", "player@example.com");
        app.type("et_login_password", "second12");
        app.tap("btn_login_email");
        // Logging in by email with the new password gives a second login success. It must carry
        // the visitor's uid and the email.
        assertTrue(app.waitUntil(() -> app.calls.stream()
                .filter(c -> c.startsWith("BrateVioSDKOnLoginResultSuccess")).count() == 2, 15000));
        JSONObject again = new JSONObject(app.lastCall("BrateVioSDKOnLoginResultSuccess"));
        assertEquals(login.getString("uid"), again.getString("uid"));
        assertEquals("player@example.com", again.getString("email"));
    }

    @Test
    public void repliesAfterTheCentreClosedStillTakeEffect() throws Exception {
        JSONObject login = visitor();
        GameData data = ControlCenter.getInstance().getGameData();
        openCenter(login.getString("username"));
        app.tap("com_bratevio_center_updata");
        app.type("com_bratevio_user_update_email", "gone@example.com");
        app.type("com_bratevio_user_update_psd", "first123");
        app.type("com_bratevio_user_update_psd1", "first123");
        tapAndLeave("com_bratevio_user_update_update");
        // The upgrade answer arrives after the centre closed, but it still sets the current
        // account to the email and closes the progress dialog.
        assertTrue(app.waitUntil(() -> "gone@example.com".equals(data.currentAccount.getFirst()) && app.dialog() == null, 5000));

        openCenter("gone@example.com");
        app.tap("com_bratevio_center_changepsd");
        app.type("com_bratevio_user_changepsd_psd", "first123");
        app.type("com_bratevio_user_changepsd_psd1", "second12");
        app.type("com_bratevio_user_changepsd_psd2", "second12");
        tapAndLeave("com_bratevio_user_changepsd_change");
        assertTrue(app.waitUntil(() -> app.dialog() == null, 5000)); // the progress dialog closes

        openCenter("gone@example.com");
        app.tap("com_bratevio_center_bindp");
        app.type("com_bratevio_user_bindp_phone", "91234567");
        app.tap("com_bratevio_user_bindp_getcode");
        assertTrue(toast("驗證碼已發送"));
        // No area was picked in this test, so the code is looked up under "886-" plus the number.
        app.type("com_bratevio_user_bindp_code", SdkServer.code("886-91234567"));
        tapAndLeave("com_bratevio_user_bindp_bind");
        // The phone-bind answer arrives after the centre closed, but it still stores the number in
        // GameData and leaves no dialog open.
        assertTrue(app.waitUntil(() -> "91234567".equals(data.user.getPhoneNumber()) && app.dialog() == null, 5000));
    }

    @Test
    public void bindPhoneWithTheSentCode() throws Exception {
        JSONObject login = visitor();
        openCenter(login.getString("username"));
        app.tap("com_bratevio_center_bindp");
        app.tap("com_bratevio_user_bindp_quhaoxuanze");
        // Tapping the area selector opens a PopupWindow whose content is a ListView of areas.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        View row = list.getAdapter().getView(4, null, list); // shown reversed: 香港+852
        // The row's second child is a group, and its first child is the clickable label. Clicking
        // it closes the popup and sets the area field.
        TextView label = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("香港+852", label.getText().toString());
        label.performClick();
        app.settle();
        assertFalse(popup.isShowing());
        assertEquals("香港+852", text("com_bratevio_user_bindp_quhao"));

        app.tap("com_bratevio_user_bindp_getcode");
        // With no phone number entered, asking for a code is refused locally.
        assertTrue(app.toasts.contains("請輸入手機!"));
        app.type("com_bratevio_user_bindp_phone", "91234567");
        app.tap("com_bratevio_user_bindp_getcode");
        assertTrue(toast("驗證碼已發送"));
        // Once the code is sent, the button counts down with text ending in "秒" and stays
        // disabled.
        assertTrue(app.waitUntil(() -> text("com_bratevio_user_bindp_getcode").endsWith("秒"), 5000));
        assertFalse(app.view("com_bratevio_user_bindp_getcode").isEnabled());
        String code = SdkServer.code("852-91234567");
        assertNotNull(code);

        // The wrong code is chosen so it cannot equal the real one, whatever the server sent.
        app.type("com_bratevio_user_bindp_code", code.equals("000000") ? "111111" : "000000");
        // Counts the toasts first, so any new toast counts as the server's refusal. The
        // bound-phone view then stays hidden.
        int shown = app.toasts.size();
        app.tap("com_bratevio_user_bindp_bind");
        assertTrue(app.waitUntil(() -> app.toasts.size() > shown, 10000)); // the server's refusal
        assertFalse(app.view("com_bratevio_user_bindp_ll1").isShown());
        app.type("com_bratevio_user_bindp_code", code);
        app.tap("com_bratevio_user_bindp_bind");
        assertTrue(toast("手機綁定成功"));
        assertTrue(app.view("com_bratevio_user_bindp_ll1").isShown());
        // After binding, the bound number shows as area-number, 852-91234567.
        assertEquals("綁定手機：852-91234567", text("com_bratevio_user_bindp_shouji"));
        app.tap("com_bratevio_center_close");

        openCenter(login.getString("username"));
        app.tap("com_bratevio_center_bindp");
        // Reopening the centre shows the bound-phone view and hides the bind form.
        assertTrue(app.view("com_bratevio_user_bindp_ll1").isShown());
        assertFalse(app.view("com_bratevio_user_bindp_ll").isShown());
    }
}

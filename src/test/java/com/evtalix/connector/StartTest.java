/*
 * Launches EgretActivity through AppDriver as a player would. The tests check the game URL, the
 * window background, keep-screen-on, and a wake lock held only while the app is in the foreground.
 * They also check that the content view stays hidden until wdInital succeeds, the echo of
 * sendToNative, and that the back key is passed to the game without finishing. Notification
 * permission is requested only when it is denied.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** App start, wdInital, the echo and the back key, through EgretActivity as a player starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startThenInitShowsTheGame() {
        AppDriver app = new AppDriver().launch();
        assertEquals("https://sdk.example/game/index.html", EgretNativeAndroid.current().getUrl());
        assertTrue(app.activity.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        View content = app.activity.findViewById(android.R.id.content);
        // The content view stays hidden until wdInital succeeds, and is shown afterwards.
        assertFalse(content.isShown());

        app.game("wdInital", "");
        assertNotNull(app.waitForCall("BrateVioSDKOnInitSuccess", 10000));
        assertTrue(content.isShown());
    }

    @Test
    public void wakeLockLetGoWhileTheAppIsInTheBackground() {
        AppDriver app = new AppDriver().launch();
        // Pausing and stopping releases the wake lock, and restarting through resume takes it
        // again.
        app.controller.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        app.controller.restart().start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void echoAndBackKey() {
        AppDriver app = new AppDriver().launch();
        app.game("sendToNative", "hello");
        assertEquals("Get message: hello", app.lastCall("sendToJS"));
        // onKeyDown returns true, so the key is handled. The game is sent BrateVioSDKOnBackPressed
        // with an empty value, and the activity keeps running.
        assertTrue(app.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("", app.lastCall("BrateVioSDKOnBackPressed"));
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void asksForNotificationsOnlyWhenNotAllowed() {
        AppDriver app = new AppDriver().launch();
        // On the first launch permission is not denied, so nothing is requested.
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
        shadowOf(app.activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Resets AppDriver's shared state before a second EgretActivity is built with the
        // permission denied. That activity must request POST_NOTIFICATIONS.
        AppDriver.reset();
        EgretActivity second = Robolectric.buildActivity(EgretActivity.class).setup().get();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
    }
}

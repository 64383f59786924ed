package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App start, wdInital and the echo, through EgretActivity as a player starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startThenInitShowsTheGame() {
        AppDriver app = new AppDriver().launch();
        assertEquals("https://sdk.example/game/index.html", EgretNativeAndroid.current().getUrl());
        View content = app.activity.findViewById(android.R.id.content);
        assertFalse(content.isShown());

        app.game("wdInital", "");
        assertNotNull(app.waitForCall("BrateVioSDKOnInitSuccess", 10000));
        assertTrue(content.isShown());
    }

    @Test
    public void echoAndUnknownInterface() {
        AppDriver app = new AppDriver().launch();
        app.game("sendToNative", "hello");
        assertEquals("Get message: hello", app.lastCall("sendToJS"));
        app.game("noSuchInterface", "x");
        assertNull(app.lastCall("noSuchInterface"));
    }
}

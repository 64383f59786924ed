/*
 * Robolectric tests of smaller game calls: the exit dialog, opening links, writing the clipboard,
 * the game URL saved for the next launch, and a game call whose handler was replaced by null.
 */
package com.evtalix.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtalix.connector.egret.EgretApi;
import com.evtalix.connector.util.ClipBoardUtil;
import com.evtalix.connector.util.SharedPreferencesControl;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** exitDialog, openLinks, writeClipBoard, the game-URL refresh, and an interface the game can no longer reach. */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    @Test
    public void exitDialogCancelKeepsTheGame() {
        AppDriver app = new AppDriver().launch();
        app.game("exitDialog", "");
        AlertDialog dialog = (AlertDialog) app.dialog();
        // The exit dialog shows the title and question checked here.
        assertEquals("Connector", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Do you want to leave the game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        assertFalse(dialog.isShowing());
        // The negative button closes the dialog and leaves the activity running.
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void openLinksAndClipboard() {
        AppDriver app = new AppDriver().launch();
        app.game("openLinks", "{\"pageUrl\":\"https://sdk.example/news\"}");
        assertEquals(Intent.ACTION_VIEW, app.lastViewIntent.getAction());
        assertEquals("https://sdk.example/news", app.lastViewIntent.getDataString());
        app.lastViewIntent = null;
        // A bare URL rather than JSON opens nothing.
        app.game("openLinks", "https://sdk.example/news");
        assertNull(app.lastViewIntent);

        app.game("writeClipBoard", "hi");
        assertEquals("hi", ClipBoardUtil.getPrimaryClip(app.activity));
    }

    @Test
    public void nextStartLoadsTheUrlTheServerGave() {
        AppDriver app = new AppDriver().launch();
        // The first launch stores a game_url in shared preferences once the server answers.
        assertTrue(app.waitUntil(() -> !SharedPreferencesControl.getString(app.activity, "game_url", "").isEmpty(), 15000));

        new AppDriver().launch();
        // The second launch loads the stored URL instead of its default.
        assertEquals("https://sdk.example/game/next.html", EgretNativeAndroid.current().getUrl());
    }

    @Test
    public void interfaceSetToNullIgnoresTheGamesCalls() {
        AppDriver app = new AppDriver().launch();
        List<String> got = new ArrayList<>();
        EgretApi.getInstance().putExternalInterface("probe", got::add);
        // Replacing the handler with null makes the later game call reach nothing, and the earlier
        // handler is no longer called.
        EgretApi.getInstance().putExternalInterface("probe", null);
        app.game("probe", "2");
        assertTrue(got.isEmpty());
    }
}

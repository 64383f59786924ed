package com.evtalix.connector;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import sdkserver.SdkServer;

/**
 * The start (README): EgretActivity under Robolectric with the engine stand-in, the SDK server
 * stand-in, and the game's part played from standard input, one line each:
 *   NAME [VALUE]           the game calls the interface NAME (wdLogin, wdPay {"productId":...}, ...)
 *   tap ID | type ID TEXT  a person taps, or types into, the view with that resource id name
 *   back | wait MS         the back key | let MS milliseconds pass
 *   answer ok|cancel [KEY=VALUE ...]  the answer of the activity started for a result (KEY: the
 *                          stand-in's EXTRA_ name in lower case, e.g. user_id, access_token, id, email)
 *   code ADDRESS           the code the server sent to an email or to "area-phone"
 *   pick FILE...           the person picks these image files in PictureSelector's gallery
 *   shot FILE.png          save the screen as PNG
 * It prints the app's calls to the game, toasts, dialogs and activities. Not a test: surefire
 * skips it, the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartSession.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        AppDriver app = new AppDriver(System.out::println).launch();
        app.game("wdInital", "");
        app.waitForCall("BrateVioSDKOnInitSuccess", 10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "tap":
                        app.tap(words[1]);
                        break;
                    case "type":
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.waitUntil(() -> false, Long.parseLong(words[1]));
                        break;
                    case "answer":
                        answer(app, line.trim().split("\\s+"));
                        break;
                    case "code":
                        System.out.println("code " + SdkServer.code(words[1]));
                        break;
                    case "pick":
                        app.pick(java.util.Arrays.stream(line.trim().split("\\s+")).skip(1).map(java.io.File::new).toArray(java.io.File[]::new));
                        break;
                    case "shot":
                        app.screenshot(words[1]);
                        break;
                    default:
                        app.game(words[0], line.trim().substring(words[0].length()).trim());
                        break;
                }
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
    }

    /** The answer: "ok" or "cancel", then KEY=VALUE extras named after the stand-in's EXTRA_ constants. */
    private static void answer(AppDriver app, String[] words) throws Exception {
        int code = "ok".equals(words[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Bundle extras = null;
        if (words.length > 2) {
            extras = new Bundle();
            Class<?> screen = Class.forName(app.pendingResult.intent.getComponent().getClassName());
            for (int i = 2; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                String key = (String) screen.getField("EXTRA_" + pair[0].toUpperCase()).get(null);
                extras.putString(key, pair.length > 1 ? pair[1] : "");
            }
        }
        app.answer(code, extras);
    }
}

package com.evtalix.connector;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.evtalix.connector.egret.EgretApi;
import com.evtalix.connector.util.SharedPreferencesControl;
import com.evtalix.connector.webview.SDKConfig;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import init.InitState;
import sdkserver.SdkServer;

/**
 * Plays the game and the person for the tests and the start program: starts the SDK server
 * stand-in and EgretActivity under Robolectric, sends the game's calls through the engine
 * stand-in, taps and types into views by their resource id name, answers activities started for a
 * result, and records what the app hands back: its calls to the game, toasts, dialogs and
 * activities.
 */
public class AppDriver {

    /** The app's calls to the game, as "name value". */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<String> toasts = new ArrayList<>();
    public final List<Activity> activities = new ArrayList<>();
    public ShadowActivity.IntentForResult pendingResult;
    public Intent lastViewIntent;
    public ActivityController<EgretActivity> controller;
    public EgretActivity activity;

    private final Consumer<String> out;
    private Dialog shownDialog;
    private int toastCount;

    public AppDriver(Consumer<String> out) {
        this.out = out;
    }

    public AppDriver() {
        this(line -> { });
    }

    /** A fresh start of the app, as a player launches it; the person allows the permissions asked. */
    public AppDriver launch() {
        SdkServer.start();
        reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO",
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An installed app is signed: its signing certificate, as the package manager reports it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        // A device has an Android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // A device with Google Play: the Play Store is installed.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        EgretNativeAndroid.setGameReceiver((name, value) -> {
            calls.add(name + " " + value);
            out.accept("game <- " + name + " " + value);
        });
        controller = Robolectric.buildActivity(EgretActivity.class).setup();
        activity = controller.get();
        activities.add(activity);
        settle();
        return this;
    }

    /** Clears the process-wide singletons, so each start is a new process as on a device. */
    public static void reset() {
        setStatic(ControlCenter.class, "instance", null);
        setStatic(ControlUI.class, "instance", null);
        ControlUI.currentDialog = null;
        ControlUI.handler = null;
        setStatic(EgretApi.class, "egretApi", null);
        setStatic(SharedPreferencesControl.class, "SP", null);
        SDKConfig.isInitSDK = false;
        SDKConfig.isInitCallback = false;
        SDKConfig.isNeedLogin = false;
        InitState.code = -1;
        ShadowDialog.reset();
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static field of the server stand-in, read by reflection: the tests' look at its state. */
    static Object server(String field) throws Exception {
        Field f = SdkServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The game calls one of the interfaces the app registered. */
    public AppDriver game(String name, String value) {
        out.accept("game -> " + name + (value.isEmpty() ? "" : " " + value));
        EgretNativeAndroid.current().getNativePlayer().callEgretInterface(name, value);
        settle();
        return this;
    }

    /** Runs what is due on the main thread, lets background work go on for a moment, and reports. */
    public void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause(20);
        }
        report();
    }

    /** Waits (main thread time and real time) until the condition holds; false on timeout. */
    public boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            report();
            if (condition.getAsBoolean()) {
                return true;
            }
            pause(20);
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app's call to the game with this name and returns its value, or null. */
    public String waitForCall(String name, long millis) {
        waitUntil(() -> lastCall(name) != null, millis);
        return lastCall(name);
    }

    public String lastCall(String name) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                String call = calls.get(i);
                if (call.equals(name + " ") || call.startsWith(name + " ")) {
                    return call.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activity;
    }

    /** The view with this resource id name, in the dialog on top, a popup that shows, or else the top activity. */
    public View view(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.evtalix.connector");
        View found = null;
        Dialog dialog = dialog();
        if (dialog != null && id != 0) {
            found = dialog.findViewById(id);
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (found == null && popup != null && popup.isShowing() && id != 0) {
            found = popup.getContentView().findViewById(id);
        }
        if (found == null && id != 0) {
            found = top().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return found;
    }

    public AppDriver tap(String idName) {
        out.accept("tap " + idName);
        View target = view(idName);
        // a finger on a view that takes no clicks lands on the row or box around it that does
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        settle();
        return this;
    }

    public AppDriver type(String idName, String text) {
        out.accept("type " + idName + " " + text);
        ((EditText) view(idName)).setText(text);
        settle();
        return this;
    }

    /** The back key, to the dialog on top or else the top activity. */
    public AppDriver back() {
        out.accept("back");
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            Activity top = top();
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
        return this;
    }

    /** The person's answer to the activity that the app started for a result. */
    public AppDriver answer(int resultCode, Bundle extras) {
        ShadowActivity.IntentForResult started = pendingResult;
        if (started == null) {
            throw new IllegalStateException("no activity waits for an answer");
        }
        pendingResult = null;
        Intent data = extras == null ? null : new Intent().putExtras(extras);
        out.accept("answer " + (resultCode == Activity.RESULT_OK ? "ok" : "cancel"));
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        settle();
        return this;
    }

    /**
     * The person picks these image files in PictureSelector's gallery (the top activity), which
     * returns them as the library does: its onResult hands the ArrayList<LocalMedia> to the
     * caller's result listener, or else sets the result from PictureSelector.putIntentResult.
     */
    public AppDriver pick(java.io.File... images) throws Exception {
        out.accept("pick " + java.util.Arrays.toString(images));
        ArrayList<com.luck.picture.lib.entity.LocalMedia> picked = new ArrayList<>();
        for (java.io.File image : images) {
            com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
            media.setPath(image.getAbsolutePath());
            media.setRealPath(image.getAbsolutePath());
            media.setMimeType("image/png");
            media.setChooseModel(com.luck.picture.lib.config.PictureMimeType.ofImage());
            media.setSize(image.length());
            picked.add(media);
        }
        java.lang.reflect.Method onResult = com.luck.picture.lib.PictureBaseActivity.class.getDeclaredMethod("onResult", List.class);
        onResult.setAccessible(true);
        onResult.invoke(top(), picked);
        settle();
        return this;
    }

    /** Saves what the screen shows (the dialog on top, or else the top activity) as a PNG. */
    public void screenshot(String path) throws Exception {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream file = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.accept("screenshot " + path);
    }

    /** Reports new toasts, dialogs and activities; starts the activities the app opened. */
    private void report() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Toast> shownToasts = app.getShownToasts();
        while (toastCount < shownToasts.size()) {
            String text = toastText(shownToasts.get(toastCount++));
            toasts.add(text);
            out.accept("toast " + text);
        }
        Dialog dialog = dialog();
        if (dialog != null && dialog != shownDialog) {
            out.accept("dialog " + dialog.getClass().getName());
        }
        shownDialog = dialog;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent intent = started.intent;
            if (intent.getComponent() == null) {
                lastViewIntent = intent;
                out.accept("opens " + intent.getAction() + " " + intent.getDataString());
            } else if (started.requestCode >= 0) {
                pendingResult = started;
                out.accept("activity " + intent.getComponent().getClassName() + " (waits for an answer)");
            } else {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    out.accept("activity " + type.getName());
                    activities.add(Robolectric.buildActivity(type, intent).setup().get());
                } catch (ClassNotFoundException e) {
                    out.accept("opens " + intent.getComponent().getClassName());
                }
            }
        }
    }

    private static String toastText(Toast toast) {
        try {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(shadowOf(toast)));
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Robolectric tests that fix the observable rules of the helper library: link and input checks,
 * MD5 and SHA-1 digests, copying and deleting files, toasts from worker threads, the keyboard
 * scroll workaround, preference access and the saved account list. Every test uses the Robolectric
 * application context in ctx. File tests work only inside the TemporaryFolder rule, which JUnit
 * deletes after each test. Tests that depend on work posted to the main looper call idle() before
 * they check the result.
 */
package com.evtalix.connector.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bratevio.sdk.inner.base.OptionalPair;
import com.evtalix.connector.util.algorithm.Encryption;
import com.evtalix.connector.util.io.FileIOUtils;
import com.evtalix.connector.util.io.StreamUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

import app.helper.ChannelUtils;
import app.helper.EncodeUtil;

/** The rules of the helper library and of the stored account list. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void checkUtilSplicesAndChecks() {
        assertTrue(CheckUtil.checkLink("https://sdk.example/a"));
        assertFalse(CheckUtil.checkLink("ftp://sdk.example/a"));
        assertFalse(CheckUtil.checkLink(""));
        // Splicing joins base and route with exactly one slash ("api/" plus "/login" gives
        // "api/login"). A base without a scheme gives null instead of a link.
        assertEquals("https://sdk.example/api/login", CheckUtil.checkLinkAndSpliceRouteMethod("https://sdk.example/api/", "/login"));
        assertNull(CheckUtil.checkLinkAndSpliceRouteMethod("sdk.example/api/", "login"));
        // Parameter splicing keeps exactly one separator. A trailing "?" absorbs the leading "&",
        // a path ending in "/" gets "?" added, and an existing query gets "&" before the new pair.
        assertEquals("https://a.example/p?k=1", CheckUtil.checkLinkAndSpliceParameter("https://a.example/p?", "&k=1"));
        assertEquals("https://a.example/p/?k=1", CheckUtil.checkLinkAndSpliceParameter("https://a.example/p/", "k=1"));
        assertEquals("https://a.example/p?a=2&k=1", CheckUtil.checkLinkAndSpliceParameter("https://a.example/p?a=2", "k=1"));
        // Password length bounds: 5 and 17 characters fail and 6 passes, so the accepted range
        // starts at 6 and ends below 17.
        assertFalse(CheckUtil.checkLoginPwd("12345"));
        assertTrue(CheckUtil.checkLoginPwd("123456"));
        assertFalse(CheckUtil.checkLoginPwd("12345678901234567"));
        assertTrue(CheckUtil.checkEmail("first.last@mail.example.com"));
        assertFalse(CheckUtil.checkEmail("first@last"));
        assertFalse(CheckUtil.checkUID("0"));
        assertTrue(CheckUtil.checkUID("1024"));
        assertTrue(CheckUtil.checkPhone("13800138000"));
        assertFalse(CheckUtil.checkGlobalPhone("1234"));
        assertFalse(CheckUtil.checkInviteCode("abc-1234"));
    }

    @Test
    public void digestsOfKnownTextAndFiles() throws Exception {
        // These are the published digests of "abc". The String and byte[] MD5 overloads must
        // agree, and an empty string gives null rather than the digest of zero bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Encryption.encodeSHA1("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc".getBytes()));
        assertNull(Encryption.encodeMD5(""));
        byte[] big = new byte[2500];
        // The cast wraps each value: i = 37 gives 259, which is stored as 3, so the file holds a
        // repeating binary pattern of 2500 bytes.
        for (int i = 0; i < big.length; i++) big[i] = (byte) (i * 7);
        File file = tmp.newFile("big.bin");
        Files.write(file.toPath(), big);
        // BigInteger(1, ...) reads the digest as positive and drops leading zero bytes. %040x pads
        // the result back to the full 40 hex digits of a 20-byte SHA-1.
        String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(big)));
        assertEquals(sha1, Encryption.encodeSHA1(file));
    }

    @Test
    public void filesCopiedReadAndDeleted() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(src, "sub/b.txt").toPath(), "beta".getBytes());
        File dst = new File(tmp.getRoot(), "dst");
        // The target folder does not exist yet, so copyDirFile must create it and recreate the sub
        // folder beneath it.
        assertTrue(FileIOUtils.copyDirFile(src, dst));
        assertEquals("alpha", new String(Files.readAllBytes(new File(dst, "a.txt").toPath())));
        assertEquals("beta", StreamUtils.readInfoStream(ctx, Files.newInputStream(new File(dst, "sub/b.txt").toPath())));
        assertEquals(5, FileIOUtils.getFileSize(new File(dst, "a.txt").getPath()));
        assertTrue(FileIOUtils.deleteFile(new File(dst, "a.txt").getPath()));
        // Deleting the same file a second time, through the File overload, reports false because
        // nothing is left to delete.
        assertFalse(FileIOUtils.deleteFile(new File(dst, "a.txt")));
        // deleteDirFile removes the folder together with the remaining sub/b.txt.
        assertTrue(FileIOUtils.deleteDirFile(dst));
        assertFalse(dst.exists());
        assertEquals("x", StreamUtils.readInfoStream(ctx, new ByteArrayInputStream("x".getBytes())));
    }

    @Test
    public void toastFromAWorkerThreadReturnsAndShows() throws Exception {
        // The debug flag is set through a static method, so the finally block resets it to keep it
        // out of later tests.
        H5GameLog.setDebug(true);
        try {
            Thread worker = new Thread(() -> H5GameLog.Toast(ctx, "done"));
            worker.setDaemon(true);
            worker.start();
            // The join is bounded. If Toast blocked waiting on the main thread, which runs only
            // when the test idles it, the worker would still be alive after 5 seconds and the next
            // assertion would fail.
            worker.join(5000);
            assertFalse(worker.isAlive());
            // Running the main looper shows the toast that the worker posted there.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("done", ShadowToast.getTextOfLatestToast());
        } finally {
            H5GameLog.setDebug(false);
        }
    }

    @Test
    public void keyboardGrowingWhileOpenScrollsToTheNewOverlap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous view read a height that the test changes between
        // layouts.
        int[] visible = {0};
        FrameLayout child = new FrameLayout(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                // The visible frame is as wide as the root and visible[0] pixels tall. It plays
                // the part of the area the keyboard leaves free.
                outRect.set(0, 0, getRootView().getWidth(), visible[0]);
            }
        };
        activity.setContentView(child);
        View mainView = new View(activity);
        AndroidBug5497Workaround.assistActivityWithMainView(activity, mainView);
        // Runs any work posted to the main looper during setup before the root height is read.
        shadowOf(Looper.getMainLooper()).idle();
        int root = child.getRootView().getHeight();
        // With half the root height visible, the keyboard counts as open. The scroll after this
        // first layout is the baseline.
        visible[0] = root / 2;
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        int scrolled = mainView.getScrollY();
        // A suggestion strip shows above the open keyboard.
        visible[0] = root / 2 - 40;
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        // Shrinking the frame by 40 more pixels must scroll by exactly 40 more. For example, with
        // a root of 800 the visible height goes from 400 to 360 and the scroll grows by 40.
        assertEquals(scrolled + 40, mainView.getScrollY());
    }

    @Test
    public void preferencesPutGetRemove() {
        SharedPreferencesControl.putString(ctx, "k", "v");
        SharedPreferencesControl.putInt(ctx, "n", 3);
        assertEquals("v", SharedPreferencesControl.getString(ctx, "k", ""));
        assertEquals(3, SharedPreferencesControl.getInt(ctx, "n", 0));
        // removeKey reports success. After that the key is gone and the default "d" comes back.
        assertTrue(SharedPreferencesControl.removeKey(ctx, "k"));
        assertFalse(SharedPreferencesControl.contains(ctx, "k"));
        assertEquals("d", SharedPreferencesControl.getString(ctx, "k", "d"));
        SharedPreferencesControl.removeKey(ctx, "n");
    }

    @Test
    public void savedAccountsKeepOrderFlagAndPassword() {
        // The bytes hold ':' and ',', a non-ASCII é and more than 76 characters. An encoder that
        // wrapped lines or kept these characters in its output would fail the next check.
        byte[] raw = "p:a,s\u00e9 and a text longer than one Base64 line of seventy-six chars".getBytes();
        String encoded = EncodeUtil.encode(raw);
        assertFalse(encoded.contains(":") || encoded.contains(",") || encoded.contains("\n"));
        assertArrayEquals(raw, EncodeUtil.decode(encoded));

        ArrayList<OptionalPair> list = new ArrayList<>();
        list.add(new OptionalPair("a@mail.example", "old", false));
        ChannelUtils.saveAccount(ctx, list, "b@mail.example", "pw:b,1");
        ChannelUtils.saveAccount(ctx, list, "a@mail.example", "new");
        // The raw stored list must not contain the password "new" in plain text.
        assertFalse(ctx.getSharedPreferences("data_sdk_preferences_account", 0).getString("qiqu_account_info_list", "").contains("new"));
        ArrayList<OptionalPair> read = ChannelUtils.getAccountList(ctx);
        assertEquals(2, read.size());
        // The newly added account comes first and is enabled, and its password with ':' and ','
        // survives storage.
        assertEquals("b@mail.example", read.get(0).getFirst());
        assertEquals("pw:b,1", read.get(0).getSecond());
        assertTrue(read.get(0).isEnabled());
        // The re-saved account keeps its place and its disabled flag, with only the password
        // changed to "new".
        assertEquals("a@mail.example", read.get(1).getFirst());
        assertEquals("new", read.get(1).getSecond());
        assertFalse(read.get(1).isEnabled());
    }
}

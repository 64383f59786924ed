/*
 * Exercises wdService's service centre through AppDriver against SdkServer: the FAQ tabs and
 * articles, submitting a question with pictures, the question records and their conversations, the
 * online support page, and Base64Interceptor. open() gives each test its own visitor, logged in
 * with the centre showing. The helpers look views up by resource name with id(), read text with
 * text(), fire a SwipeRefreshLayout's refresh with pull(), and send touches with press().
 * leavingBeforeTheAnswers holds the SdkServer class lock while it closes a centre, so a server
 * answer arrives only after the activity is destroyed.
 */
package com.evtalix.connector;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bratevio.sdk.inner.activity.*;
import com.bratevio.sdk.inner.fragment.LoadMoreListView;
import com.bratevio.sdk.inner.manager.Base64Interceptor;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.okhttp.OkHttpUtils;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.*;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import app.login.LoginEmailDialog;
import callback.ResultCallback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdkserver.SdkServer;

/** wdService: the service centre and its pages. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /** Refused before login; then this device's visitor, centre open. */
    private static AppDriver open(String device) {
        // Each test passes its own device string. The ANDROID_ID it writes makes that test's
        // visitor a separate account, so one test's records do not show in another.
        AppDriver app = new AppDriver().launch();
        Settings.System.putString(app.activity.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        app.game("wdInital", "");
        app.waitForCall("BrateVioSDKOnInitSuccess", 10000);
        app.game("wdService", "");
        // Before login, wdService only shows a toast and does not open the centre.
        assertTrue(app.toasts.contains("請先登錄！"));
        app.game("wdLogin", "");
        app.tap("bratevio_login_visitor");
        assertNotNull(app.waitForCall("BrateVioSDKOnLoginResultSuccess", 15000));
        // The bind-email prompt may or may not appear after a visitor login. The test waits up to
        // 3 s and cancels it if shown, so it cannot cover the centre.
        if (app.waitUntil(() -> app.dialog() != null, 3000)) {
            app.tap("btn_cancel"); // the bind-email prompt
        }
        app.game("wdService", "");
        assertTrue(app.top() instanceof ServiceActivity);
        return app;
    }

    /**
     * Looks up a view id by name in the app package. getIdentifier returns 0 for an unknown name,
     * and the findViewById calls below would then give null.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.evtalix.connector");
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    private static String text(AppDriver app, String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /** The pull-down gesture calls the listener. */
    private static void pull(AppDriver app, String idName) throws Exception {
        // Reads the layout's private mListener and calls onRefresh directly, doing what the pull
        // gesture would. settle() then lets the reload run.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(app.view(idName))).onRefresh();
        app.settle();
    }

    private static void press(AppDriver app, View view, long holdMillis) {
        // DOWN and UP are sent at the same point (50, 50), with the looper idled in between. A
        // hold of 1000 ms becomes a long press, and 0 a plain tap.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The looper's clock moves on by the hold, past the long-press timeout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50, 0));
        app.settle();
    }

    @Test
    public void faqListsAndArticle() {
        AppDriver app = open("device-faq");
        ViewPager pages = (ViewPager) app.view("com_bratevio_service_center_viewpage");
        String[] first = {"How do I keep my visitor account?", "I paid but received nothing", "The game does not load"};
        // Each of the three ViewPager pages has a question list. Each list must reach two rows,
        // and its first title is checked against first[i].
        for (int i = 0; i < 3; i++) {
            ListView list = pages.getChildAt(i).findViewById(id("com_bratevio_service_pro_list"));
            assertTrue(app.waitUntil(() -> list.getChildCount() == 2, 10000));
            assertEquals(first[i], text(list.getChildAt(0), "com_bratevio_sdk_service_question_title"));
        }
        // Tab index 1 is the recharge-questions tab. Selecting it makes its page current, and the
        // first row there opens the article.
        TabLayout.Tab recharge = ((TabLayout) app.view("com_bratevio_service_center_tab")).getTabAt(1);
        assertEquals("儲值問題", text(recharge.getCustomView(), "com_bratevio_sdk_tab_txt"));
        recharge.select();
        app.settle();
        ((ListView) pages.getChildAt(pages.getCurrentItem()).findViewById(id("com_bratevio_service_pro_list"))).getChildAt(0).performClick();
        app.settle();
        assertTrue(app.waitUntil(() -> text(app, "com_bratevio_sdk_service_qa_content").contains("Payments are checked"), 10000));
        assertEquals("I paid but received nothing", text(app, "com_bratevio_sdk_service_qa_title"));
        Spanned article = (Spanned) ((TextView) app.view("com_bratevio_sdk_service_qa_content")).getText();
        // The article's HTML content holds an image span. The test waits until the image's
        // drawable is 120 px wide, which shows the picture has loaded.
        ImageSpan picture = article.getSpans(0, article.length(), ImageSpan.class)[0];
        assertTrue(app.waitUntil(() -> picture.getDrawable().getBounds().width() == 120, 10000));
        // Closing the article returns to EgretActivity, not to the centre.
        app.tap("com_bratevio_service_qa_close");
        assertEquals(EgretActivity.class, app.top().getClass());
    }

    @Test
    public void feedbackRecordAndConversation() throws Exception {
        AppDriver app = open("device-send");
        app.tap("com_bratevio_service_center_send");
        assertEquals("提交問題", text(app, "com_bratevio_service_title"));
        // Only the content is filled in, so sending is refused for the missing title.
        app.type("com_bratevio_sdk_service_send_ed_content", "My sword is gone");
        app.tap("com_bratevio_sdk_service_send");
        assertTrue(app.toasts.contains("請輸入問題標題！"));
        app.type("com_bratevio_sdk_service_send_ed_title", "Lost items");
        // The counter follows the content field: "My sword is gone" is 16 characters, against a
        // limit of 240.
        assertEquals("16/240", text(app, "com_bratevio_sdk_service_send_ed_num"));

        // An 8x8 PNG in a temporary file, picked three times from the gallery.
        File png = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.tap("com_bratevio_fiv"); // add: PictureSelector
        app.pick(png, png, png);
        RecyclerView grid = (RecyclerView) app.view("com_bratevio_sdk_service_send_rcy");
        // With three pictures the grid has three items and no add tile.
        assertEquals(3, grid.getAdapter().getItemCount());
        // The observer adds inserted counts and subtracts removed ones. A net 0 shows that the
        // notifications the grid got match its unchanged item count.
        int[] notified = {0}; // the items the grid is told were added, less those removed
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                notified[0] += count;
            }

            public void onItemRangeRemoved(int start, int count) {
                notified[0] -= count;
            }
        });
        // Deletes the second picture. The grid now has two pictures plus the add tile, so it still
        // has three items.
        grid.getChildAt(1).findViewById(id("com_bratevio_pic_del")).performClick();
        app.settle();
        assertEquals(3, grid.getAdapter().getItemCount()); // two pictures and the add tile
        assertEquals(0, notified[0]);
        app.tap("com_bratevio_sdk_service_send");
        assertTrue(app.waitUntil(() -> app.toasts.contains("提交成功"), 10000));
        assertTrue(app.waitUntil(() -> "問題記錄".equals(text(app, "com_bratevio_service_title")), 5000));
        assertEquals("", text(app, "com_bratevio_sdk_service_send_ed_title"));
        // After a successful submit the form is cleared: an empty title, and a grid holding only
        // the add tile.
        assertEquals(1, grid.getAdapter().getItemCount());
        ListView records = (ListView) app.view("com_bratevio_record_list");
        assertTrue(app.waitUntil(() -> records.getCount() == 2, 10000)); // and the footer
        assertEquals("Lost items", text(records.getChildAt(0), "com_bratevio_sdk_service_record_title"));

        // Opens the conversation for the new record. It shows the content as the first message,
        // with the two pictures left after the deletion.
        records.getChildAt(0).performClick();
        app.settle();
        ListView talk = (ListView) app.view("com_bratevio_sdk_service_procontent_list");
        assertTrue(app.waitUntil(() -> talk.getChildCount() == 1, 10000));
        assertEquals("My sword is gone", text(talk.getChildAt(0), "reply_custom_left"));
        RecyclerView pictures = talk.getChildAt(0).findViewById(id("reply_custom_rcy_left"));
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Tapping a picture opens the photo browser. Its first page is an ImageView that gets a
        // drawable once the picture loads.
        pictures.getChildAt(0).performClick();
        app.settle();
        ImageView photo = (ImageView) ((ViewGroup) app.view("com_bratevio_sdk_photo_browse_pager")).getChildAt(0);
        assertTrue(app.waitUntil(() -> photo.getDrawable() != null, 10000));
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // If mkdirs() creates the folder, it starts empty (0). Otherwise the files already there
        // are counted, so saving must add exactly one.
        int saved = camera.mkdirs() ? 0 : camera.list().length;
        press(app, photo, 1000); // long press: the save popup
        app.tap("com_bratevio_image_save_pic");
        assertEquals(saved + 1, camera.list().length);
        // A zero-length hold is a tap, which closes the browser and returns to ProContentActivity.
        press(app, photo, 0);
        assertTrue(app.top() instanceof ProContentActivity);

        app.type("com_bratevio_sdk_service_procontent_ed_content", "Still missing");
        app.tap("com_bratevio_sdk_service_procontent_send");
        // The follow-up message makes two entries.
        assertTrue(app.waitUntil(() -> talk.getCount() == 2, 10000));
        // The staff reply goes to the record id that ProContentActivity got in its "id" extra. A
        // pull refresh is needed to fetch it.
        SdkServer.staffReply(app.top().getIntent().getStringExtra("id"), "<p>We <b>found</b> it</p>");
        pull(app, "com_bratevio_sdk_service_procontent_refresh");
        assertTrue(app.waitUntil(() -> talk.getCount() == 3, 10000));
        talk.setSelection(2);
        app.settle();
        // The reply was sent as HTML but is shown as plain text. Only the trimmed text is
        // compared.
        assertEquals("We found it", text(talk.getChildAt(talk.getChildCount() - 1), "reply_content_right").trim());
        // The state button closes the question. The reply input area is then hidden, and the
        // record list shows it as closed after going back.
        app.tap("com_bratevio_sdk_service_procontent_state");
        assertTrue(app.waitUntil(() -> app.toasts.contains("問題關閉成功"), 10000));
        assertEquals(View.GONE, app.view("com_bratevio_sdk_service_procontent_ll").getVisibility());
        app.tap("com_bratevio_service_procontent_back");
        assertTrue(app.waitUntil(() -> "已關閉".equals(text(records.getChildAt(0), "com_bratevio_sdk_service_record_state")), 10000));
    }

    /** The person leaves the centre, a question just sent, before the server answers. */
    @Test
    public void leavingBeforeTheAnswers() {
        AppDriver app = open("device-leave");
        // Uncaught exceptions from any thread are collected while the test runs. The previous
        // handler is put back in finally, so later tests are unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Dispatcher requests = OkHttpUtils.CLIENT.dispatcher();
            // The test waits until no request is running, so the only request that follows is this
            // question's send.
            assertTrue(app.waitUntil(() -> requests.runningCallsCount() == 0, 10000));
            synchronized (SdkServer.class) { // the server answers once the centre is gone
                // A second ServiceActivity is built directly and added to app.activities, so tap
                // and type reach its views. It is destroyed while the lock is still held.
                ActivityController<ServiceActivity> service = Robolectric.buildActivity(ServiceActivity.class).setup();
                app.activities.add(service.get());
                app.tap("com_bratevio_service_center_send");
                app.type("com_bratevio_sdk_service_send_ed_title", "Lost items");
                app.type("com_bratevio_sdk_service_send_ed_content", "My sword is gone");
                app.tap("com_bratevio_sdk_service_send");
                service.destroy();
            }
            // The lock is released now, so the send completes. settle() runs its callbacks against
            // the destroyed activity, and the test passes only if none of them threw.
            assertTrue(app.waitUntil(() -> requests.runningCallsCount() == 0, 10000));
            app.settle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void recordsPagingUnreadAndOnline() throws Exception {
        AppDriver app = open("device-rec");
        LoadMoreListView records = (LoadMoreListView) app.view("com_bratevio_record_list");
        // The centre's first load of the records ends (none yet) before any question is sent.
        assertTrue(app.waitUntil(() -> "無更多提交問題".equals(text(records, "tv")), 10000));
        List<String> qids = new CopyOnWriteArrayList<>();
        // Eleven questions are sent straight through NetworkManager, one at a time. Each reply's
        // qid is awaited before the next send, so qids follows the order Q1..Q11.
        for (int i = 1; i <= 11; i++) {
            NetworkManager.getInstance().sendQuest(new ArrayList<>(), "gameQA", "Q" + i, "text", new ResultCallback<JSONObject>() {
                public void onSuccess(JSONObject data) {
                    qids.add(data.optString("qid"));
                }

                public void onFailure(int code, String msg, String s) {
                }
            });
            int n = i;
            assertTrue(app.waitUntil(() -> qids.size() == n, 10000));
        }
        app.tap("com_bratevio_service_center_jilu");
        assertEquals(1, records.getCount()); // the footer: loaded as the centre opened
        pull(app, "com_bratevio_record_refresh");
        // After the refresh the list holds ten records and the footer.
        assertTrue(app.waitUntil(() -> records.getCount() == 11, 10000));
        records.setSelection(10);
        app.settle();
        // Position 10 is the end of the list, and calling onScrollStateChanged with state 0 (idle)
        // asks for the next page. That page adds the eleventh record, for 12 rows with the footer,
        // and the footer then says there are no more questions.
        records.onScrollStateChanged(records, 0); // at rest at the end
        assertTrue(app.waitUntil(() -> records.getCount() == 12, 10000));
        assertEquals("無更多提交問題", text(records, "tv"));

        // qids.get(10) is Q11, the last question sent. After a refresh the test expects it in row
        // 0 with its unread mark visible.
        SdkServer.staffReply(qids.get(10), "<p>Answered</p>");
        pull(app, "com_bratevio_record_refresh");
        assertTrue(app.waitUntil(() -> records.getCount() == 11, 10000));
        records.setSelection(0);
        app.settle();
        assertEquals(View.VISIBLE, records.getChildAt(0).findViewById(id("com_bratevio_sdk_service_record_unread")).getVisibility());
        records.getChildAt(0).performClick();
        app.settle();
        app.tap("com_bratevio_service_procontent_back");
        app.tap("com_bratevio_service_close");
        // Reopening the centre loads the list again, and after the question was opened its unread
        // mark is gone.
        app.game("wdService", ""); // a new list, from the server, where it is read now
        app.tap("com_bratevio_service_center_jilu");
        ListView list = (ListView) app.view("com_bratevio_record_list");
        assertTrue(app.waitUntil(() -> list.getChildCount() > 1, 10000));
        list.setSelection(0);
        app.settle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(id("com_bratevio_sdk_service_record_unread")).getVisibility());

        app.tap("com_bratevio_service_center_kefu");
        // The online-support page loads LoginEmailDialog.customServiceUrl.
        assertEquals(LoginEmailDialog.customServiceUrl,
                Shadows.shadowOf((android.webkit.WebView) app.view("com_bratevio_sdk_online_webview")).getLastLoadedUrl());
        app.tap("com_bratevio_sdk_online_back");
        // Each back steps out one level: first to the centre, whose title is then shown, and then
        // out to EgretActivity.
        app.tap("com_bratevio_service_back");
        assertEquals("客服中心", text(app, "com_bratevio_service_title"));
        app.tap("com_bratevio_service_back");
        assertEquals(EgretActivity.class, app.top().getClass());
    }

    @Test
    public void base64InterceptorKeepsABodyThatIsNotBase64() throws Exception {
        // Interceptors run in the order added, so Base64Interceptor sees the response from the
        // second interceptor. That interceptor answers 500 with the plain body "error" and never
        // calls proceed.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Base64Interceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(500).message("error").body(ResponseBody.create(null, "error")).build())
                .build();
        // No network is reached, because the second interceptor answers every call itself. The
        // body must come back unchanged.
        Request request = new Request.Builder().url("https://mobile.platform.example/index.php?r=sdk/faq").build();
        assertEquals("error", client.newCall(request).execute().body().string());
    }
}

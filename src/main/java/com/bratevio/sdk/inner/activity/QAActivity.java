/*
 * Shows one help article. The id from the launching intent goes to NetworkManager.getQuestInfo,
 * and the returned title and HTML content are rendered into two TextViews. Inline images in the
 * HTML are fetched through Universal Image Loader by HtmlImageGetter, which hands out a
 * CenteredBitmapDrawable placeholder and fills it when the bitmap arrives. The loader is
 * initialized in initView, which onCreate calls before any request, so it is ready when
 * getDrawable runs. The close button broadcasts the action that ServiceActivity listens for, so
 * closing here also finishes that screen.
 */
package com.bratevio.sdk.inner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import callback.ResultCallback;

import org.json.JSONObject;

public class QAActivity extends Activity implements View.OnClickListener {

    private TextView com_bratevio_sdk_service_qa_title;
    private TextView com_bratevio_sdk_service_qa_content;
    private LinearLayout com_bratevio_service_qa_back;
    private RelativeLayout com_bratevio_service_qa_close;
    private View view;

    /**
     * Both result branches hand their view changes to runOnUiThread, so the views are updated on
     * the main thread whatever thread the callback arrives on. On failure only the title changes
     * and the content stays empty.
     */
    private void initData(String id) {
        NetworkManager.getInstance().getQuestInfo(id, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, final String message, String detail) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com_bratevio_sdk_service_qa_title.setText("網絡請求出錯，請重新進入該頁面！");
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String title = jsonObject.optString("title");
                // optString returns an empty string for a missing key, so an absent title or
                // content clears the view instead of throwing.
                final String content = jsonObject.optString("content");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com_bratevio_sdk_service_qa_title.setText(title);
                        com_bratevio_sdk_service_qa_content.setText(Html.fromHtml(content));
                        HtmlImageGetter imageGetter = new HtmlImageGetter(com_bratevio_sdk_service_qa_content);
                        // Parsing again with the image getter starts a load for every img tag.
                        // Each tag gets a placeholder at once, and the placeholder is redrawn when
                        // its bitmap arrives.
                        Spanned spanned = Html.fromHtml(content, imageGetter, null);
                        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
                        int textLength = spanned.length();
                        URLSpan[] urlSpans = style.getSpans(0, textLength, URLSpan.class);
                        // Each URLSpan is swapped for a ClickableSpan over the same range with the
                        // same flags. The new span's click opens the link with an ACTION_VIEW
                        // intent.
                        for (URLSpan urlSpan : urlSpans) {
                            int start = style.getSpanStart(urlSpan);
                            int end = style.getSpanEnd(urlSpan);
                            int flags = style.getSpanFlags(urlSpan);
                            final String url = urlSpan.getURL();
                            style.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    //点击事件
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(url));//Url 就是你要打开的网址
                                    intent.setAction(Intent.ACTION_VIEW);
                                    startActivity(intent); //启动浏览器
                                }
                            }, start, end, flags);
                            style.removeSpan(urlSpan);
                        }
                        com_bratevio_sdk_service_qa_content.setLinksClickable(true);
                        // LinkMovementMethod routes touches on the text to its clickable spans;
                        // without it, taps on links do nothing.
                        com_bratevio_sdk_service_qa_content.setMovementMethod(LinkMovementMethod.getInstance());
                        com_bratevio_sdk_service_qa_content.setText(style);
                    }
                });
            }
        });
    }

    private void initView() {
        com_bratevio_sdk_service_qa_title = (TextView) findViewById(uiUtils.getResId("com_bratevio_sdk_service_qa_title", "id"));
        com_bratevio_sdk_service_qa_content = (TextView) findViewById(uiUtils.getResId("com_bratevio_sdk_service_qa_content", "id"));
        com_bratevio_service_qa_back = (LinearLayout) findViewById(uiUtils.getResId("com_bratevio_service_qa_back", "id"));
        com_bratevio_service_qa_close = (RelativeLayout) findViewById(uiUtils.getResId("com_bratevio_service_qa_close", "id"));
        com_bratevio_service_qa_back.setOnClickListener(this);
        com_bratevio_service_qa_close.setOnClickListener(this);
        //初始化ImageLoader的框架
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public void onClick(View view) {
        // Back only closes this screen. Close also broadcasts the service action, so a
        // ServiceActivity that has registered for it finishes too.
        if (view == com_bratevio_service_qa_back) {
            finish();
        } else if (view == com_bratevio_service_qa_close) {
            Intent intent = new Intent();
            intent.setAction("com.bratevio.sdk.inner.fragment.activity.service");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(uiUtils.getResId("com_bratevio_sdk_service_qa", "layout"));
        initView();
        String id = getIntent().getStringExtra("id");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty one, so no request is
        // sent without an id.
        if (!TextUtils.isEmpty(id)) {
            initData(id);
        } else {
            com_bratevio_sdk_service_qa_title.setText("缺失文章id，請重新進入！");
        }
    }

    /**
     * Html calls getDrawable while it parses, so the method must return at once. The real bitmap
     * comes later to the loading listener, which keeps a reference to the drawable it already
     * returned.
     */
    public class HtmlImageGetter implements Html.ImageGetter {
        TextView textView;

        public HtmlImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String URL) {
            final CenteredBitmapDrawable drawable = new CenteredBitmapDrawable();
            ImageLoader.getInstance().loadImage(URL, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    drawable.bitmap = loadedImage;
                    // Bounds sized to the bitmap give the image span its width and height. Until
                    // then the new drawable has empty bounds and takes no space in the layout.
                    drawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
                    //下面两行代码是用来刷新TextView的，否则的话刷新不了TextView
                    textView.invalidate();
                    // Re-setting the same text forces a new layout, so the span is measured with
                    // the new bounds; invalidate alone would only redraw at the old size.
                    textView.setText(textView.getText());
                }
            });
            return drawable;
        }
    }

    // 图片水平居中绘制
    public class CenteredBitmapDrawable extends BitmapDrawable {
        /**
         * Stays null until the loader finishes, and draw paints nothing while it is null.
         */
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                int drawableWidth = bitmap.getWidth();
                int maxwidth = canvas.getWidth();
                // The left offset is half the spare width. A 1080-wide canvas and a 600-wide
                // bitmap give 480, so the bitmap is drawn at x = 240. A bitmap wider than the
                // canvas gives a negative offset, and it overflows equally on both sides.
                int left = maxwidth - drawableWidth;
                canvas.drawBitmap(bitmap, left / 2, 0, getPaint());
            }
        }
    }
}

/*
 * Full-screen picture browser, started by ProContentListAdapter when a picture in a conversation is
 * tapped. The "images" extra lists the row's picture paths or URLs and "clickedIndex" is the one
 * tapped, which the pager opens at. The pages, tap to close and long press to save, are
 * MyImageAdapter's.
 */
package com.bratevio.sdk.inner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.viewpager.widget.ViewPager;

import com.bratevio.sdk.inner.adapter.MyImageAdapter;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;

public class PhotoBrowseActivity extends Activity {

    private ViewPager com_bratevio_sdk_photo_browse_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(uiUtils.getResId("com_bratevio_sdk_photo_browse", "layout"));
        com_bratevio_sdk_photo_browse_pager = (ViewPager) findViewById(uiUtils.getResId("com_bratevio_sdk_photo_browse_pager", "id"));
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        int clickedIndex = getIntent().getIntExtra("clickedIndex", 0);
        com_bratevio_sdk_photo_browse_pager.setAdapter(new MyImageAdapter(images, this));
        com_bratevio_sdk_photo_browse_pager.setCurrentItem(clickedIndex);
    }
}

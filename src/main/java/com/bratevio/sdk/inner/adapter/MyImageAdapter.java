/*
 * Full-screen image pager in which each page is a zoomable PhotoView that Glide fills from a path
 * or URL. A tap on a page finishes the hosting activity, and a long press opens a bottom popup
 * offering to save the picture. The popup, its view and its slide animation are built on the first
 * long press and kept in fields, so all pages share them. Only the save button's handler is set
 * again on each press, so that it targets the page last pressed. Saving checks storage and media
 * permissions through XXPermissions, requests them if needed, then passes the pressed view to
 * ChannelUtils.captureScreen.
 */
package com.bratevio.sdk.inner.adapter;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.xxpermission.XXPermissions;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

import app.helper.ChannelUtils;

import app.permission.PermissionCallback;

public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = "MyImageAdapter";

    private List<String> imagePaths;
    private Activity activity;
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation slideAnimation;

    public MyImageAdapter(List<String> imagePaths, Activity activity) {
        this.imagePaths = imagePaths;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison is enough here.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as POSITION_NONE makes notifyDataSetChanged destroy and rebuild all
        // pages, so a changed list is always reloaded rather than matched against old pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String imagePath = imagePaths.get(position);
        // Keeps everything after the last slash, so "a/b.png" gives "b.png". With no slash,
        // lastIndexOf returns -1 and the whole path is kept.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

        PhotoView imageView = new PhotoView(activity);

        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // Loaded as a Bitmap and tied to the activity's lifecycle, so the request is cleared when
        // the activity is destroyed.
        Glide.with(activity)
                .asBitmap()
                .load(imagePath)
                .apply(options)
                .into(imageView);

        // 添加ImageView到ViewPager
        container.addView(imageView);

        // 设置点击事件以关闭照片预览页
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish(); // 关闭照片预览页
            }
        });

        // 设置长按事件以弹出保存菜单
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSavePopup(imageView, imagePath);
                return false;
            }
        });

        // This view is the key object that is later passed to isViewFromObject and destroyItem.
        return imageView;
    }

    private void showSavePopup(View anchorView, String saveurl) {
        // The popup is built only once. The cancel handler and animation set up here are reused on
        // every later long press, while the save handler below is replaced each time.
        if (popupWindow == null) {

            LayoutInflater inflater = LayoutInflater.from(activity);
            popupView = inflater.inflate(uiUtils.getResId("com_bratevio_save_pic", "layout"), null);

            TextView textView = popupView.findViewById(uiUtils.getResId("com_bratevio_image_canel", "id"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking isShowing first avoids dismissing a window that is already closed.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // 设置弹出窗口的背景和外部可点击
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Focusable lets the popup take touch and back-key events. Together with the
            // background drawable, outside touches dismiss it.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // 初始化动画
            slideAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1,
                    Animation.RELATIVE_TO_PARENT, 0);

            // 设置动画参数
            slideAnimation.setInterpolator(new AccelerateInterpolator()); // 加速度插值器
            slideAnimation.setDuration(200); // 设置动画时长（毫秒）
        }

        // A popup still open from an earlier press is closed before the save handler is rebound
        // and the window is shown again.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        //点击保存图片
        TextView textView = popupView.findViewById(uiUtils.getResId("com_bratevio_image_save_pic", "id"));
        // A new listener is set on every call so that it captures this call's anchorView. Without
        // this, the shared popup would keep acting on the page from the first long press.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The capture runs at once only when all four permissions are already granted.
                // Otherwise the set is requested and the capture runs from onGranted.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
                boolean isgranted = XXPermissions.isGranted(activity, permissions);
                if (isgranted) {
                    //取截屏
                    ChannelUtils.captureScreen(activity, anchorView);
                } else {
                    XXPermissions.with(activity).permission(permissions).request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            ChannelUtils.captureScreen(activity, anchorView);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // On denial only a message is shown and nothing is saved.
                            ControlCenter.getInstance().showToast(activity, "請允許權限才能保存圖片");
                        }
                    });
                }
            }
        });

        // 显示弹出窗口
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        // The animation moves the content from one parent height below its resting place up to it,
        // accelerating over 200 ms. It is started on popupView only after the window has been
        // shown.
        popupView.startAnimation(slideAnimation);
        popupWindow.setAnimationStyle(uiUtils.getResId("PopupAnimation1", "style"));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same PhotoView that instantiateItem added, since that view is the object
        // passed in.
        container.removeView((View) object);
    }
}

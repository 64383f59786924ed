/*
 * Builds a screen-sized background bitmap from the raw main_bg image and reads system bar heights
 * from platform dimen resources. The two-argument form reads the default display's metrics and
 * hands them to the sized form. That form fills the bitmap black, then draws the image scaled
 * either to the screen width or to the screen height, in the latter case with equal side margins
 * cut from the source.
 */
package com.evtalix.connector.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evtalix.connector.R;
import com.evtalix.connector.util.io.StreamUtils;

import java.io.InputStream;

/**
 * 封装了对游戏SDK使用到的背景图生成的代码.
 */
public class BackgroundUtil {


    public static Bitmap makeBackgroundBitmap(Activity activity, boolean isBgGameSDK){
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        return makeBackgroundBitmap(activity, isBgGameSDK, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static Bitmap makeBackgroundBitmap(Activity activity, boolean isBgGameSDK, int screenWidth, int screenHeight) {
        H5GameLog.showLogD("makeGameMainBackgroundDrawable -> screenWidth:" + screenWidth + " screenHeight:" + screenHeight);

        // RGB_565 has no alpha and uses two bytes per pixel; the black fill shows wherever the
        // drawn image does not reach.
        Bitmap outputBgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);

        Paint paint = new Paint();
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        Canvas canvas = new Canvas(outputBgBitmap);
        canvas.drawColor(Color.BLACK);

        // The stream is closed as soon as it is decoded, since the bitmap no longer needs it.
        InputStream rawStream = activity.getResources().openRawResource(R.raw.main_bg);
        Bitmap raw = BitmapFactory.decodeStream(rawStream);
        StreamUtils.closeStream(rawStream);
        int realIconWidth = raw.getWidth();
        int realIconHeight = raw.getHeight();
        H5GameLog.showLogD("makeGameMainBackgroundDrawable -> realIconWidth:" + realIconWidth + " realIconHeight:" + realIconHeight);
        int expectedDisplayHeight;
        int expectedDisplayWidth;

        float verAspectRatio;
        int xSub = 0;
        // Width-fit: the image spans the screen width at its own aspect ratio, e.g. a 720x1280
        // image on a 1080 px wide screen is drawn 1920 px tall; any part past the screen bottom is
        // cut off.
        if (isBgGameSDK) {
            expectedDisplayHeight = screenWidth * realIconHeight / realIconWidth;
            expectedDisplayWidth = screenWidth;
        } else {
            // Height-fit with crop. Example: a 720x1280 image on a 1080x2340 screen gives width
            // 1316 and scale 1.828125, so xSub = (236 / 1.828125 / 2) = 64. The source then spans
            // x 64 to 656, and that 592 px slice is stretched to 1080.
            expectedDisplayWidth = screenHeight * realIconWidth / realIconHeight;
            expectedDisplayHeight = screenHeight;
            verAspectRatio = (float) screenHeight / (float) realIconHeight;
            xSub = (int) ((float)(expectedDisplayWidth - screenWidth) / verAspectRatio / 2);
            realIconWidth -= xSub;
        }
        H5GameLog.showLogD("makeGameMainBackgroundDrawable -> expectedDisplayWidth:" + expectedDisplayWidth + " expectedDisplayHeight:" + expectedDisplayHeight);

        // The source rect selects the cropped slice and the destination is full screen width by
        // the expected height, so this one call both scales and centres.
        canvas.drawBitmap(raw, new Rect(xSub, 0, realIconWidth, realIconHeight), new Rect(0, 0, screenWidth, expectedDisplayHeight), paint);// 居中绘制

        return outputBgBitmap;
    }


    /**
     * Returns 0 when the platform has no such resource; getNavigationBarHeight below follows the
     * same lookup.
     */
    public static int getStatusBarHeight(Context context) {
        //获取status_bar_height资源的ID
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        H5GameLog.showLogD("getStatusBarHeight >> statusBarHeight:" + statusBarHeight);
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context){
        int navigationBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }
}

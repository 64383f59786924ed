/*
 * Holds display metrics in static fields shared across the process. initScreenMetrics fills them
 * from the default display and the app's resources, and until it runs readers see -1 and 0.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.HashMap;

public class ScreenInfo {
    public static int orientation = -1;//0=横屏，1=竖屏
    public static int screenWidth = 0;//屏幕宽
    public static int screenHeight = 0;//屏幕高
    public static float density = 0;//屏幕密度，0.75 / 1.0 / 1.5(old) / 2.0(XHDPI) / 3.0(XXHDPI)
    public static float densityDpi = 0;//屏幕密度（每寸像素：120/160/213/240/320/480）

    public static HashMap<Long, String> downloadApkNames = new HashMap<Long, String>();
    public static String text = "";
    public static long timestamp = 0;

    /**
     * Orientation compares width and height in pixels: 1920 by 1080 gives 0, 1080 by 1920 gives 1,
     * and an equal pair also gives 1. density and densityDpi come from the application context's
     * metrics, not the window.
     */
    public static void initScreenMetrics(Context ctx){
        // 获取屏幕像素
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // 屏幕手动(横竖屏)状态值：横屏：0，竖屏：1
        orientation = (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay()
                .getHeight()) ? 0 : 1;

        // 屏幕宽度
        screenWidth = wm.getDefaultDisplay().getWidth();
        // 屏幕高度
        screenHeight = wm.getDefaultDisplay().getHeight();

        // 获取屏幕密度
        DisplayMetrics res = ctx.getApplicationContext().getResources().getDisplayMetrics();
        //屏幕密度，0.75 / 1.0 / 1.5(old) / 2.0(XHDPI) / 3.0(XXHDPI)
        density = res.density;
        //屏幕密度（每寸像素：120/160/213/240/320/480）
        densityDpi = res.densityDpi;
    }
}

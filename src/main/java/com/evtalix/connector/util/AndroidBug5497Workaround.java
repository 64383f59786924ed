/*
 * Shrinks or scrolls a view when the soft keyboard covers part of the window, by listening to
 * global layout passes and comparing the window's visible display frame with a full height. Each
 * static assist method builds an instance whose constructor registers a global layout listener on
 * the tracked view, and that listener drives one of three resize routines. All three read the
 * visible height through computeUsableHeight and act only when it differs from the last value they
 * acted on. A drop of more than a quarter of the full height is taken as the keyboard showing;
 * anything else restores the saved height or scroll position. The static methods keep no
 * reference, so the registered listener is what holds each instance.
 */
package com.evtalix.connector.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {


    /**
     * View whose window frame and tree observer are read: either the first child of the activity's
     * content frame or the view passed in.
     */
    private final View mChildOfContent;
    /**
     * Visible height from the last pass that acted; it starts at 0, so the first layout pass with
     * a nonzero frame always goes through the resize branch.
     */
    private int usableHeightPrevious;
    /**
     * The view's own params object, captured once and edited in place; the height beside it is
     * saved so that hiding the keyboard can put it back, e.g. MATCH_PARENT (-1).
     */
    private ViewGroup.LayoutParams viewGroupLayoutParams;
    private int viewGroupLayoutParamsHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }



    /**
     * Needs the content frame to already hold a child, so it must run after setContentView;
     * otherwise getChildAt(0) gives null and the observer call throws.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
        if (viewTreeObserver != null){
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
        }
        viewGroupLayoutParams = mChildOfContent.getLayoutParams();
        viewGroupLayoutParamsHeight = viewGroupLayoutParams.height;
    }

    /**
     * Example: root view 2000 px tall, visible frame down to 1100 px with the keyboard up; the
     * difference is 900 > 500, so the child height becomes 2000 - 900 = 1100, the visible height.
     * When the frame returns to 2000 the difference is 0 and the saved height comes back.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious){
            // The root view height stands for the height with no keyboard, so the difference also
            // counts anything outside the visible frame, such as a status bar inset.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // A quarter of the full height separates a keyboard from smaller changes; with a 2000
            // px root, drops of 500 px or less count as hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)){
                // keyboard probably just became visible
                viewGroupLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                viewGroupLayoutParams.height = viewGroupLayoutParamsHeight;
            }

            // Because the params object is edited in place, only a new layout request is needed
            // for the height to take effect.
            mChildOfContent.requestLayout();
            // Recorded only after acting, so later passes with the same frame, including the one
            // this request triggers, do nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }









    public static void assistLayoutView(View layoutView){
        new AndroidBug5497Workaround(layoutView);
    }

    public AndroidBug5497Workaround(View layoutView){
        mChildOfContent = layoutView;

        ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeWithLinearLayout();
                        }
                    });
        }
        viewGroupLayoutParams = mChildOfContent.getLayoutParams();
        viewGroupLayoutParamsHeight = viewGroupLayoutParams.height;
    }

    /**
     * Here the full height is the tracked view's current height, which is already the shrunk value
     * once the keyboard is up. Example: a 2000 px view shrunk to 1100 leaves later 1100 px frames
     * with a difference of 0. When the frame returns to 2000, the difference is -900, so the saved
     * height is restored.
     */
    private void possiblyResizeWithLinearLayout() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious){

            int usableHeightSansKeyboard = mChildOfContent.getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            if (heightDifference > (usableHeightSansKeyboard / 4)){
                // keyboard probably just became visible
                viewGroupLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                viewGroupLayoutParams.height = viewGroupLayoutParamsHeight;
            }
            // setLayoutParams stores the params and also requests a layout, so no separate
            // requestLayout is needed here.
            mChildOfContent.setLayoutParams(viewGroupLayoutParams);
            usableHeightPrevious = usableHeightNow;
        }
    }











    public static void assistActivityWithMainView(Activity activity, View mainView){
        new AndroidBug5497Workaround(activity, mainView);
    }

    /**
     * Leaves the tracked view's params alone and scrolls mainView instead, so no params or height
     * are saved here.
     */
    private AndroidBug5497Workaround(final Activity activity, final View mainView){
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        ViewTreeObserver viewTreeObserver = mChildOfContent.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContentWithMainView(activity, mainView);
                        }
                    });
        }
    }

    private void possiblyResizeChildOfContentWithMainView(Activity activity, View mainView){
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // Scrolls to the keyboard overlap minus the navigation bar resource height. With a 900
            // px difference and a 130 px bar, it scrolls up 770 px. scrollTo is absolute, so a
            // height change while the keyboard stays up moves to the new offset.
            if (heightDifference > (usableHeightSansKeyboard / 4)){
                // keyboard probably just became visible
                mainView.scrollTo(0, heightDifference - getVirtualNavigationBarHeight(activity));
            } else {
                // keyboard probably just became hidden
                mainView.scrollTo(0,0);
            }

            mainView.requestLayout();
            // Recorded after scrolling, so later passes with an unchanged frame do not scroll
            // again.
            usableHeightPrevious = usableHeightNow;
        }
    }












    /**
     * Height of the visible frame in pixels, bottom minus top. It shrinks when the keyboard or
     * system bars cover the window, e.g. top 80 and bottom 1180 give 1100.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }


    /**
     * The top of the visible frame, i.e. the pixels taken above the window's visible area.
     */
    private int getStatusBarHeight(){
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.top;
    }


    /**
     * Looks up the platform dimen by name; when no such resource exists the lookup returns 0 and
     * the result stays 0.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private int getVirtualNavigationBarHeight(Context context){
        int virtualNavigationBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            virtualNavigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        H5GameLog.showLogW("getVirtualNavigationBarHeight -> virtualNavigationBarHeight:" + virtualNavigationBarHeight);
        return virtualNavigationBarHeight;
    }


    /**
     * Full display height minus the bottom of the visible frame, so it counts anything covering
     * the bottom, including a shown keyboard.
     */
    private int getVirtualNavigationBarHeight(){
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int visibleBottom = r.bottom;
        return dm.heightPixels - visibleBottom;
    }









    /**
     * Receives whether the bottom inset equals the navigation bar resource height, together with
     * that inset in pixels.
     */
    interface OnNavigationStateListener{
        void onNavigationState(boolean isShown, int naviHeight);
    }

    /**
     * Replaces any inset listener already set on the decor view, which still applies the insets
     * itself. The bar is taken as shown only when the bottom inset equals the resource height
     * exactly. Larger insets, such as with the keyboard up, are not reported.
     */
    public void isNavigationBarExist(Activity activity, final OnNavigationStateListener listener){
        if (activity == null) return;

        // Read once, when the listener is installed; every later inset change is compared against
        // this value.
        final int height = getVirtualNavigationBarHeight(activity);
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener(){
            @Override
            public WindowInsets onApplyWindowInsets(View decorView, WindowInsets windowInsets){
                boolean isShown = false;
                int naviHeight = 0;
                if(windowInsets != null){
                    int b = windowInsets.getSystemWindowInsetBottom();
                    naviHeight = b;
                    isShown = (b==height);
                }
                // Example with a 130 px resource height: an inset of 0 reports hidden with 0, and
                // an inset of 130 reports shown with 130.
                if (listener != null && naviHeight <= height) {
                    listener.onNavigationState(isShown, naviHeight);
                }
                return decorView.onApplyWindowInsets(windowInsets);
            }
        });
    }





}

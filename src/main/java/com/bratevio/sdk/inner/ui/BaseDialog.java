/*
 * Base dialog that sizes its window from the screen metrics in ScreenInfo according to a TYPE. The
 * constructor drops the title bar and makes the background transparent. onCreate turns off dimming
 * and cancelling and computes the width and height, and show applies those sizes to the window.
 * While the dialog has focus it keeps the window in immersive full screen. It also offers helpers
 * that open a separate scrollable tip or treaty dialog, and one that masks an EditText as a
 * password.
 */
package com.bratevio.sdk.inner.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.helper.ChannelUtils;
import app.ui.ScreenInfo;

/**
 * @PackageName: com.bratevio.sdk.inner.ui
 * @Description: 基类Dialog，控制界面属性、明细
 */
public class BaseDialog extends Dialog {
    protected Context context;
    protected float dialogWidth, dialogHeight, diagonal;
    protected TYPE type;
    /**
     * A one-element array, so the flag can be changed through the final reference, for example
     * from anonymous listeners.
     */
    public final boolean[] enabled = new boolean[]{true};
    private Boolean ready = true;
    protected final float
            loginWidthRatio = 0.7F,
            payWidthRatio = 0.9F,
            loadingRatio = 0.68F,
            tipRatio = 0.7F,
            treatyRatio = 0.5F,
            buttonRatio = 0.85F,
            contentRatio = 0.5F,
            titleRatio = 0.9F,
            footerRatio = 0.9F,
            iconRatio = 0.9F,
            inputRatio = 0.9F,
            marginRatio = 0.4F,
            paddingRatio = 0.8F,
            maxRatio = 0.95F;
    public final int loginWidthPx = 370,
            loadingSizePx = 120,
            loadingHeightPx = 120;
    public final float smallTextRatio = 0.48F,
            mediumRatio = 0.858F,
            stretchRatio = 1.05F,
            shrinkRatio = 0.73F,
            edgeRatio = 0.816F,
            wideRatio = 1.4F,
            tallRatio = 0.622F;
    protected final float titleTextSize = 14,
            bodyTextSize = 14,
            captionTextSize = 13,
            smallSpacing = 8,
            mediumSpacing = 10,
            largeSpacing = 7.5F;
    protected int leftOffset = 0, topOffset = 0;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Fills dialogWidth and dialogHeight for the current type. A null type makes the enum switch
     * throw NullPointerException. For LOGIN_DIALOG on a 1080-wide portrait screen both sizes
     * become 1080*0.8 = 864, a square. In landscape at 1920x1080 the result is 1536 x 864. PAY
     * takes the full screen, and LOADING_DIALOG takes the full width at a fixed 120 px height.
     */
    private void computeSize() {
        switch (type) {
            case LOGIN_DIALOG:
                if (ScreenInfo.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The (int) cast drops the fraction before the value is stored as a float, so
                    // sizes are whole pixels.
                    dialogWidth = dialogHeight = (int) (ScreenInfo.screenWidth * paddingRatio);
                } else {
                    dialogWidth = (int) (ScreenInfo.screenWidth * paddingRatio);
                    dialogHeight = (int) (ScreenInfo.screenHeight * paddingRatio);
                }

                break;
            case PAY:
                dialogWidth = ScreenInfo.screenWidth;
                dialogHeight = ScreenInfo.screenHeight;
                break;
            case LOADING_DIALOG:
                dialogWidth = ScreenInfo.screenWidth;
                dialogHeight = loadingSizePx;
                break;
        }
        // Pixel diagonal over dpi gives inches, halved. For example, 864x864 at 480 dpi gives
        // about 1221.9/480/2 ≈ 1.27. Because the numerator is a float, a densityDpi of 0 yields
        // Infinity or NaN rather than throwing.
        diagonal = (float) Math.sqrt(dialogWidth * dialogWidth + dialogHeight * dialogHeight) / ScreenInfo.densityDpi / 2;
    }

    public void maskPassword(EditText editText) {
        //内容为密文，默认
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Opens a separate plain Dialog on the stored context. Its size is not set by computeSize, so
     * the window follows the tip layout. Views are resolved by resource name and type.
     */
    public void showTip(String text) {
        final Dialog tipDialog = new Dialog(context);
        tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ChannelUtils.hideSystemUi(tipDialog);
        tipDialog.setContentView(uiUtils.getResId("com_bratevio_sdk_tip", "layout"));
        Button btnClose = (Button) tipDialog.findViewById(uiUtils.getResId("btn_tip", "id"));
        TextView tv_tip_content = (TextView) tipDialog.findViewById(uiUtils.getResId("tv_tip_content", "id"));
        TextView tv_content = (TextView) tipDialog.findViewById(uiUtils.getResId("tv_tip_time", "id"));
        tv_tip_content.setText(text);
        // Lets text longer than the TextView scroll inside it.
        tv_tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes repeated taps on close harmless.
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });

        tipDialog.show();
    }

    /**
     * Same pattern as showTip, but the text shown comes from the treaty layout itself rather than
     * from a parameter.
     */
    public void showTreaty() {
        final Dialog tipDialog = new Dialog(context);
        tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ChannelUtils.hideSystemUi(tipDialog);
        tipDialog.setContentView(uiUtils.getResId("com_bratevio_sdk_treaty", "layout"));
        Button btnClose = tipDialog.findViewById(uiUtils.getResId("btn_treaty", "id"));
        TextView tv_tip_content = tipDialog.findViewById(uiUtils.getResId("tv_treaty_content", "id"));
        tv_tip_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.show();
    }

    /**
     * Window features must be requested before any content is set, which is why this runs in the
     * constructor. The transparent background lets the layout's own shape show instead of the
     * default frame.
     */
    public BaseDialog(TYPE type, Context context) {
        super(context);
        this.context = context;
        this.type = type;
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen behind is not darkened, and neither the back key nor a touch outside closes
        // the dialog, so it closes only from code.
        getWindow().setDimAmount(0.0F);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // On the first show, super.show() runs onCreate, so the sizes are ready before show()
        // reads them.
        computeSize();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // While focused, status and navigation bars are hidden with sticky immersive mode. On
            // focus loss the window keeps FLAG_FULLSCREEN.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void show() {
        super.show();

        // Applied after super.show() so these pixel sizes override whatever size the layout gave
        // the window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = (int) dialogWidth;
        layoutParams.height = (int) dialogHeight;

        getWindow().setAttributes(layoutParams);
    }


    /**
     * Selects the sizing branch used by computeSize.
     */
    public enum TYPE {
        //弹框宽高按屏幕的80%计算
        LOGIN_DIALOG,
        //覆盖整个屏幕
        PAY,
        //加载提示
        LOADING_DIALOG,
    }
}

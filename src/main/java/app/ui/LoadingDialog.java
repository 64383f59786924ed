/*
 * Shows a modal loading spinner with an optional message. The constructor makes the window
 * untitled, transparent and non-cancelable. onCreate builds the view through initViews and then
 * sets it as content. The message comes from the content entry of extraData, and the map is read
 * only once, in onCreate, so setExtraData must be called before the dialog is first shown.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.Map;

public class LoadingDialog extends Dialog {

    private View contentView;
    private ImageView tv_loading_image;
    private TextView tv_loading_text;
    private Map<String, Object> extraData;

    public LoadingDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // requestFeature has to run before content is set, and onCreate sets content later, so
        // this is the place for it.
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(uiUtils.getResId("com_bratevio_loading", "layout"), null);
        tv_loading_text = contentView.findViewById(uiUtils.getResId("tv_loading_text", "id"));
        tv_loading_image = contentView.findViewById(uiUtils.getResId("tv_loading_image", "id"));
        startSpinner();
        // A null map leaves the text view as the layout defines it, while a map with an empty or
        // missing content hides the view.
        Map<String, Object> extra = this.getExtraData();
        if (extra == null) {
            return;
        }
        // The value must be a String, otherwise this cast throws.
        String content = (String) extra.get("content");
        if (TextUtils.isEmpty(content)) {
            tv_loading_text.setVisibility(View.GONE);
        } else {
            tv_loading_text.setText(content);
        }
    }

    private void startSpinner() {
        // Pivots at 0.5 of the image's own width and height, so it turns about its centre. One
        // full turn from 0 to 360 degrees takes 2000 ms at constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        // 不断执行
        rotate.setRepeatCount(Animation.INFINITE);
        tv_loading_image.startAnimation(rotate);
    }



    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(contentView);
        // Same settings as the constructor, so neither back press nor outside touches close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

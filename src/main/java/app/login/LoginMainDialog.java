/*
 * Entry menu of the login flow. Each image or text view sends one click to a single action. The
 * email option opens another dialog through ControlUI, Facebook and Google go to ControlCenter's
 * login calls, and the visitor option asks ControlUI for a spinner dialog. The two text links show
 * the user agreement and the privacy text.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

public class LoginMainDialog extends BaseDialog implements View.OnClickListener {
    private ImageView bratevio_login_visitor;
    private ImageView login_email;
    private ImageView bratevio_login_facebook;
    private ImageView bratevio_login_google;
    private TextView bratevio_treaty_tv;
    private TextView bratevio_treaty_yinsi_tv;

    public LoginMainDialog(Context context){
        super(TYPE.LOGIN_DIALOG,context);
    }
    /**
     * All six views get this dialog as their listener, and onClick tells them apart by identity.
     */
    private void bindViews(){
        bratevio_login_visitor = findViewById(uiUtils.getResId("bratevio_login_visitor", "id"));
        login_email = findViewById(uiUtils.getResId("login_email", "id"));
        bratevio_login_facebook = findViewById(uiUtils.getResId("bratevio_login_facebook", "id"));
        bratevio_login_google = findViewById(uiUtils.getResId("bratevio_login_google", "id"));
        bratevio_treaty_tv = findViewById(uiUtils.getResId("bratevio_treaty_tv", "id"));
        bratevio_treaty_yinsi_tv = findViewById(uiUtils.getResId("bratevio_treaty_yinsi_tv", "id"));
        bratevio_login_visitor.setOnClickListener(this);
        login_email.setOnClickListener(this);
        bratevio_login_facebook.setOnClickListener(this);
        bratevio_login_google.setOnClickListener(this);
        bratevio_treaty_tv.setOnClickListener(this);
        bratevio_treaty_yinsi_tv.setOnClickListener(this);
    }

    /**
     * Each branch returns, so one click triggers exactly one action; a view that matches no branch
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v == bratevio_login_visitor){
            //游客登录
            ControlUI.getInstance().showVisitorLoginLoading();
            return;
        }
        if(v == login_email){
            //邮箱登陆
            ControlUI.getInstance().showDialogOfType(context, ControlUI.DIALOG_TYPE.LOGIN_EMAIL,"");
            return;
        }
        if(v == bratevio_login_facebook){
            //Facebook登录
            ControlCenter.getInstance().loginFacebook();
            return;
        }
        if(v == bratevio_login_google){
            //谷歌登陆
            ControlCenter.getInstance().loginGoogle();
            return;
        }
        // The user agreement uses the inherited showTreaty, while the privacy link below opens a
        // text dialog through ControlUI with an empty second argument.
        if (v == bratevio_treaty_tv){
            //阅读用户协议
            showTreaty();
            return;
        }
        if (v == bratevio_treaty_yinsi_tv){
            //阅读隐私保护条例
            ControlUI.getInstance().showPrivacyDialog(context,"");
        }
    }

    /**
     * Content must be set before bindViews, because findViewById searches that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_main", "layout"));
        bindViews();
    }
    /**
     * Focused, the dialog hides the system bars in sticky immersive mode; unfocused, it keeps only
     * the fullscreen window flag, matching the other login dialogs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏虚拟按键
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}

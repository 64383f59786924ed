/*
 * Email login screen. onCreate loads the saved accounts into the shared GameData, makes the last
 * one current and prefills both fields from it. The login button checks password length and passes
 * email and password to ControlUI.showEmailLoading. The text links switch to the
 * retrieve-password, register, change-password and main login dialogs through ControlUI. The
 * support link opens a page with an ACTION_VIEW intent.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

import app.helper.ChannelUtils;

public class LoginEmailDialog extends BaseDialog implements View.OnClickListener {
    private EditText et_login_email;
    private EditText et_login_password;
    private ImageView iv_login_email_back;
    private Button btn_login_email;
    private TextView tv_retrieve_password;
    private TextView tv_reg_email;
    private TextView tv_modify_password;
    private TextView tv_custom;
    private Context mContext;

    /**
     * Set in onCreate from ControlCenter. bindViews reads its currentAccount, so onCreate must
     * assign it before bindViews runs.
     */
    private GameData accountInfo;

    public static final String customServiceUrl = "http://www.support.example/public/chatdialog.html?websiteid=94866";
    final boolean[] flags = {true};

    private Boolean rememberMe = true;

    private boolean loggingIn = false;

    public LoginEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        this.mContext = context;
    }

    private void bindViews() {
        et_login_email = findViewById(uiUtils.getResId("et_login_email", "id"));
        et_login_password = findViewById(uiUtils.getResId("et_login_password", "id"));
        iv_login_email_back = findViewById(uiUtils.getResId("iv_login_email_back", "id"));
        btn_login_email = findViewById(uiUtils.getResId("btn_login_email", "id"));
        tv_retrieve_password = findViewById(uiUtils.getResId("tv_retrieve_password", "id"));
        tv_reg_email = findViewById(uiUtils.getResId("tv_reg_email", "id"));
        tv_modify_password = findViewById(uiUtils.getResId("tv_modify_password", "id"));
        tv_custom = findViewById(uiUtils.getResId("tv_custom", "id"));
        // Prefills from currentAccount. When no saved accounts were found, this is whatever
        // account GameData already held.
        et_login_email.setText(accountInfo.currentAccount.getFirst());
        et_login_password.setText(accountInfo.currentAccount.getSecond());
        iv_login_email_back.setOnClickListener(this);
        et_login_email.setOnClickListener(this);
        et_login_password.setOnClickListener(this);
        tv_retrieve_password.setOnClickListener(this);
        tv_reg_email.setOnClickListener(this);
        tv_modify_password.setOnClickListener(this);
        btn_login_email.setOnClickListener(this);
        tv_custom.setOnClickListener(this);
        maskPassword(et_login_password);
    }

    @Override
    public void onBackPressed() {
        // super closes this dialog, and then the main login menu is shown in its place.
        super.onBackPressed();
        ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
    }

    @Override
    public void onClick(View v) {
        if (v == btn_login_email) {
            final String email = et_login_email.getText().toString().trim();
            final String password = et_login_password.getText().toString().trim();
            // Only the password length is checked; the email goes on as trimmed text, and
            // showEmailLoading receives both.
            if (!ChannelUtils.isLengthValid(password)) {
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string",
                        mContext.getPackageName())));
                return;
            }
            ControlUI.getInstance().showEmailLoading(email, password);
            return;
        }
        if (v == tv_retrieve_password) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.RETRIEVE_PASSWORD, "");
            return;
        }
        if (v == tv_reg_email) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.REG_EMAIL, "");
            return;
        }
        if (v == tv_modify_password) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.MODIFY_PASSWORD, "");
            return;
        }
        // The back icon and the back key both lead to the main login menu.
        if (v == iv_login_email_back) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_MAIN, "");
        } else if (v == tv_custom) {
            // ACTION_VIEW on the web Uri lets the system choose the app; the intent is started
            // from mContext without extra flags.
            Uri uri = Uri.parse(customServiceUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_login_email", "layout"));
        accountInfo = ControlCenter.getInstance().getGameData();
        // Reloads the saved list every time the dialog is created. A null or empty list leaves
        // currentAccount unchanged; otherwise the last entry becomes current.
        accountInfo.channelList = ChannelUtils.getAccountList(mContext);
        if (accountInfo.channelList != null && accountInfo.channelList.size() > 0) {
            accountInfo.currentAccount = accountInfo.channelList.get(accountInfo.channelList.size() - 1);
        }
        // Must follow the account load above, since bindViews reads currentAccount.
        bindViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Same immersive handling as the bind dialog: sticky hidden bars while focused,
            // fullscreen window flag otherwise.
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

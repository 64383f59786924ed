/*
 * Email registration screen, opened from the email login dialog's register link and reopened by
 * RegisterLoading when a registration fails. onCreate prefills the fields from GameData.regEmail and
 * regPassword, which RegisterLoading keeps from the failed attempt. The register button checks the
 * email format, the password length and that both passwords are equal, then hands email and
 * password to ControlUI.showRegisterLoading, whose RegisterLoading sends the request off the UI thread.
 * Back, by the back text or the back key, returns to the email login dialog.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.evtalix.connector.util.CheckUtil;

import app.helper.ChannelUtils;

public class RegEmailDialog extends BaseDialog implements View.OnClickListener {
    private EditText et_reg_email;
    private EditText et_reg_password;
    private EditText et_reg_password_again;
    private TextView tv_reg_email_back;
    private TextView tv_reg_treaty;
    private Button btn_reg_email;
    private Context mContext;

    public RegEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        this.mContext = context;
    }

    private void bindViews() {
        et_reg_email = findViewById(uiUtils.getResId("et_reg_email", "id"));
        et_reg_password = findViewById(uiUtils.getResId("et_reg_password", "id"));
        et_reg_password_again = findViewById(uiUtils.getResId("et_reg_password_again", "id"));
        tv_reg_email_back = findViewById(uiUtils.getResId("tv_reg_email_back", "id"));
        tv_reg_treaty = findViewById(uiUtils.getResId("tv_reg_treaty", "id"));
        btn_reg_email = findViewById(uiUtils.getResId("btn_reg_email", "id"));
        // What the last failed registration left on GameData, empty the first time.
        GameData gameData = ControlCenter.getInstance().getGameData();
        et_reg_email.setText(gameData.regEmail);
        et_reg_password.setText(gameData.regPassword);
        et_reg_password_again.setText(gameData.regPassword);
        tv_reg_email_back.setOnClickListener(this);
        tv_reg_treaty.setOnClickListener(this);
        btn_reg_email.setOnClickListener(this);
        maskPassword(et_reg_password);
        maskPassword(et_reg_password_again);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    @Override
    public void onClick(View v) {
        if (v == tv_reg_email_back) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        } else if (v == tv_reg_treaty) {
            showTreaty();
        } else if (v == btn_reg_email) {
            String email = et_reg_email.getText().toString().trim();
            String password = et_reg_password.getText().toString().trim();
            String confirmPassword = et_reg_password_again.getText().toString().trim();
            if (!CheckUtil.checkEmail(email)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_email"));
                return;
            }
            if (!ChannelUtils.isLengthValid(password)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_psd"));
                return;
            }
            if (!confirmPassword.equals(password)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_no_equal"));
                return;
            }
            // Replaces this dialog with RegisterLoading, which registers and then logs in.
            ControlUI.getInstance().showRegisterLoading(email, password);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_reg_email", "layout"));
        bindViews();
    }
}

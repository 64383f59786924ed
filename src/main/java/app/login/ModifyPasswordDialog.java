/*
 * Changes an email account's password before login, opened from the email login dialog's link.
 * The email is prefilled from the current account. The change button checks the email format, the
 * length of the old and new passwords and that both new passwords are equal, then a worker thread
 * sends email, old and new password, as BindEmailDialog does, and hands the result code to handler
 * on the main thread, which shows a toast. After a change the new pair is saved as the last
 * account, so the email login dialog that opens next is prefilled with it. Back, by the back text
 * or the back key, returns to the email login dialog.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.evtalix.connector.util.CheckUtil;

import app.helper.ChannelUtils;
import model.ApiResponse;

public class ModifyPasswordDialog extends BaseDialog implements View.OnClickListener {
    private EditText et_modify_email;
    private EditText et_modify_old_password;
    private EditText et_modify_password;
    private EditText et_modify_password_again;
    private TextView tv_modify_back;
    private Button btn_modify_password;
    /** Written by onClick and the worker, read by the handler, as in BindEmailDialog. */
    private String errorMessage = "";
    private String email = "", oldPassword = "", password = "";
    private Context mContext;

    public ModifyPasswordDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        this.mContext = context;
    }

    private void bindViews() {
        et_modify_email = findViewById(uiUtils.getResId("et_modify_email", "id"));
        et_modify_old_password = findViewById(uiUtils.getResId("et_modify_old_password", "id"));
        et_modify_password = findViewById(uiUtils.getResId("et_modify_password", "id"));
        et_modify_password_again = findViewById(uiUtils.getResId("et_modify_password_again", "id"));
        tv_modify_back = findViewById(uiUtils.getResId("tv_modify_back", "id"));
        btn_modify_password = findViewById(uiUtils.getResId("btn_modify_password", "id"));
        // The account the email login dialog showed.
        et_modify_email.setText(ControlCenter.getInstance().getGameData().currentAccount.getFirst());
        tv_modify_back.setOnClickListener(this);
        btn_modify_password.setOnClickListener(this);
        maskPassword(et_modify_old_password);
        maskPassword(et_modify_password);
        maskPassword(et_modify_password_again);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    @Override
    public void onClick(View v) {
        if (v == tv_modify_back) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
        } else if (v == btn_modify_password) {
            email = et_modify_email.getText().toString().trim();
            oldPassword = et_modify_old_password.getText().toString().trim();
            password = et_modify_password.getText().toString().trim();
            String confirmPassword = et_modify_password_again.getText().toString().trim();
            if (!CheckUtil.checkEmail(email)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_email"));
                return;
            }
            if (!ChannelUtils.isLengthValid(oldPassword) || !ChannelUtils.isLengthValid(password)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_psd"));
                return;
            }
            if (!confirmPassword.equals(password)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_no_equal"));
                return;
            }
            new ModifyRequestThread().start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_modify_password", "layout"));
        bindViews();
    }

    private class ModifyRequestThread extends Thread {
        @Override
        public void run() {
            // Stays 0 when the reply has no state or the call throws: the failure branch.
            int code = 0;
            try {
                ApiResponse response = ControlCenter.getInstance().getApiClient().modifyPassword(email, oldPassword, password);
                if (response != null && response.state != null) {
                    code = response.state.optInt("code", 0);
                    errorMessage = response.state.optString("msg");
                }
            } catch (Exception e) {
                errorMessage = uiUtils.getString("com_bratevio_sdk_tip_network_exception");
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
            handler.sendEmptyMessage(code);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                GameData gameData = ControlCenter.getInstance().getGameData();
                ChannelUtils.saveAccount(mContext, gameData.channelList, email, password);
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_modify_success"));
                ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
            } else {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_modify_failed") + ":" + errorMessage);
            }
        }
    };
}

/*
 * Resets a forgotten password with a code mailed to the account's email. The get-code text asks the
 * server to mail a code; the reset button checks the email format, that a code was entered, the new
 * password's length and that both new passwords are equal, then checks the code and sets the new
 * password. Requests run on a worker thread, like BindEmailDialog's, and hand their result code to
 * handler on the main thread, which shows a toast. After a reset the pair is saved as the last
 * account, so the email login dialog that opens next is prefilled with it. Back, by the back text or
 * the back key, returns to the email login dialog.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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

public class RetrievePasswordDialog extends BaseDialog implements View.OnClickListener {
    /** msg.what of the two requests; msg.arg1 carries the server code. */
    private static final int GET_CODE = 1;
    private static final int RETRIEVE = 2;

    private EditText et_retrieve_email;
    private EditText et_retrieve_code;
    private EditText et_retrieve_password;
    private EditText et_retrieve_password_again;
    private TextView tv_retrieve_get_code;
    private TextView tv_retrieve_back;
    private Button btn_retrieve_password;
    /** Written by onClick and the worker, read by the handler, as in BindEmailDialog. */
    private String errorMessage = "";
    private String email = "", code = "", password = "";
    private Context mContext;

    public RetrievePasswordDialog(Context context) {
        super(TYPE.LOGIN_DIALOG, context);
        this.mContext = context;
    }

    private void bindViews() {
        et_retrieve_email = findViewById(uiUtils.getResId("et_retrieve_email", "id"));
        et_retrieve_code = findViewById(uiUtils.getResId("et_retrieve_code", "id"));
        et_retrieve_password = findViewById(uiUtils.getResId("et_retrieve_password", "id"));
        et_retrieve_password_again = findViewById(uiUtils.getResId("et_retrieve_password_again", "id"));
        tv_retrieve_get_code = findViewById(uiUtils.getResId("tv_retrieve_get_code", "id"));
        tv_retrieve_back = findViewById(uiUtils.getResId("tv_retrieve_back", "id"));
        btn_retrieve_password = findViewById(uiUtils.getResId("btn_retrieve_password", "id"));
        // The account the email login dialog showed.
        et_retrieve_email.setText(ControlCenter.getInstance().getGameData().currentAccount.getFirst());
        tv_retrieve_get_code.setOnClickListener(this);
        tv_retrieve_back.setOnClickListener(this);
        btn_retrieve_password.setOnClickListener(this);
        maskPassword(et_retrieve_password);
        maskPassword(et_retrieve_password_again);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
    }

    @Override
    public void onClick(View v) {
        if (v == tv_retrieve_back) {
            ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
            return;
        }
        email = et_retrieve_email.getText().toString().trim();
        if (v == tv_retrieve_get_code) {
            if (!CheckUtil.checkEmail(email)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_email"));
                return;
            }
            new RequestThread(GET_CODE).start();
        } else if (v == btn_retrieve_password) {
            code = et_retrieve_code.getText().toString().trim();
            password = et_retrieve_password.getText().toString().trim();
            String confirmPassword = et_retrieve_password_again.getText().toString().trim();
            if (!CheckUtil.checkEmail(email)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_email"));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_code"));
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
            new RequestThread(RETRIEVE).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_retrieve_password", "layout"));
        bindViews();
    }

    private class RequestThread extends Thread {
        private final int request;

        RequestThread(int request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Stays 0 when the reply has no state or the call throws: the failure branch.
            int result = 0;
            try {
                ApiResponse response;
                if (request == GET_CODE) {
                    response = ControlCenter.getInstance().getApiClient().getEmailCode(email);
                } else {
                    // The code is checked first; the password is set only for a valid code.
                    response = ControlCenter.getInstance().getApiClient().checkEmailCode(email, code);
                    if (response != null && response.state != null && response.state.optInt("code", 0) == 1) {
                        response = ControlCenter.getInstance().getApiClient().retrievePassword(email, password, code);
                    }
                }
                if (response != null && response.state != null) {
                    result = response.state.optInt("code", 0);
                    errorMessage = response.state.optString("msg");
                }
            } catch (Exception e) {
                errorMessage = uiUtils.getString("com_bratevio_sdk_tip_network_exception");
                LogUtil.e(errorMessage);
                e.printStackTrace();
            }
            handler.sendMessage(handler.obtainMessage(request, result, 0));
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_CODE) {
                if (msg.arg1 == 1) {
                    ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_code_sent"));
                } else {
                    ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_code_failed") + ":" + errorMessage);
                }
            } else if (msg.arg1 == 1) {
                GameData gameData = ControlCenter.getInstance().getGameData();
                ChannelUtils.saveAccount(mContext, gameData.channelList, email, password);
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_retrieve_success"));
                ControlUI.getInstance().showDialogOfType(mContext, ControlUI.DIALOG_TYPE.LOGIN_EMAIL, "");
            } else {
                ControlCenter.getInstance().showToast(uiUtils.getString("com_bratevio_sdk_tip_retrieve_failed") + ":" + errorMessage);
            }
        }
    };
}

/*
 * Lets the player attach an email and password to the current account. A bind click checks
 * password length and the confirmation match on the UI thread, then BindRequestThread calls the
 * user API off that thread. The worker hands the result code to handler, which runs on the thread
 * that built the dialog. The email, password and errorMessage fields are shared: onClick and the
 * worker write them and the handler reads them. On code 1 the pair becomes the current account and
 * is saved; any other code shows a failure message with the server text.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevio.sdk.inner.base.GameData;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.BaseDialog;
import com.bratevio.sdk.inner.ui.uiUtils;

import app.helper.ChannelUtils;
import model.ApiResponse;

public class BindEmailDialog extends BaseDialog implements View.OnClickListener {

    private EditText et_bind_email;
    private EditText et_bind_password;
    private EditText reset_psd;
    private ImageView iv_bind_email_back;
    private TextView tv_bind_treaty;
    private Button btn_bind;
    private String errorMessage = "";
    /**
     * Kept in fields rather than locals so the worker thread and the handler see the values from
     * the last click that passed the checks.
     */
    private String email = "",password = "",confirmPassword = "";
    final boolean[] initialized = {true};
    private Context mContext;
    public BindEmailDialog(Context context) {
        super(TYPE.LOGIN_DIALOG,context);
        this.mContext = context;
    }

    private void bindViews(){
        et_bind_email = findViewById(uiUtils.getResId("et_bind_email","id"));
        et_bind_password = findViewById(uiUtils.getResId("et_bind_password","id"));
        reset_psd = findViewById(uiUtils.getResId("reset_psd","id"));
        iv_bind_email_back = findViewById(uiUtils.getResId("iv_bind_email_back","id"));
        tv_bind_treaty = findViewById(uiUtils.getResId("tv_bind_treaty","id"));
        btn_bind = findViewById(uiUtils.getResId("btn_bind","id"));
        initialized[0] = true;
        iv_bind_email_back.setOnClickListener(this);
        tv_bind_treaty.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        maskPassword(et_bind_password);
        maskPassword(reset_psd);
    }

    @Override
    public void onClick(View v) {
        if (v == iv_bind_email_back){
            dismiss();
        } else if (v == tv_bind_treaty){
            showTreaty();
        } else if (v == btn_bind){
            String email = et_bind_email.getText().toString().trim();
            String password =et_bind_password.getText().toString().trim();
            String confirmPassword = reset_psd.getText().toString().trim();
            // Only the password is checked; the email is sent as typed after trimming, with no
            // format check here.
            if (!ChannelUtils.isLengthValid(password)) {
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_tip_psd", "string",
                        mContext.getPackageName())));
                return;
            }
            if (!confirmPassword.equals(password)) {
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_tip_no_equal", "string",
                        mContext.getPackageName())));
                return;
            }

            this.email = email;
            this.password = password;
            this.confirmPassword = confirmPassword;

            //发起绑定邮箱
            new BindRequestThread().start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(uiUtils.getResId("com_bratevio_sdk_bind_email", "layout"));
        bindViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // With focus, hides the status and navigation bars in sticky immersive mode and lays
            // content out as if they were absent. Without focus, only the fullscreen window flag
            // is set.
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

    private class BindRequestThread extends  Thread{
        @Override
        public void run() {
            // Stays 0 when the reply is null, has no state or no code, or the call throws, so
            // every such case takes the failure branch.
            int code = 0;
            try{
                ApiResponse response = ControlCenter.getInstance().getApiClient().bindEmail(email,password);
                if(response != null && response.state != null){
                    code = response.state.optInt("code",0);
                    // When the reply is null, errorMessage keeps whatever an earlier attempt left,
                    // initially empty.
                    errorMessage = response.state.optString("msg");
                }
            }catch (Exception e){
                errorMessage = mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_bind_exception", "string",
                        mContext.getPackageName()));
                LogUtil.e(errorMessage);
                e.printStackTrace();

            }
            // The code becomes msg.what, so all UI work happens in the handler rather than on this
            // thread.
            handler.sendEmptyMessage(code);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the dialog, so
     * handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                final GameData currentGameInfo = ControlCenter.getInstance().getGameData();
                // The saved pair is the trimmed email and password from the click, written into
                // currentAccount and then into the stored account list.
                ControlUI.getInstance().hideDialog();
                currentGameInfo.currentAccount.setFirst(email);
                currentGameInfo.currentAccount.setSecond(password);
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_bind_success", "string",
                        mContext.getPackageName())));
                ChannelUtils.saveAccount(mContext, currentGameInfo.channelList, email, password);
            } else {
                ControlCenter.getInstance().showToast(mContext.getString(mContext.getResources().getIdentifier("com_bratevio_sdk_bind_failed", "string",
                        mContext.getPackageName())) + ":" + errorMessage);
            }
        }
    };
}

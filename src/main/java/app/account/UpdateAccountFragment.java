/*
 * Collects an email and a password entered twice, and submits an account upgrade. Each password
 * field can toggle masking through its eye icon. Views are resolved by resource name in
 * onViewCreated, and onClick picks the action by comparing the clicked view with the stored
 * fields. submitAccountUpgrade checks the input and calls NetworkManager.upgradeAccount behind a
 * progress dialog. On success it stores the email in the current session and fires the user-centre
 * callback after a second.
 */
package app.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.helper.ChannelUtils;
import callback.ResultCallback;

import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

import org.json.JSONObject;

public class UpdateAccountFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mPasswordEditText2;

    private ImageView eye1;
    private ImageView eye2;

    private TextView next;

    /**
     * True means the next eye click shows that password field as visible text and deselects the
     * eye; false means the next click masks it and selects the eye. Both start as true.
     */
    final boolean[] showPassword = new boolean[]{true};
    final boolean[] showPassword2 = new boolean[]{true};

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Layout and ids are looked up by name, so resources with these exact names must be
        // present in the host app.
        View view = layoutInflater.inflate(uiUtils.getResId("com_bratevio_sdk_user_update", "layout"), viewGroup, false);
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmailEditText = view.findViewById(uiUtils.getResId("com_bratevio_user_update_email", "id"));
        mPasswordEditText = view.findViewById(uiUtils.getResId("com_bratevio_user_update_psd", "id"));
        mPasswordEditText2 = view.findViewById(uiUtils.getResId("com_bratevio_user_update_psd1", "id"));

        eye1 = view.findViewById(uiUtils.getResId("com_bratevio_user_update_eye", "id"));
        eye2 = view.findViewById(uiUtils.getResId("com_bratevio_user_update_eye1", "id"));

        next = view.findViewById(uiUtils.getResId("com_bratevio_user_update_update", "id"));

        // One shared listener for all three views; onClick separates them by identity.
        eye1.setOnClickListener(this);
        eye2.setOnClickListener(this);
        next.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // A click from a view other than these three matches no branch and is ignored.
        if (view == eye1) {
            if (showPassword[0]) {
                mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eye1.setSelected(false);
                showPassword[0] = false;
            } else {
                mPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eye1.setSelected(true);
                showPassword[0] = true;
            }

        } else if (view == eye2) {
            if (showPassword2[0]) {
                mPasswordEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                eye2.setSelected(false);
                showPassword2[0] = false;
            } else {
                mPasswordEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                eye2.setSelected(true);
                showPassword2[0] = true;
            }
        } else if (view == next) {
            submitAccountUpgrade();
        }
    }


    private void submitAccountUpgrade() {
        String email = this.mEmailEditText.getText().toString().trim();
        String password = this.mPasswordEditText.getText().toString().trim();
        String password2 = this.mPasswordEditText2.getText().toString().trim();
        // Any blank field, the email included, stops here with one shared toast, before the
        // passwords are compared.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(password2)) {
            Toast.makeText(getActivity(), "請填寫郵箱或者密碼", Toast.LENGTH_SHORT).show();
            return;
        }
        // Equality is checked before length, so two different too-short entries get the mismatch
        // toast rather than the format one.
        if (!password.equals(password2)) {
            Toast.makeText(getActivity(), "密碼不一致！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both branches show the same format toast; the entries are equal by now, so the second
        // check sees the same string as the first.
        if (!ChannelUtils.isLengthValid(password)) {
            Toast.makeText(getActivity(), "密碼必須為6-16位字母或數字！", Toast.LENGTH_SHORT).show();
            return;
        } else if (!ChannelUtils.isLengthValid(password2)) {
            Toast.makeText(getActivity(), "密碼必須為6-16位字母或數字！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The progress dialog is dismissed in both the failure and the success callback.
            ControlUI.getInstance().showMessageDialog(getActivity(), "賬戶升級中...");
            final Activity activity = getActivity();
            NetworkManager.getInstance().upgradeAccount(email, password, password2, new ResultCallback<JSONObject>() {
                @Override
                public void onFailure(int code, final String message, String detail) {
                    // Dialog and toast work is moved onto the UI thread, as Android requires for
                    // view changes.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(getActivity(), message);
                        }
                    });
                }
                @Override
                public void onSuccess(JSONObject result) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(getActivity(), "賬戶升級成功");
                            // The session account gets the trimmed email only after the server
                            // reports success, so a failed upgrade leaves the session unchanged.
                            ControlCenter.getInstance().getGameData().currentAccount.setFirst(email);
                            // Created on the UI thread, this Handler runs the callback there after
                            // 1000 ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The static callback may be unset, so it is checked for null
                                    // before it receives 0.
                                    UserCenterFragment.Callback userCenterCallback = UserCenterFragment.callback;
                                    if (userCenterCallback != null) {
                                        userCenterCallback.onClick(0);
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
            });
        }
    }

}

/*
 * Shows a form for the current password and two entries of a new one, and submits the change. Each
 * field can switch between masked and visible text through its eye icon. onCreateView inflates the
 * layout by name through uiUtils, and onViewCreated finds the fields and registers this fragment
 * as the single click listener for the three eyes and the submit button. onClick picks the action
 * by comparing the clicked view with those fields. A submit is checked locally, sent through
 * NetworkManager.changePassword behind a progress dialog, and on success clears the form and fires
 * the user-centre callback a second later.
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

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from onCreateView; the views below are read from the view passed to onViewCreated
     * instead.
     */
    private View rootView;
    private EditText mOldPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mNewPasswordEditText2;
    /**
     * Each one-element array holds the state of one field. True means the next eye click switches
     * the field to the visible password type and deselects the eye. False means the next click
     * masks it again and selects the eye. All three start as true.
     */
    final boolean [] showOldPassword = new boolean[]{true};
    final boolean [] showNewPassword = new boolean[]{true};
    final boolean [] showNewPassword2 = new boolean[]{true};

    private ImageView oldPasswordEye,  mNewPasswordEye, mNewPasswordEye2;
    private TextView change;

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Layout and view ids are resolved by name at runtime, so resources with these exact names
        // must be present in the host app.
        View view = layoutInflater.inflate(uiUtils.getResId("com_bratevio_sdk_user_changepsd", "layout"), viewGroup, false);
        rootView = view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mOldPasswordEditText = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_psd", "id"));
        mNewPasswordEditText = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_psd1", "id"));
        mNewPasswordEditText2 = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_psd2", "id"));
        
        oldPasswordEye = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_eye", "id"));
        mNewPasswordEye = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_eye1", "id"));
        mNewPasswordEye2 = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_eye2", "id"));
        change = view.findViewById(uiUtils.getResId("com_bratevio_user_changepsd_change", "id"));
        
        // All four clickable views share this fragment as their listener, so onClick has to tell
        // them apart.
        oldPasswordEye.setOnClickListener(this);
        mNewPasswordEye.setOnClickListener(this);
        mNewPasswordEye2.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The comparison is by identity against the exact View objects found in onViewCreated. A
        // click from any other view matches no branch and does nothing.
        if (view == oldPasswordEye) {
            if (showOldPassword[0]) {
                mOldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                oldPasswordEye.setSelected(false);
                showOldPassword[0] = false;
            } else {
                mOldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                oldPasswordEye.setSelected(true);
                showOldPassword[0] = true;
            }
        } else if (view == mNewPasswordEye) {
            if (showNewPassword[0]) {
                mNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                mNewPasswordEye.setSelected(false);
                showNewPassword[0] = false;
            } else {
                mNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                mNewPasswordEye.setSelected(true);
                showNewPassword[0] = true;
            }
        } else if (view == mNewPasswordEye2) {


            if (showNewPassword2[0]) {
                mNewPasswordEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                mNewPasswordEye2.setSelected(false);
                showNewPassword2[0] = false;
            } else {
                mNewPasswordEditText2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                mNewPasswordEye2.setSelected(true);
                showNewPassword2[0] = true;
            }
        } else if (view == change) {
          submitPasswordChange();
        }
    }

    private void submitPasswordChange() {
        // All three entries are trimmed first, so surrounding spaces never count toward the checks
        // or reach the server. For example, " abc123 " is checked and sent as "abc123".
        String oldPassword = mOldPasswordEditText.getText().toString().trim();
        String newPassword = mNewPasswordEditText.getText().toString().trim();
        String newPassword2 = mNewPasswordEditText2.getText().toString().trim();
        // Only the old password is tested for emptiness; the two new entries are screened solely
        // by ChannelUtils.isLengthValid below.
        if (TextUtils.isEmpty(oldPassword)) {
            Toast.makeText(getActivity(), "舊密碼不能為空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both new entries must pass the length check before equality is tested. If either fails,
        // the whole block is skipped and control reaches the format toast at the end.
        if (ChannelUtils.isLengthValid(newPassword) && ChannelUtils.isLengthValid(newPassword2)) {
            if (!newPassword.equals(newPassword2)) {
                Toast.makeText(getActivity(), "新密碼不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog opened here is closed in both the failure and the success
            // callback, so each branch must dismiss it.
            ControlUI.getInstance().showMessageDialog(getActivity(), "修改密碼中...");
            final Activity activity = getActivity();
            // Both new entries are passed on, and they are equal by this point.
            NetworkManager.getInstance().changePassword(oldPassword, newPassword, newPassword2, new ResultCallback<JSONObject>() {
                
                @Override
                public void onFailure(int code, final String message, String detail) {
                    // Dialog and toast work is posted to the UI thread, which Android requires for
                    // view changes, so this callback works on whichever thread NetworkManager
                    // calls it from.
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            // Only the server's message is shown; code and detail are not used.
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
                            ControlCenter.getInstance().showToast(getActivity(), "密碼修改成功");
                            // Once the form is cleared, a second tap on change stops at the
                            // empty-old-password toast.
                            mOldPasswordEditText.setText("");
                            mNewPasswordEditText.setText("");
                            mNewPasswordEditText2.setText("");
                            // A Handler created without arguments binds to the current thread's
                            // looper, here the UI thread. The callback below therefore runs there
                            // 1000 ms later, after the success toast has been shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // UserCenterFragment.callback is a static field that may be
                                    // unset, hence the null check; the 0 is passed through
                                    // unchanged.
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
            // Returning here leaves the format toast below only for the case where a new entry
            // fails the length check.
            return;
        }
        Toast.makeText(getActivity(), "密碼必須為6-16位字母或數字！", Toast.LENGTH_SHORT).show();
    }
}

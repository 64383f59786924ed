/*
 * Shows the account menu and turns taps into local actions or numbered requests to the hosting
 * activity through a static Callback. onAttach casts the host activity to Callback, and onDetach
 * clears it only if that activity is still the registered one. Upgrade and password change are
 * gated on whether the user's getIsbind value equals "0", binding is always forwarded, switching
 * opens a logout confirmation, and privacy opens a dialog.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

/**  个人中心 Fragment */
public class UserCenterFragment extends Fragment implements View.OnClickListener {
    /** 回调接口 */
    public static Callback callback;

    private View              rootView;       // 根视图
    private RelativeLayout    upgradeItem;    // 升级账号项
    private RelativeLayout    bindItem;       // 绑定手机项
    private RelativeLayout    changePwdItem;  // 修改密码项
    /**
     * This item has no icon counterpart, so only the row itself opens the logout dialog.
     */
    private RelativeLayout    switchItem;     // 切换账号项
    private RelativeLayout    privacyItem;    // 隐私政策项
    private ImageView         upgradeIcon;    // 升级图标
    private ImageView         bindIcon;       // 绑定图标
    private ImageView         changePwdIcon;  // 修改密码图标
    private ImageView         privacyIcon;    // 隐私政策图标

    /**
     * 显示注销确认对话框
     */
    public void showCancelDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        // Buttons are set on the created dialog rather than on the builder, so both listeners can
        // close over alertDialog and dismiss it.
        final AlertDialog alertDialog = builder.create();

        alertDialog.setTitle("提示");
        alertDialog.setMessage("你確定要註銷本賬號嗎？");
        // Confirm sits in the neutral slot and cancel in the positive slot; confirm logs out
        // through ControlCenter and then finishes the host activity.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "確定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        // 关闭对话框
                        alertDialog.dismiss();

                        // 执行注销操作
                        ControlCenter.getInstance().logout();
                        // getActivity is read when the button is pressed, which needs the fragment
                        // to still be attached.
                        getActivity().finish();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        // 关闭对话框
                        alertDialog.dismiss();
                    }
                });

        // 显示对话框
        alertDialog.show();
    }

    @Override
    public void onAttach(final Activity activity) {
        // After super.onAttach, getActivity returns the host, which is cast to Callback; a host
        // that does not implement the interface makes attachment throw ClassCastException.
        super.onAttach(activity);

        // 设置回调接口
        callback = (Callback) getActivity();
    }

    @Override
    public void onDetach() {
        // Cleared only if no newer activity has set it, so the destroyed one is not kept
        if (callback == getActivity()) {
            callback = null;
        }
        super.onDetach();
    }

    @Override
    public void onClick(final View view) {
        // Each action accepts a tap on its row or its icon; the listeners registered in
        // onViewCreated route both here.
        if (view == upgradeItem || view == upgradeIcon) {
            // 升级账号功能
            LogUtil.e("123");
            // A value of "0" allows the upgrade request, type 1; any other value gets a toast
            // instead, and equals is called on the returned value, so it must not be null.
            if (ControlCenter.getInstance().getGameData().user.getIsbind().equals("0")) {
                if (UserCenterFragment.callback != null) {
                    // Null-checked because the static callback is cleared on detach.
                    UserCenterFragment.callback.onClick(1);
                }
            } else {
                ControlCenter.getInstance().showToast(this.getActivity(), "賬號已升級，無需再次升級");
            }
        } else if (view == bindItem || view == bindIcon) {
            // 绑定手机功能
            if (UserCenterFragment.callback != null) {
                // Binding is forwarded as type 2 with no condition checked here.
                UserCenterFragment.callback.onClick(2);
            }
        } else if (view == changePwdItem || view == changePwdIcon) {
            // 修改密码功能
            if (!ControlCenter.getInstance().getGameData().user.getIsbind().equals("0")) {
                if (UserCenterFragment.callback != null) {
                    UserCenterFragment.callback.onClick(3);
                }
            } else {
                ControlCenter.getInstance().showToast(this.getActivity(), "當前帳號類型無法修改密碼，請先升級帳號。");
            }
        } else if (view == switchItem) {
            // 切换账号功能
           showCancelDialog();
        } else if (view == privacyItem || view == privacyIcon) {
            // 隐私协议
            ControlUI.getInstance().showPrivacyDialog(this.getActivity(), "1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layouts and ids are resolved by name at runtime through uiUtils.getResId.
        rootView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_user_center", "layout"),
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化视图组件
        upgradeItem = (RelativeLayout) view.findViewById(uiUtils.getResId("com_bratevio_center_updata", "id"));
        bindItem = (RelativeLayout) view.findViewById(uiUtils.getResId("com_bratevio_center_bindp", "id"));
        changePwdItem = (RelativeLayout) view.findViewById(uiUtils.getResId("com_bratevio_center_changepsd", "id"));
        switchItem = (RelativeLayout) view.findViewById(uiUtils.getResId("com_bratevio_center_swich", "id"));
        upgradeIcon = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_center_updata_iv", "id"));
        bindIcon = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_center_bindp_iv", "id"));
        changePwdIcon = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_center_changepsd_iv", "id"));
        privacyItem = (RelativeLayout) view.findViewById(uiUtils.getResId("com_bratevio_center_yinsi", "id"));
        privacyIcon = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_center_yinsi_iv", "id"));

        // 设置点击监听器
        upgradeItem.setOnClickListener(this);
        // All nine views registered here route to the single onClick above.
        bindItem.setOnClickListener(this);
        changePwdItem.setOnClickListener(this);
        switchItem.setOnClickListener(this);
        upgradeIcon.setOnClickListener(this);
        bindIcon.setOnClickListener(this);
        changePwdIcon.setOnClickListener(this);
        privacyIcon.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
    }

    /** 个人中心回调接口 */
    public interface Callback {
        /**
         * 点击回调方法
         * @param type 点击类型：1-升级账号 2-绑定手机 3-修改密码
         */
        void onClick(int type);
    }
}

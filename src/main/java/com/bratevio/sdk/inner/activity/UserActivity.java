/*
 * Shows the user account center. On creation it loads the account through
 * NetworkManager.getUsername, stores the parsed fields as a UserInfo on the ControlCenter session,
 * and shows the username in the header. Four account fragments sit in a NoScrollViewPager, and
 * UserCenterFragment moves between them through the onClick(int) callback, which also sets the
 * title. Back returns to page 0 from other pages and finishes from page 0, while close always
 * finishes. A loading dialog opens before the request and is dismissed in both result branches.
 */
package com.bratevio.sdk.inner.activity;

import app.ui.adapter.FragmentListPagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.BindPhoneFragment;
import app.account.ChangePasswordFragment;
import app.account.UpdateAccountFragment;
import app.account.UserCenterFragment;

import com.bratevio.sdk.inner.base.UserInfo;
import com.bratevio.sdk.inner.fragment.NoScrollViewPager;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserActivity extends FragmentActivity implements View.OnClickListener, UserCenterFragment.Callback {

    private NoScrollViewPager viewPager;
    private TextView com_bratevio_center_title, com_bratevio_center_acc;
    private LinearLayout com_bratevio_center_back;
    private RelativeLayout com_bratevio_center_close;
    private FragmentListPagerAdapter adapter;
    private List<Fragment> list;
    private ImageView com_bratevio_center_defult;
    /**
     * Page index of the pager. The fragment callback sets it, and back resets it to 0.
     */
    int currentIndex = 0;

    /**
     * The dialog opened here stays up until one of the two callbacks dismisses it on the UI
     * thread.
     */
    private void initData() {
        ControlUI.getInstance().showMessageDialog(this, "獲取賬號信息中...");
        NetworkManager.getInstance().getUsername(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, final String message, String detail) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        // The callback's message is shown as the toast text.
                        Toast.makeText(UserActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Every field is read with optString, so a missing key becomes an empty string in
                // UserInfo.
                JSONObject jsonData = jsonObject.optJSONObject("data");
                UserInfo info = new UserInfo();
                String xdduid = jsonData.optString("xdduid");
                final String username = jsonData.optString("username");
                String email = jsonData.optString("email");
                String isbind = jsonData.optString("isbind");
                String areaCode = jsonData.optString("areaCode");
                String phoneNumber = jsonData.optString("phoneNumber");
                info.setXdduid(xdduid);
                info.setEmail(email);
                info.setUsername(username);
                info.setIsbind(isbind);
                info.setAreaCode(areaCode);
                info.setPhoneNumber(phoneNumber);
                // The session's whole profile, user, is replaced with a fresh object, so fields missing
                // from this response are stored as empty strings rather than kept from before.
                ControlCenter.getInstance().getGameData().user = info;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        // The header shows the username only after a successful load; on failure
                        // it keeps its layout text.
                        com_bratevio_center_acc.setText("帳號：" + username);
                    }
                });
            }
        });
    }

    private void initView() {
        viewPager = (NoScrollViewPager) findViewById(uiUtils.getResId("com_bratevio_center_viewpage", "id"));
        com_bratevio_center_back = (LinearLayout) findViewById(uiUtils.getResId("com_bratevio_center_back", "id"));
        com_bratevio_center_title = (TextView) findViewById(uiUtils.getResId("com_bratevio_center_title", "id"));
        com_bratevio_center_acc = (TextView) findViewById(uiUtils.getResId("com_bratevio_center_acc", "id"));
        com_bratevio_center_close = (RelativeLayout) findViewById(uiUtils.getResId("com_bratevio_center_close", "id"));
        com_bratevio_center_defult = (ImageView) findViewById(uiUtils.getResId("com_bratevio_center_defult", "id"));
        com_bratevio_center_back.setOnClickListener(this);
        com_bratevio_center_close.setOnClickListener(this);
    }

    private void setFragment() {
        list = new ArrayList<>();
        list.add(new UserCenterFragment());
        list.add(new UpdateAccountFragment());
        list.add(new BindPhoneFragment());
        list.add(new ChangePasswordFragment());
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(int index) {
        LogUtil.e("789");
        // Indexes 0 to 3 match the four pages in setFragment. For any other value the pager is
        // still moved but the title is left as it was.
        currentIndex = index;
        viewPager.setCurrentItem(currentIndex);
        if (index == 0) {
            com_bratevio_center_title.setText("個人中心");
        } else if (index == 1) {
            com_bratevio_center_title.setText("升級賬號");
        } else if (index == 2) {
            com_bratevio_center_title.setText("綁定手機號");
        } else if (index == 3) {
            com_bratevio_center_title.setText("修改密碼");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == com_bratevio_center_back) {
            if (currentIndex != 0) {
                currentIndex = 0;
                viewPager.setCurrentItem(currentIndex);
                com_bratevio_center_title.setText("個人中心");
            } else {
                finish();
            }
        } else if (view == com_bratevio_center_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(uiUtils.getResId("com_bratevio_sdk_user_activity", "layout"));
        // initView must run first, because the request's callbacks write to
        // com_bratevio_center_acc, which is only looked up there.
        initView();
        initData();
        setFragment();
    }
}

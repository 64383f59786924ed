/*
 * Shows either a phone-binding form or a read-only summary of the bound number, chosen in
 * onViewCreated by whether the current user already has a phone number. The form sends an SMS code
 * request and then a bind request through NetworkManager, and each callback returns to the UI
 * thread through the activity captured at send time. A successful code request starts a Timer that
 * posts one message per second to tickHandler. The handler recomputes the seconds left in a
 * 120-second window from countdownStart and updates the get-code button. The area code comes from
 * a six-entry popup list whose adapter writes the chosen code back into areaCode.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.helper.ChannelUtils;
import callback.ResultCallback;
import com.bratevio.sdk.inner.base.QuhaoInfo;
import com.bratevio.sdk.inner.fragment.TextColor;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 綁定手機
 *
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener {
    private View                rootView;                   // 根布局
    private LinearLayout        bindLayout;                 // 綁定手機佈局
    private TextView            areaCodeText;               // 區號
    private ImageView           areaArrow;                  // 區域選擇下拉箭頭
    private EditText            phoneInput;                 // 手機號碼輸入框
    private EditText            codeInput;                  // 驗證碼輸入框
    TextView getCodeButton;            // 獲取驗證碼按鈕
    private TextView            bindButton;                 // 綁定按鈕
    private LinearLayout        boundLayout;                // 已綁定佈局
    private TextView            statusText;                 // 狀態文字
    private TextView            boundPhoneText;             // 綁定手機文字
    private View                areaAnchor;                 // 區號選擇錨點
    private PopupWindow         areaPopup;                  // 區號列表彈窗
    /**
     * Rebuilt with six fixed entries on every onViewCreated; the adapter reads it directly, so its
     * order sets both the reversed popup order and the default selection at index 0.
     */
    public ArrayList<QuhaoInfo> areaCodes = new ArrayList<>(); // 區號資料列表
    /**
     * Set by createItemView to the label of the row it just built; the adapter copies it into a
     * holder right after that call, so it only reflects the most recently created row.
     */
    private TextView            areaItemText;               // 區號列表項文字
    private AreaAdapter         areaAdapter;                // 區號列表適配器
    /**
     * Set true by showAreaPopup when it shows the popup, and false when showAreaPopup or an item
     * click dismisses it.
     */
    private boolean             popupShowing = false;       // 彈窗顯示狀態
    private ListView                      areaList;                   // 區號列表視圖
    /**
     * Starts empty and is set to the first stored entry in onViewCreated; requestCode reads it
     * when sending, and bindPhone copies it at send time.
     */
    private String              areaCode = "";              // 當前選中的區號
    // 驗證碼倒計時
    Timer countdownTimer;
    /** 驗證碼發送時間（毫秒） */
    public long countdownStart = 0;
    /**
     * Shared message code: the timer task sends an empty message with this what, and tickHandler
     * ignores any message whose what differs.
     */
    public int  tickWhat       = 0;

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructs the fragment; the Timer thread cannot touch views, so it only posts here.
     */
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != tickWhat) return;
            // Remaining time is recomputed from countdownStart on every tick rather than
            // decremented, so late ticks do not drift; e.g. 45,300 ms after the start, diff is
            // 74,700 and sec is 74.
            long diff = (countdownStart + 120000) - System.currentTimeMillis();
            int  sec = (int) (diff / 1000);
            updateCountdown(sec);
            // Integer division makes sec 0 once less than a second remains; by then
            // updateCountdown has reset the button, so the timer is cancelled to stop further
            // ticks.
            if (sec <= 0 && countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
    };

    /**
     * 創建區號列表項視圖
     */
    private LinearLayout createItemView(Context context) {
        // Builds a horizontal row in which an empty spacer takes 1 part and the text column takes
        // 10 parts of the width, so the label is indented by one eleventh of the row.
        LinearLayout outerLayout = new LinearLayout(context);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout innerLayout = new LinearLayout(context);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // Kept in the field rather than returned, so the caller has to read areaItemText straight
        // after this call to get this row's label.
        areaItemText = new TextView(context);
        areaItemText.setTextColor(0xC0000000);
        areaItemText.setTextSize(14);

        innerLayout.addView(areaItemText);
        outerLayout.addView(new View(context), weightParams(1));
        outerLayout.addView(innerLayout, weightParams(10));
        return outerLayout;
    }

    /**
     * 創建權重佈局參數
     */
    protected LinearLayout.LayoutParams weightParams(float weight) {
        // A width of 0 with a weight makes LinearLayout split the horizontal space by weight ratio
        // instead of by measured content.
        return new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layouts and ids are resolved by name at runtime through uiUtils.getResId, with the
        // resource type given as the second argument.
        rootView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_user_bindp", "layout"),
                container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindLayout       = (LinearLayout) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_ll", "id"));
        areaCodeText     = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_quhao", "id"));
        areaArrow        = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_quhaoxuanze", "id"));
        phoneInput       = (EditText) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_phone", "id"));
        codeInput        = (EditText) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_code", "id"));
        getCodeButton    = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_getcode", "id"));
        bindButton       = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_bind", "id"));

        boundLayout      = (LinearLayout) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_ll1", "id"));
        statusText       = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_zhuangtai", "id"));
        boundPhoneText   = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_shouji", "id"));
        areaAnchor       = view.findViewById(uiUtils.getResId("com_bratevio_user_bindp_view", "id"));

        // 判斷是否已綁定手機
        if (!TextUtils.isEmpty(ControlCenter.getInstance().getGameData().user.getPhoneNumber())) {
            boundLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);

            String statusStr = "當前狀態：已綁定";
            // The coloured span starts at the offset ChannelUtils.indexOf returns and ends after
            // the word's length, so the literal here and in setSpan must change together.
            int start = ChannelUtils.indexOf(statusStr, "已綁定");
            SpannableString spannable = new SpannableString(statusStr);
            spannable.setSpan(new TextColor(Color.parseColor("#FFFD6B00")), start, start + "已綁定".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            statusText.setText(spannable);

            String boundStr = "綁定手機：";
            // Display form is area code, hyphen, then number, e.g. 852-12345678, and the span
            // colours exactly that part after the label.
            String areaPhone = ControlCenter.getInstance().getGameData().user.getAreaCode() + "-" +  ControlCenter.getInstance().getGameData().user.getPhoneNumber();
            boundStr = boundStr + areaPhone;
            int boundStart = ChannelUtils.indexOf(boundStr, areaPhone);
            LogUtil.e("11111:" + boundStart);
            SpannableString spannable2 = new SpannableString(boundStr);
            spannable2.setSpan(new TextColor(Color.parseColor("#FFFD6B00")), boundStart,
                    boundStart + areaPhone.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            boundPhoneText.setText(spannable2);
        } else {
            // 未綁定手機，顯示綁定佈局
            bindLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
        }

        // 創建時調用，不發送驗證碼
        requestCode(null, true);

        // 填充區號列表數據
        if (areaCodes != null && areaCodes.size() > 0) {
            // The list field outlives the view, so clearing it keeps the list at six entries when
            // the view is recreated.
            areaCodes.clear();
        }

        // Each pass fills one entry by index; this is the stored order, and the popup shows it
        // reversed, so index 0 appears last.
        for (int i = 0; i < 6; i++) {
            QuhaoInfo quhaoInfo = new QuhaoInfo();

            if (i == 0) {
                quhaoInfo.setDiqu("臺灣");
                quhaoInfo.setQuhao("886");
            }
            if (i == 1) {
                quhaoInfo.setDiqu("香港");
                quhaoInfo.setQuhao("852");
            }
            if (i == 2) {
                quhaoInfo.setDiqu("馬來西亞");
                quhaoInfo.setQuhao("60");
            }

            if (i == 3) {
                quhaoInfo.setDiqu("新加坡");
                quhaoInfo.setQuhao("65");
            }

            if (i == 4) {
                quhaoInfo.setDiqu("澳門");
                quhaoInfo.setQuhao("853");
            }

            if (i == 5) {
                quhaoInfo.setDiqu("澳大利亞");
                quhaoInfo.setQuhao("61");
            }

            areaCodes.add(quhaoInfo);
        }

        // The default selection is the first stored entry, 886, which the popup lists in its last
        // row.
        areaCode = areaCodes.get(0).getQuhao();

        // All four views share this fragment's onClick, which dispatches by comparing the clicked
        // view.
        areaArrow.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        areaAnchor.setOnClickListener(this);
    }

    /**
     * 綁定手機
     */
    private void bindPhone() {
        // Both inputs are trimmed and checked in order, so an empty phone is reported before an
        // empty code and only one toast is shown.
        final String phoneNum = phoneInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNum)) {
            // 手機號碼不能為空
            ControlCenter.getInstance().showToast(this.getActivity(), "手機號不能為空");
        } else if (TextUtils.isEmpty(code)) {
            // 驗證碼不能為空
            ControlCenter.getInstance().showToast(this.getActivity(), "驗證碼不能為空");
        } else {
            // The progress dialog stays up until one of the two callbacks dismisses it on the UI
            // thread.
            ControlUI.getInstance().showMessageDialog(this.getActivity(), "綁定中");
            // The area code and the activity are taken when the request is sent, so the success
            // handler saves the code the server bound, even if the selection changes meanwhile.
            final String boundArea = areaCode;
            final Activity activity = getActivity();
            // The Integer payload passed to onSuccess is not read; only the fact of success
            // matters here.
            NetworkManager.getInstance().bindPhone(phoneNum, code, boundArea, new ResultCallback<Integer>() {
                @Override
                public void onFailure(int errorCode, String message, String extra) {
                    // Callbacks may arrive off the UI thread, so UI work is posted to the
                    // activity, which still posts after the fragment has been detached.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(BindPhoneFragment.this.getActivity(), message);
                        }
                    });
                }

                @Override
                public void onSuccess(Integer data) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(getActivity(), "手機綁定成功");
                            // The local user record is updated from the values captured at send
                            // time, so the summary built below and the check in a later
                            // onViewCreated both see the new binding.
                            ControlCenter.getInstance().getGameData().user.setPhoneNumber(phoneNum);
                            ControlCenter.getInstance().getGameData().user.setAreaCode(boundArea);

                            // The switch mirrors the bound branch of onViewCreated, so the summary
                            // appears without recreating the view.
                            boundLayout.setVisibility(View.VISIBLE);
                            bindLayout.setVisibility(View.GONE);

                            String statusStr = "當前狀態：已綁定";
                            int start = ChannelUtils.indexOf(statusStr, "已綁定");
                            SpannableString spannable = new SpannableString(statusStr);
                            spannable.setSpan(new TextColor(Color.parseColor("#FFFD6B00")), start, start + "已綁定".length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            statusText.setText(spannable);

                            String boundStr = "綁定手機：";
                            // Built from the captured values rather than the input fields, which
                            // may have been edited while the request was pending.
                            String areaPhone = boundArea + "-" +  phoneNum;
                            boundStr = boundStr + areaPhone;
                            int boundStart = ChannelUtils.indexOf(boundStr, areaPhone);
                            LogUtil.e("11111:" + boundStart);
                            SpannableString spannable2 = new SpannableString(boundStr);
                            spannable2.setSpan(new TextColor(Color.parseColor("#FFFD6B00")), boundStart,
                                    boundStart + areaPhone.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            boundPhoneText.setText(spannable2);
                        }
                    });
                }
            });
        }
    }

    /**
     * 更新倒計時顯示
     * @param remainingSeconds 剩餘秒數
     */
    private void updateCountdown(int remainingSeconds) {
        // Any value at or below zero restores the button, so a negative count from a late final
        // tick also resets it.
        if (remainingSeconds > 0) {
            getCodeButton.setText(remainingSeconds + "秒");
            // Disabled while counting, so no further code request can be started until the window
            // ends.
            getCodeButton.setEnabled(false);
        } else {
            getCodeButton.setText("獲取");
            getCodeButton.setEnabled(true);
        }
    }

    /**
     * 請求驗證碼
     * @param phoneNumber 手機號碼
     * @param onCreate 是否在創建時調用
     */
    private void requestCode(String phoneNumber, final boolean onCreate) {
        // The timestamp is taken before the request, so the countdown is measured from the tap
        // rather than from the server reply.
        final long                curTime = System.currentTimeMillis();

        if (onCreate) {
            // 創建時不發送請求
            return;
        }

        // Captured now because getActivity returns null once the fragment is detached, which may
        // happen before the callback runs.
        final Activity activity = getActivity();
        // The area code is read from the field at send time; the phone number arrives from onClick
        // already trimmed.
        NetworkManager.getInstance().requestSmsCode(areaCode, phoneNumber, new ResultCallback<Integer>() {
            @Override
            public void onFailure(int errorCode, String message, String extra) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enables the button so the user can retry after a failed request.
                        getCodeButton.setEnabled(true);
                        ControlCenter.getInstance().showToast(getActivity(), message);
                    }
                });
            }

            @Override
            public void onSuccess(Integer data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new timer starts only when more than 120,000 ms have passed since the
                        // recorded start; with countdownStart at 0 the first success qualifies,
                        // and a second success inside the window shows no toast and leaves the
                        // running countdown alone.
                        if (curTime - countdownStart > 120000) {
                            countdownStart = curTime;
                            countdownTimer = new Timer();
                            countdownTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the Timer's background thread, so it only posts;
                                    // delay 0 and period 1000 give an immediate first tick and
                                    // then one per second.
                                    tickHandler.sendEmptyMessage(tickWhat);
                                }
                            }, 0, 1000);
                            ControlCenter.getInstance().showToast(getActivity(), "驗證碼已發送");
                        }
                    }
                });
            }
        });
    }

    /**
     * 顯示區域選擇彈窗
     */
    private void showAreaPopup() {
        // With no entries there is nothing to list, so the call does nothing.
        if (areaCodes == null || areaCodes.size() < 1) {
            return;
        }

        // The popup is built on first use and reused; an item click sets it back to null, so the
        // next open builds a fresh one.
        if (areaPopup == null) {
            if (areaAdapter == null) {
                areaAdapter = new AreaAdapter();
            }

            areaList = new ListView(this.getActivity());
            // The eight corner radii are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom corners are rounded, with radius 15.
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(0xFAFFFFFF);
            // 設置圓角
            shapeDrawable.setCornerRadii(
                    new float[]{0, 0, 0, 0, 15, 15, 15, 15});
            // 設置描邊
            shapeDrawable.setStroke(1, 0xFFD2D2D2);

            areaList.setBackground(shapeDrawable);
            areaList.setDivider(new ColorDrawable(0xFFC0C3C4));
            areaList.setDividerHeight(1);

            // The width is read from the anchor when the popup is first built on a click, after
            // layout, so the list matches the area field's width.
            areaPopup = new PopupWindow(areaList, areaAnchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            areaList.setAdapter(areaAdapter);
            areaPopup.setBackgroundDrawable(new ColorDrawable());

            int popupAnimation = uiUtils.getResId("QuhaoMorePopupAnimation", "style");
            areaPopup.setAnimationStyle(popupAnimation);
            areaPopup.setOutsideTouchable(true);
        } else if (popupShowing) {
            areaPopup.dismiss();
            popupShowing = false;
            return;
        } else if (popupShowing) {
            return;
        }

        // Shown directly below the anchor, 1 pixel lower.
        areaPopup.showAsDropDown(areaAnchor, 0, 1);
        popupShowing = true;
    }

    /**
     * 檢查手機號是否為空
     */
    private boolean isPhoneEmpty() {
        // Whitespace-only input counts as empty because of the trim.
        return TextUtils.isEmpty(phoneInput.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        if (view == areaArrow) {
            // 區域選擇箭頭點擊
            showAreaPopup();
        } else if (view == getCodeButton) {
            // 獲取驗證碼按鈕點擊
            if (isPhoneEmpty()) {
                // The empty-phone check is done here, so requestCode itself never validates the
                // number.
                Toast.makeText(getActivity(), "請輸入手機!", Toast.LENGTH_SHORT).show();
            } else {
                String strPhone = phoneInput.getText().toString().trim();
                requestCode(strPhone, false);
            }
        } else if (view == bindButton) {
            // 綁定按鈕點擊
            bindPhone();
        }
    }

    /**
     * 區號列表適配器
     */
    class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the shared areaCodes list directly, so the list length and the row count
            // always agree.
            return areaCodes == null ? 0 : areaCodes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; the data for a row is found by indexing
            // areaCodes in reverse, as getView does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AreaAdapter.ItemHolder itemHolder;

            // New rows take their label from areaItemText, which createItemView has just set;
            // recycled rows find it again through the view tag.
            if (convertView == null) {
                itemHolder = new AreaAdapter.ItemHolder();
                convertView = createItemView(BindPhoneFragment.this.getActivity());
                itemHolder.label = areaItemText;
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (AreaAdapter.ItemHolder) convertView.getTag();
            }

            if (itemHolder != null) {
                // Rows map to list indices in reverse: with six entries, row 0 shows index 5 and
                // row 5 shows index 0.
                final int last  = areaCodes.size() - 1;

                // 列表倒序顯示區號
                if (areaCodes.get(last - position) == null) {
                    return null;
                }

                // 格式化區號顯示文字
                final String label = areaCodes.get(last - position).getDiqu() + "+" + areaCodes.get(last - position).getQuhao();
                convertView.setId(position);
                itemHolder.setPosition(position);
                itemHolder.label.setText(label);
                // A new listener replaces the previous one on every bind, so a recycled row
                // selects the entry it currently displays.
                itemHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        areaCodeText.setText(label);
                        // A pick updates both the visible label and the areaCode field that later
                        // code and bind requests read.
                        areaCode = areaCodes.get(last - position).getQuhao();
                        if (popupShowing && areaPopup != null) {
                            areaPopup.dismiss();
                            // The popup is dropped after a pick, so showAreaPopup builds a new one
                            // on the next open.
                            areaPopup = null;
                            popupShowing = false;
                        }
                    }
                });
            }

            return convertView;
        }

        class ItemHolder {
            public TextView label;

            void setPosition(int itemPosition) {
            }
        }
    }
}

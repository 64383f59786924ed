/*
 * Hosts the customer-service screens as pages of a NoScrollViewPager, and the header title and
 * back button follow currentIndex. Fragments switch pages through the onService callback of
 * ServiceCenterFragment. Back returns to page 0 from any other page and finishes from page 0. A
 * receiver registered in onCreate and removed in onDestroy finishes the activity when the service
 * action is broadcast, which QAActivity's close button sends.
 */
package com.bratevio.sdk.inner.activity;

import app.ui.adapter.FragmentListPagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.fragment.RecordListFragment;
import app.fragment.SendFeedbackFragment;
import app.fragment.ServiceCenterFragment;

import com.bratevio.sdk.inner.fragment.NoScrollViewPager;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends FragmentActivity implements
        View.OnClickListener, ServiceCenterFragment.ServiceCallback {

    private TextView com_bratevio_service_title;
    private NoScrollViewPager com_bratevio_service_viewpage;
    private LinearLayout com_bratevio_service_back;
    private RelativeLayout com_bratevio_service_close;
    private List<Fragment> mFragmentList;
    private FragmentListPagerAdapter adapter;
    /**
     * Index of the page on display. onService and the back button both keep it in step with the
     * pager and the title.
     */
    int currentIndex = 0;
    private ServiceCloseReceiver receiver;

    private void initView() {
        com_bratevio_service_title = (TextView) findViewById(uiUtils.getResId("com_bratevio_service_title", "id"));
        com_bratevio_service_back = (LinearLayout) findViewById(uiUtils.getResId("com_bratevio_service_back", "id"));
        com_bratevio_service_close = (RelativeLayout) findViewById(uiUtils.getResId("com_bratevio_service_close", "id"));
        com_bratevio_service_viewpage = (NoScrollViewPager) findViewById(uiUtils.getResId("com_bratevio_service_viewpage", "id"));
        com_bratevio_service_back.setOnClickListener(this);
        com_bratevio_service_close.setOnClickListener(this);
    }

    private void setFragment() {
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new ServiceCenterFragment());
        mFragmentList.add(new SendFeedbackFragment());
        mFragmentList.add(new RecordListFragment());
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), mFragmentList);
        // A limit equal to the page count keeps all three fragments attached, so their state
        // survives switching between pages.
        com_bratevio_service_viewpage.setOffscreenPageLimit(mFragmentList.size());
        com_bratevio_service_viewpage.setAdapter(adapter);
        com_bratevio_service_viewpage.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View view) {
        if (view == com_bratevio_service_back) {
            if (currentIndex != 0) {
                currentIndex = 0;
                com_bratevio_service_viewpage.setCurrentItem(currentIndex);
                com_bratevio_service_title.setText("客服中心");
            } else {
                finish();
            }
        } else if (view == com_bratevio_service_close) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        setContentView(uiUtils.getResId("com_bratevio_sdk_service_activity", "layout"));
//        注册广播监听关闭事件
        receiver = new ServiceCloseReceiver();
        // The registerReceiver overload that takes an export flag exists only from API 33, so
        // older versions use the two-argument form with the same filter.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter("com.bratevio.sdk.inner.fragment.activity.service"),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("com.bratevio.sdk.inner.fragment.activity.service"));
        }
        initView();
        setFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate, so the receiver does not
        // outlive the activity.
        unregisterReceiver(receiver);
    }

    @Override
    public void onService(int index) {
        currentIndex = index;
        com_bratevio_service_viewpage.setCurrentItem(currentIndex);
        // Indexes 0 to 2 match the three pages built in setFragment. Any other index still moves
        // the pager and gets the detail title.
        if (index == 0) {
            com_bratevio_service_title.setText("客服中心");
        } else if (index == 1) {
            com_bratevio_service_title.setText("提交問題");
        } else if (index == 2) {
            com_bratevio_service_title.setText("問題記錄");
        } else {
            com_bratevio_service_title.setText("問題詳情");
        }
    }

    //    收到广播后关闭当前Activity
    private class ServiceCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("广播事件到了。");
            // Any broadcast carrying the filter's action closes this screen, whichever page is
            // showing.
            finish();
        }
    }
}

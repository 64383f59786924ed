/*
 * Hosts the customer-service center: a pager of three question-list fragments with matching custom
 * tabs, plus buttons for online chat, sending feedback and viewing records. The hosting activity
 * must implement ServiceCallback; onAttach stores it in a static field that this class and
 * SendFeedbackFragment both use to ask the host to switch views. onViewCreated builds the widgets,
 * then the titles and pages, and only then the pager adapter, which needs both lists.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.ui.adapter.TitledFragmentPagerAdapter;

import com.bratevio.sdk.inner.activity.OnlineActivity;
import com.bratevio.sdk.inner.fragment.NoScrollViewPager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private ImageView kefuButton,feedbackButton,recordButton;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    /**
     * Static, so it is read by SendFeedbackFragment too; onDetach clears it while it is still this
     * fragment's host, and callers check it for null.
     */
    public static ServiceCallback serviceListener;

    private void initViews(View view) {
        kefuButton = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_service_center_kefu", "id"));
        feedbackButton = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_service_center_send", "id"));
        recordButton = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_service_center_jilu", "id"));
        tabLayout = (TabLayout) view.findViewById(uiUtils.getResId("com_bratevio_service_center_tab", "id"));
        viewPager = (NoScrollViewPager) view.findViewById(uiUtils.getResId("com_bratevio_service_center_viewpage", "id"));
        kefuButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new AccountListFragment());
        fragments.add(new PayListFragment());
        fragments.add(new GameListFragment());
    }

    /**
     * Each tab gets a custom view with its own label; titles are in the same order as the pages in
     * initFragments, index by index.
     */
    private void initTabs() {
        tabTitles = new ArrayList<>();
        tabTitles.add("帳號密碼");
        tabTitles.add("儲值問題");
        tabTitles.add("遊戲問題");
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View inflate = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_tab_txt", "layout"), null);
            TextView tabTxt = (TextView) inflate.findViewById(uiUtils.getResId("com_bratevio_sdk_tab_txt", "id"));
            tabTxt.setText(tabTitles.get(i));
            tab.setCustomView(inflate);
            if (i == 0) {
                tabTxt.setFocusable(true);
            }
            tabLayout.addTab(tab);
        }
    }

    /**
     * Code 1 is sent by the feedback button and code 2 by the record button and after a feedback
     * is sent.
     */
    public interface ServiceCallback {
        void onService(int index);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the hosting activity does not implement
        // ServiceCallback.
        serviceListener = (ServiceCallback) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (serviceListener == getActivity()) {
            serviceListener = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The chat button starts OnlineActivity directly; the other two buttons hand off to the
        // host through the callback.
        if(v==kefuButton){
            Intent intent = new Intent();
            intent.setClass(getActivity(), OnlineActivity.class);
            startActivity(intent);
        }else if(v==feedbackButton){
            if(serviceListener==null) return;
            serviceListener.onService(1);
        }else if(v==recordButton){
            if(serviceListener==null) return;
            serviceListener.onService(2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_fragment", "layout"),
                container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initTabs();
        initFragments();
        // A limit of 3 with three pages keeps every list fragment alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new TitledFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles));
        // Links the tabs to the pager, so selecting a tab changes the page and the reverse; the
        // custom tabs of initTabs stay, where setupWithViewPager would replace them.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}

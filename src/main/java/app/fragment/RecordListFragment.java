/*
 * Shows a paged list of submitted records with pull-to-refresh, load-more paging and a broadcast
 * that forces a reload. pageIndex tracks the last requested page, and records accumulates every
 * page received. loadRecords clears records when page 1 succeeds and appends the new page. It then
 * gives the whole list to RecordAdapter on the UI thread and tells LoadMoreListView whether more
 * pages remain. onCreate registers RefreshReceiver and onDestroy unregisters it, so the reload
 * broadcast is heard for the fragment's whole life, not only while its view exists.
 */
package app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.adapter.RecordAdapter;
import callback.ResultCallback;

import com.bratevio.sdk.inner.activity.ProContentActivity;
import com.bratevio.sdk.inner.base.ProRecordList;
import com.bratevio.sdk.inner.base.ProRecordResult;
import com.bratevio.sdk.inner.fragment.LoadMoreListView;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecordListFragment extends Fragment implements LoadMoreListView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private List<ProRecordResult> records = new ArrayList<>();
    private LoadMoreListView listView;
    private SwipeRefreshLayout refreshLayout;
    private RecordAdapter recordAdapter;
    /**
     * Starts at 1. onLoadMore advances it before requesting, while onRefresh, the reload broadcast
     * and a recreated view reset it to 1.
     */
    public int pageIndex = 1;
    private RefreshReceiver receiver;

    @Override
    public void onLoadMore() {
        // Pre-increment means the request uses the next page: with pageIndex at 2, this asks for
        // page 3 and leaves pageIndex at 3.
        loadRecords(++pageIndex);
    }

    public void loadRecords(int page) {
        // Taken while attached: the answer may come after the fragment has been detached.
        Activity activity = getActivity();
        NetworkManager.getInstance().getQuestMyPage(page, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String message, String detail) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure message goes to the list's load-more footer; records are
                        // left unchanged.
                        listView.onLoadFail(message);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A page-1 response replaces everything gathered so far, so a refresh or broadcast
                // reload does not append duplicates after the old rows.
                if (page == 1 && records != null && records.size() > 0) {
                    records.clear();
                }
                ProRecordList result = new Gson().fromJson(jsonObject.toString(), ProRecordList.class);
                List<ProRecordResult> list = result.getList();
                records.addAll(list);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter always receives the full accumulated list, not just the
                        // newly arrived page.
                        recordAdapter.setItems(records);
                        recordAdapter.notifyDataSetChanged();
                        //根据每页的数量来处理数据是否加载完成
                        if (list != null && list.size() < 10) {
                            // A page with fewer than 10 items, say 7, is treated as the last, and
                            // the footer shows its end message. A full page of 10 falls to
                            // onLoadComplete, so another page can be requested.
                            listView.onLoadFinish("無更多提交問題");
                        } else {
                            listView.onLoadComplete();
                        }
                    }
                });
            }
        });
    }

    public void setupAdapter() {
        recordAdapter = new RecordAdapter(getActivity());
        listView.setAdapter(recordAdapter);
        recordAdapter.setOnItemClickListener(new RecordAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(String isRead, String id, String state, int position) {
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("state", state);
                intent.putExtra("isRead", isRead);
                intent.setClass(getActivity(), ProContentActivity.class);
                startActivity(intent);

                // After opening the detail screen, the row is marked locally with isread "0" and
                // redrawn, without any server request.
                records.get(position).setIsread("0");
                recordAdapter.setItems(records);
                recordAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        receiver = new RefreshReceiver();
        // On TIRAMISU and later, the receiver is registered through ApiCompat with an explicit
        // RECEIVER_EXPORTED flag; earlier releases use the two-argument registerReceiver.
        // Registration happens before super.onCreate and is undone only in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiver(getActivity(), receiver, new IntentFilter("com.bratevio.sdk.inner.fragment" +
                            ".service" +
                            ".ProRecordFragment"),
                    Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, new IntentFilter("com.bratevio.sdk.inner.fragment" +
                    ".service.ProRecordFragment"));
        }
        super.onCreate(savedInstanceState);

    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("广播事件到了。");
            // Any matching broadcast reloads page 1, which clears and refills records in
            // onSuccess.
            pageIndex = 1;
            loadRecords(pageIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(uiUtils.getResourceId("com_bratevio_sdk_service_pro_record", "layout"), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadRecords(pageIndex);
        // The spinner is hidden right away rather than when the page-1 response arrives.
        if (refreshLayout.isShown()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(uiUtils.getResourceId("com_bratevio_record_list", "id"));
        refreshLayout = view.findViewById(uiUtils.getResourceId("com_bratevio_record_refresh", "id"));
        listView.setLoadMoreListen(this);
        refreshLayout.setOnRefreshListener(this);
        // If the view is recreated while records still holds earlier pages, they are dropped and
        // paging restarts at page 1 before the first load.
        if (records != null && records.size() > 0) {
            records.clear();
            pageIndex = 1;
        }
        setupAdapter();
        loadRecords(pageIndex);
    }
}

/*
 * Lists payment entries fetched from the server and sends a tap to the question screen with the
 * entry id. The view is set up in onViewCreated: the ListView is found, and setupAdapter creates
 * PayAdapter and its listener. loadPays fires the request last, because the success handler relies
 * on payAdapter already being assigned. Parsing runs where the callback is delivered, while the
 * adapter update and redraw are posted with runOnUiThread. The failure callback is empty, so a
 * failed request leaves the list untouched.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.ui.adapter.PayAdapter;
import callback.ResultCallback;

import com.bratevio.sdk.inner.activity.QAActivity;
import com.bratevio.sdk.inner.base.ProPayInfo;
import com.bratevio.sdk.inner.base.ProPayInfoList;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayListFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private PayAdapter payAdapter;
    private List<ProPayInfo> payList = new ArrayList<>();

    private void loadPays() {
        // Taken while attached: the answer may come after the fragment has been detached.
        Activity activity = getActivity();
        NetworkManager.getInstance().getQuestRechargeList(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String message, String detail) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response is serialized back to a string and parsed by Gson into
                // ProPayInfoList; getList supplies the rows handed to the adapter.
                ProPayInfoList payInfoList = new Gson().fromJson(jsonObject.toString(),
                        ProPayInfoList.class);
                List<ProPayInfo> paylist = payInfoList.getList();
                LogUtil.e("paylist:" + paylist);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payAdapter.setItems(paylist);
                        payAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void setupAdapter() {
        payAdapter = new PayAdapter(getActivity());
        listView.setAdapter(payAdapter);
        // Only the id reaches QAActivity, as the "id" extra; position is ignored.
        payAdapter.setOnItemClickListener(new PayAdapter.OnPayClickListener() {
            @Override
            public void onItemClick(String id, int position) {
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.setClass(getActivity(), QAActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and list id are resolved by name through uiUtils.getResourceId, using the same
        // names as the account and game lists.
        rootView = inflater.inflate(uiUtils.getResourceId("com_bratevio_sdk_service_acc", "layout"), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(uiUtils.getResourceId("com_bratevio_service_pro_list", "id"));
        setupAdapter();
        loadPays();
    }
}

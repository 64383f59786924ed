/*
 * Shows a list of account entries fetched from the server and opens a question screen for the one
 * tapped. Once the view exists, onViewCreated finds the ListView, and setupAdapter attaches an
 * empty AccountAdapter with a click listener. Only then does loadAccounts start the request, since
 * the response handler writes into that adapter. The request shows a loading indicator first. Both
 * the failure and the success callbacks post work to the UI thread to dismiss it, and success also
 * replaces the adapter items.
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

import app.ui.adapter.AccountAdapter;
import callback.ResultCallback;

import com.bratevio.sdk.inner.activity.QAActivity;
import com.bratevio.sdk.inner.base.ProAccInfoList;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class AccountListFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private AccountAdapter accountAdapter;

    private void loadAccounts() {
        // Taken while attached: the answer may come after the fragment has been detached.
        Activity activity = getActivity();
        ControlUI.getInstance().showMessageDialog(activity, "獲取常見問題中...");
        NetworkManager.getInstance().getQuestAccountList(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String message, String detail) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The JSON object is turned back into text and parsed by Gson into ProAccInfoList.
                // The list it holds becomes the adapter's new contents, and the view is redrawn
                // with notifyDataSetChanged.
                ProAccInfoList proAccInfoList = new Gson().fromJson(jsonObject.toString(),
                        ProAccInfoList.class);
                List acclist = proAccInfoList.getList();
                LogUtil.e("acclist:" + acclist);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accountAdapter.setItems(acclist);
                        accountAdapter.notifyDataSetChanged();
                        ControlUI.getInstance().dismissMessageDialog();
                    }
                });
            }
        });
    }

    private void setupAdapter() {
        accountAdapter = new AccountAdapter(getActivity());
        listView.setAdapter(accountAdapter);
        // A tap passes the entry id to QAActivity as the "id" extra; the row position is not used.
        accountAdapter.setOnItemClickListener(new AccountAdapter.OnAccountClickListener() {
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
        // The layout is looked up by name and type at runtime through uiUtils.getResourceId rather
        // than through a generated R constant. The list id in onViewCreated is resolved the same
        // way.
        rootView = inflater.inflate(uiUtils.getResourceId("com_bratevio_sdk_service_acc", "layout"), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(uiUtils.getResourceId("com_bratevio_service_pro_list", "id"));
        setupAdapter();
        loadAccounts();
    }
}

/*
 * Fetches a list of game entries from the server and shows them in a ListView, opening a question
 * screen for the tapped one. onViewCreated finds the list, setupAdapter builds the GameAdapter and
 * its click listener, and loadGames then requests the data. This order means the adapter exists
 * before the response handler touches it. The response is parsed with Gson where the callback is
 * delivered, and only the adapter update is posted to the UI thread. A failed request changes
 * nothing, so the list stays as it was.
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

import app.ui.adapter.GameAdapter;
import callback.ResultCallback;

import com.bratevio.sdk.inner.activity.QAActivity;
import com.bratevio.sdk.inner.base.ProGameInfo;
import com.bratevio.sdk.inner.base.ProGameInfoList;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameListFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private GameAdapter gameAdapter;
    private List<ProGameInfo> gameList = new ArrayList<>();

    private void loadGames() {
        // Taken while attached: the answer may come after the fragment has been detached.
        Activity activity = getActivity();
        NetworkManager.getInstance().getQuestGameList(new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String message, String detail) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Gson parses the JSON text into ProGameInfoList, and its list becomes the
                // adapter's items before notifyDataSetChanged redraws the rows.
                ProGameInfoList gameInfoList = new Gson().fromJson(jsonObject.toString(),
                        ProGameInfoList.class);
                List<ProGameInfo> gameList = gameInfoList.getList();
                LogUtil.e("gamelist:" + gameList);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameAdapter.setItems(gameList);
                        gameAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void setupAdapter() {
        gameAdapter = new GameAdapter(getActivity());
        listView.setAdapter(gameAdapter);
        // The tapped entry's id is handed to QAActivity under the "id" extra; the position
        // argument is ignored.
        gameAdapter.setOnItemClickListener(new GameAdapter.OnGameClickListener() {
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
        // Inflates the same layout name as the account list, and below uses the same list id name.
        // Both are resolved at runtime through uiUtils.getResourceId.
        rootView = inflater.inflate(uiUtils.getResourceId("com_bratevio_sdk_service_acc", "layout"), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(uiUtils.getResourceId("com_bratevio_service_pro_list", "id"));
        setupAdapter();
        loadGames();
    }
}

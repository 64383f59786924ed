/*
 * Shows one support question's reply thread and lets the user post a text reply with up to three
 * images, or close the question. onCreate reads the question id, state and read flag from the
 * Intent, binds views, clears images left from earlier, then initData fetches the thread through
 * NetworkManager and refills the ListView adapter on the UI thread. Every network callback
 * switches to the UI thread with runOnUiThread before touching views or the shared progress
 * dialog. Picked images live in the static selectList, which the picker callbacks, the grid
 * adapter and send all share; a successful send clears it, deletes the picker cache and reloads
 * the thread. Closing the question sets state to "2", which makes back and close broadcast the
 * record-list action.
 */
package com.bratevio.sdk.inner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratevio.sdk.inner.adapter.SetPicAdapter;
import com.bratevio.sdk.inner.adapter.ProContentListAdapter;
import com.bratevio.sdk.inner.base.CustomResult;
import com.bratevio.sdk.inner.base.CustomServiceResult;
import com.bratevio.sdk.inner.fragment.FullyGridLayoutManager;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click and swipe-refresh listener, so a single onClick tells the buttons apart by
 * comparing view identity.
 */
public class ProContentActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout com_bratevio_service_procontent_back;
    private RelativeLayout com_bratevio_service_procontent_close;
    private LinearLayout com_bratevio_sdk_service_procontent_ll;
    private View view;
    private EditText com_bratevio_sdk_service_procontent_ed_content;
    private TextView com_bratevio_sdk_service_procontent_title;
    private TextView com_bratevio_sdk_service_procontent_send;
    private TextView com_bratevio_sdk_service_procontent_state;
    private ListView com_bratevio_sdk_service_procontent_list;
    private RecyclerView com_bratevio_sdk_service_procontent_rcy;
    private SwipeRefreshLayout com_bratevio_sdk_service_procontent_refresh;
    private TextView com_bratevio_sdk_service_procontent_ed_num;
    /**
     * Reply rows of the thread; each successful load replaces the reference with the parsed reply
     * list, which is then handed to the adapter again through setResults.
     */
    private List<CustomResult> list = new ArrayList<>();
    /**
     * Question id from the Intent extra "id"; every network call on this screen passes it.
     */
    private String qid = "";
    private ProContentListAdapter listProAdapter;
    /**
     * "2" means closed; it starts at "0" and becomes "2" only when a close succeeds on this
     * screen, independent of the Intent's state extra.
     */
    private String state = "0";
    /**
     * When the Intent passes "1", every initData call marks the question read, including refreshes
     * and the reload after a send.
     */
    private String isRead = "0";
    private SetPicAdapter adapter;
    /**
     * Static, so it outlives the activity and is shared with the static PicResultListener, which
     * reassigns it; onCreate clears it for that reason.
     */
    public static List<LocalMedia> selectList = new ArrayList<>();

    //设置最多字数
    final int maxNum = 240;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(uiUtils.getResId("com_bratevio_sdk_service_procontent", "layout"));
        qid = getIntent().getStringExtra("id");
        String stateExtra = getIntent().getStringExtra("state");
        isRead = getIntent().getStringExtra("isRead");
        com_bratevio_sdk_service_procontent_title = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_title", "id"));
        com_bratevio_sdk_service_procontent_list = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_list", "id"));
        com_bratevio_sdk_service_procontent_ed_content = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_ed_content", "id"));
        com_bratevio_sdk_service_procontent_rcy = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_rcy", "id"));
        com_bratevio_sdk_service_procontent_send = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_send", "id"));
        com_bratevio_service_procontent_back = findViewById(uiUtils.getResId("com_bratevio_service_procontent_back", "id"));
        com_bratevio_service_procontent_close = findViewById(uiUtils.getResId("com_bratevio_service_procontent_close", "id"));
        com_bratevio_sdk_service_procontent_state = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_state", "id"));
        com_bratevio_sdk_service_procontent_ed_num = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_ed_num", "id"));
        com_bratevio_sdk_service_procontent_ll = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_ll", "id"));
        com_bratevio_sdk_service_procontent_refresh = findViewById(uiUtils.getResId("com_bratevio_sdk_service_procontent_refresh", "id"));
        com_bratevio_sdk_service_procontent_send.setOnClickListener(this);
        com_bratevio_service_procontent_back.setOnClickListener(this);
        com_bratevio_service_procontent_close.setOnClickListener(this);
        com_bratevio_sdk_service_procontent_state.setOnClickListener(this);
        com_bratevio_sdk_service_procontent_refresh.setOnRefreshListener(this);
        // Enforces the maxNum limit on the reply text and keeps the counter label in step with it.
        com_bratevio_sdk_service_procontent_ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Truncates oversized input, e.g. a 250-character paste becomes its first 240
                // characters with the cursor at the end; the setText call fires this watcher again
                // at length 240, which no longer exceeds the limit, so it does not loop.
                if (s.length() > maxNum) {
                    com_bratevio_sdk_service_procontent_ed_content.setText(s.toString()
                            .substring(0, maxNum));
                    com_bratevio_sdk_service_procontent_ed_content.setSelection(maxNum);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Below the limit the counter reads "length/240", e.g. 12 characters shows
                // "12/240".
                int length = s.toString().length();

                if (length < maxNum) {
                    com_bratevio_sdk_service_procontent_ed_num.setText(s.length() + "/" + maxNum);
                } else {
                    com_bratevio_sdk_service_procontent_ed_num.setText("0/" + maxNum);
                }

                // Fires once the text reaches 240, including the pass caused by the truncation
                // above.
                if (length >= maxNum) {
                    ControlCenter.getInstance().showToast(ProContentActivity.this, "已超出" + maxNum + "字限制！");
                }

            }
        });
        //自适应垂直滚动

        com_bratevio_sdk_service_procontent_ed_content.setMovementMethod((ScrollingMovementMethod.getInstance()));
        // A question opened with state "2" gets no reply bar, so its thread is read-only.
        com_bratevio_sdk_service_procontent_ll.setVisibility(stateExtra.equals("2") ? View.GONE : View.VISIBLE);
        // Drops images picked on an earlier screen and deletes the picker's image cache, so a new
        // thread starts with an empty grid.
        if (null != selectList && selectList.size() > 0) {
            PictureFileUtils.deleteCacheDirFile(ProContentActivity.this, PictureMimeType.ofImage());
            selectList.clear();
        }

        if (null != list && list.size() > 0) {
            list.clear();
        }

        // The success callback reaches listProAdapter through runOnUiThread, so it relies on
        // initView, run right after, having created the adapter by then.
        initData(qid, "獲取消息中...");
        initView();

    }

    //查询问题详情

    private void initData(String qid, String dialog) {
        // Runs before the fetch, on every call of this method.
        if (isRead.equals("1")) {
            NetworkManager.getInstance().markQuestRead(qid);
        }

        // Each callback path below dismisses this dialog.
        ControlUI.getInstance().showMessageDialog(this, dialog);
        NetworkManager.getInstance().getQuestOneInfo(qid, new callback.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int errorcode, String error, String msg) {
                // On a failed load the error is shown, then the screen closes after 500 ms so the
                // toast appears before the activity goes away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        ControlCenter.getInstance().showToast(ProContentActivity.this, error);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                ProContentActivity.this.finish();

                            }
                        }, 500);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject o) {

                // Runs on the callback's thread; the list is cleared and then replaced by the
                // reply list Gson parses from the response.
                if (null != list && list.size() > 0) {
                    list.clear();
                }
                // The JSON object is turned back into text and mapped onto CustomServiceResult,
                // which supplies the title and replies.
                final CustomServiceResult result = new Gson().fromJson(o.toString(), CustomServiceResult.class);
                list = result.getReply();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        com_bratevio_sdk_service_procontent_title.setText(result.getTitle());
                        listProAdapter.setResults(list);
                        listProAdapter.notifyDataSetChanged();
                        // Jumps to the last row so the newest reply is in view.
                        com_bratevio_sdk_service_procontent_list.setSelection(list.size() - 1);

                    }
                });
            }


        });
    }

    @Override
    public void onClick(View v) {
        // Text is trimmed first, so whitespace-only input counts as empty and gets the prompt
        // toast; otherwise the dialog shown here is dismissed in send's callbacks.
        if (v == com_bratevio_sdk_service_procontent_send) {
            final String content = com_bratevio_sdk_service_procontent_ed_content.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ControlCenter.getInstance().showToast(this, "請輸入問題詳情");
            } else {

                ControlUI.getInstance().showMessageDialog(this, "提交咨詢中...");

                send(content);
            }

        } else if (v == com_bratevio_service_procontent_back) {
            // Only after a close on this screen is the record list notified, so it can show the
            // new state.
            if (state.equals("2")) {
                Intent intent = new Intent();
                intent.setAction("com.bratevio.sdk.inner.fragment.service.ProRecordFragment");
                sendBroadcast(intent);
            }
            finish();
        } else if (v == com_bratevio_service_procontent_close) {
            if (state.equals("2")) {
                Intent intent = new Intent();
                intent.setAction("com.bratevio.sdk.inner.fragment.service.ProRecordFragment");
                sendBroadcast(intent);

            }
            Intent intent = new Intent();
            intent.setAction("com.bratevio.sdk.inner.fragment.activity.service");
            sendBroadcast(intent);
            finish();


        } else if (v == com_bratevio_sdk_service_procontent_state) {
            // Closes the question on the server; success hides the reply bar and sets state to
            // "2", failure keeps the bar visible so the user can retry.
            ControlUI.getInstance().showMessageDialog(this, "問題關閉中...");
            NetworkManager.getInstance().closeQuestMessage(qid, new callback.ResultCallback<Integer>() {
                @Override
                public void onFailure(int errorcode, String error, String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(ProContentActivity.this, "問題關閉失敗，請重試");
                            com_bratevio_sdk_service_procontent_ll.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onSuccess(Integer integer) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            state = "2";
                            ControlUI.getInstance().dismissMessageDialog();
                            ControlCenter.getInstance().showToast(ProContentActivity.this, "問題關閉成功");
                            com_bratevio_sdk_service_procontent_ll.setVisibility(View.GONE);

                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the image grid over the static selectList and the reply list adapter; grid clicks
     * open a preview chosen by the item's mime type.
     */
    private void initView() {

        // 图片网格，每行4个
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false);
        com_bratevio_sdk_service_procontent_rcy.setLayoutManager(manager);
        adapter = new SetPicAdapter(this, onAddPicClickListener);
        adapter.setMedias(selectList);
        com_bratevio_sdk_service_procontent_rcy.setAdapter(adapter);
        adapter.setOnItemClickListener(new SetPicAdapter.OnPicItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                //预览图片
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    int mediaType = PictureMimeType.getMimeType(pictureType);
                    // Audio and video open in the picker's external players; any other type opens
                    // the image preview over the whole selection, starting at the tapped position.
                    switch (mediaType) {
                        case PictureConfig.TYPE_AUDIO:
                            //音频
                            PictureSelector.create(ProContentActivity.this).externalPictureAudio(media.getPath());

                            break;
                        case PictureConfig.TYPE_VIDEO:
                            //视频
                            PictureSelector.create(ProContentActivity.this).externalPictureVideo(media.getPath());
                            break;
                        default:
                            PictureSelector.create(ProContentActivity.this)
                                    .themeStyle(uiUtils.getResId("picture_default_style", "style")) // xml设置主题
                                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                    .imageEngine(app.ui.media.ImageEngineProvider.getInstance())
                                    .openExternalPreview(position, selectList);
                            break;
                    }
                }

            }
        });
        // Starts on the current, usually empty, list; initData later passes the fetched replies.
        listProAdapter = new ProContentListAdapter(this);
        listProAdapter.setResults(list);
        com_bratevio_sdk_service_procontent_list.setAdapter(listProAdapter);
        // Swipe-to-refresh is allowed only while the list is scrolled to its top, see
        // onScrollListener.
        com_bratevio_sdk_service_procontent_list.setOnScrollListener(onScrollListener);
    }

    /**
     * Opens the gallery for images only, 1 to 3 at a time, with a camera button; pictures are
     * compressed asynchronously at quality 80 unless under 100 KB.
     */
    private SetPicAdapter.OnAddPicClickListener onAddPicClickListener = new SetPicAdapter.OnAddPicClickListener() {
        @Override
        public void onAddClick() {

            // The current selection is passed back in, so reopening the gallery keeps earlier
            // picks checked and the returned list is the full new selection; the result goes to
            // PicResultListener.
            PictureSelector.create(ProContentActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(app.ui.media.ImageEngineProvider.getInstance())
                    .maxSelectNum(3)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .imageSpanCount(3)// 每行显示个数 int
                    .isPreviewImage(true)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .setCameraImageFormat(".png")//拍照保存图片格式后缀
                    .isCompress(true)// 是否压缩
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .synOrAsy(true)//同步false或异步true 压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .selectionData(adapter.getMedias())// 传入已选图片
                    .forResult(new PicResultListener(adapter));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles a picker result delivered as an Activity result; only an OK result with
        // CHOOSE_REQUEST replaces selectList and redraws the grid.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(intent);
                    for (LocalMedia media : selectList) {
                        Log.i("TAG", "是否压缩:" + media.isCompressed());
                        Log.i("TAG", "压缩:" + media.getCompressPath());
                        Log.i("TAG", "原图:" + media.getPath());
                        Log.i("TAG", "绝对路径:" + media.getRealPath());
                        Log.i("TAG", "是否裁剪:" + media.isCut());
                        Log.i("TAG", "裁剪:" + media.getCutPath());
                        Log.i("TAG", "是否开启原图:" + media.isOriginal());
                        Log.i("TAG", "原图路径:" + media.getOriginalPath());
                        Log.i("TAG", "Android Q 特有Path:" + media.getAndroidQToPath());
                    }
                    adapter.setMedias(selectList);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }

    }


    /**
     * Static, holding the adapter only through a WeakReference, so this listener keeps no strong
     * reference to the adapter or its activity.
     */
    private static class PicResultListener implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<SetPicAdapter> adapterRef;

        public PicResultListener(SetPicAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                Log.i("TAG", "是否压缩:" + media.isCompressed());
                Log.i("TAG", "压缩:" + media.getCompressPath());
                Log.i("TAG", "原图:" + media.getPath());
                Log.i("TAG", "绝对路径:" + media.getRealPath());
                Log.i("TAG", "是否裁剪:" + media.isCut());
                Log.i("TAG", "裁剪:" + media.getCutPath());
                Log.i("TAG", "是否开启原图:" + media.isOriginal());
                Log.i("TAG", "原图路径:" + media.getOriginalPath());
                Log.i("TAG", "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i("TAG", "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i("TAG", "Size: " + media.getSize());
            }
            // If the adapter has already been collected, the result is dropped and selectList
            // keeps its old contents.
            if (null != adapterRef.get()) {
                // Replaces the static selection instead of appending, since the picker was seeded
                // with the earlier picks.
                selectList = result;
                adapterRef.get().setMedias(selectList);
                adapterRef.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            Log.i("TAG", "PictureSelector Cancel");
        }
    }

    //提交咨询
    private void send(String text) {
        LogUtil.e("selectList: " + selectList.size());
        // Sends the static selectList, the question id and the trimmed text together as one reply.
        NetworkManager.getInstance().submitQuestReply(selectList, qid, text, new callback.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int errorcode, final String error, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        ControlCenter.getInstance().showToast(ProContentActivity.this, error);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        ControlCenter.getInstance().showToast(ProContentActivity.this, "提交成功");
                        com_bratevio_sdk_service_procontent_ed_content.setText("");
                        // After a successful send the text box and image grid are emptied, and the
                        // picker cache is deleted so compressed or camera files do not build up.
                        if (null != selectList && selectList.size() > 0) {
                            selectList.clear();
                            adapter.setMedias(selectList);
                            adapter.notifyDataSetChanged();
                        }
                        PictureFileUtils.deleteCacheDirFile(ProContentActivity.this, PictureMimeType.ofImage());
                    }
                });
                // Runs on the callback's thread, outside the runOnUiThread block, and reloads the
                // thread so the new reply appears.
                initData(qid, "獲取消息中...");
            }
        });
    }

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Enables swipe-to-refresh only at the very top: with row 0 first and its top at 0 it is
        // enabled, while a list scrolled by a few pixels has a negative top and disables it.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // check if the first item of the list is visible
            boolean firstItemVisible = firstVisibleItem == 0;
            // check if the top of the first item is visible
            View firstItem = view.getChildAt(firstVisibleItem);
            boolean topOfFirstItemVisible = false;
            // With firstVisibleItem 0 this reads the first child; an empty list has none and
            // counts as being at the top, so refresh stays enabled.
            if (firstItem == null) {
                topOfFirstItemVisible = true;
            } else {
                topOfFirstItemVisible = firstItem.getTop() == 0;
            }
            boolean onTop = firstItemVisible && topOfFirstItemVisible;
            // enabling or disabling the refresh layout
            boolean enabled = onTop;
            com_bratevio_sdk_service_procontent_refresh.setEnabled(enabled);

        }
    };

    /**
     * Reloads the thread with the "updating" dialog text; the swipe spinner is stopped at once
     * because the dialog shows the loading state.
     */
    @Override
    public void onRefresh() {
        initData(qid, "更新消息中...");
        if (com_bratevio_sdk_service_procontent_refresh.isShown()) {
            com_bratevio_sdk_service_procontent_refresh.setRefreshing(false);
        }
    }
}

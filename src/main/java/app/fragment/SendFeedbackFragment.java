/*
 * Builds the feedback form where the user picks a category, enters a title and a description,
 * attaches up to three pictures and submits them. initViews wires the widgets and listeners after
 * the layout is inflated. Picked pictures flow from PictureSelector into the static selectList and
 * from there into the grid adapter. submit sends that list with the text fields through
 * NetworkManager. On success the form and list are cleared, a broadcast goes out, and the host is
 * asked through ServiceCenterFragment.serviceListener to switch views.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ResultCallback;
import app.ui.media.ImageEngineProvider;

import com.bratevio.sdk.inner.adapter.SetPicAdapter;
import com.bratevio.sdk.inner.fragment.FullyGridLayoutManager;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.manager.NetworkManager;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.ControlUI;
import com.bratevio.sdk.inner.ui.uiUtils;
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

public class SendFeedbackFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private EditText titleEdit,contentEdit;
    private TextView countText;
    private ImageView sendButton;
    private TextView gameTab,payTab,accountTab;
    private RecyclerView picturesRecycler;
    private SetPicAdapter picAdapter;
    /**
     * Both limits count Java chars, enforced by the text watchers below: 240 for the description
     * and 25 for the title.
     */
    final int contentMaxLength = 240;
    final int titleMaxLength = 25;
    /**
     * Static, so one selection is shared by every instance and survives this fragment; initViews
     * clears it, the picker callbacks replace it, and submit reads it.
     */
    public static List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Must run after the view exists, since every widget is looked up by resource name through
     * uiUtils.getResId rather than by generated id.
     */
    private void initViews(View view) {
        gameTab = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_game", "id"));
        payTab = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_pay", "id"));
        accountTab = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_acc", "id"));
        titleEdit = (EditText) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_ed_title", "id"));
        contentEdit = (EditText) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_ed_content", "id"));
        picturesRecycler = (RecyclerView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_rcy", "id"));
        sendButton = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send", "id"));
        countText = (TextView) view.findViewById(uiUtils.getResId("com_bratevio_sdk_service_send_ed_num", "id"));
        sendButton.setOnClickListener(this);
        gameTab.setOnClickListener(this);
        payTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        // The game tab starts selected, so the send button always has a category unless that state
        // is changed elsewhere.
        gameTab.setSelected(true);
        // A non-empty list here is left over from an earlier screen; its cached image files are
        // deleted and the list emptied so the new form starts with no pictures.
        if(selectList!=null&&selectList.size()>0){
            PictureFileUtils.deleteCacheDirFile(getActivity(), PictureMimeType.ofImage() );
            selectList.clear();
        }
        //标题添加文字变更监听
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: pasting a 30-char title gives s.length() 30 > 25, so the text is reset
                // to its first 25 chars and the cursor put at the end; that setText fires this
                // watcher again with 25 chars, which passes.
                if (s.length() > titleMaxLength) {
                    //截断超出限制的文字
                    titleEdit.setText(s.toString().substring(0, titleMaxLength));
                    titleEdit.setSelection(titleMaxLength);
                }
            }

            // Warns with a toast if the text is still longer than the limit when the change
            // settles.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()>titleMaxLength){
                    ControlCenter.getInstance().showToast(getActivity(),"已超出"+titleMaxLength+"字限制！");
                }
            }
        });

        //描述添加文字变更监听
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > contentMaxLength) {
                    //截断超出限制的文字
                    contentEdit.setText(s.toString().substring(0, contentMaxLength));
                    contentEdit.setSelection(contentMaxLength);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For lengths under the limit the counter shows the current count, e.g. 10 chars
                // gives "10/240"; at 240 or more (cut to 240 above) it shows "240/240".
                int num = s.toString().length();
                if(num<contentMaxLength){
                    countText.setText(s.length() + "/" + contentMaxLength);
                }else{
                    countText.setText(contentMaxLength + "/" + contentMaxLength);
                }

                if(num>contentMaxLength){
                    ControlCenter.getInstance().showToast(getActivity(),"已超出"+contentMaxLength+"字限制！");
                }
            }
        });

        // Lets the multi-line description scroll inside its fixed-height box.
        contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Pictures are laid out four per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        picturesRecycler.setLayoutManager(manager);
        picAdapter = new SetPicAdapter(getActivity(), picListener);
        // The adapter is handed the shared static list, so it shows whatever selectList held when
        // the view was built.
        picAdapter.setMedias(selectList);
        picturesRecycler.setAdapter(picAdapter);
        picAdapter.setOnItemClickListener(new SetPicAdapter.OnPicItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The size check skips the lookup when nothing is selected; position is used
                // directly as an index into selectList, so it must be within its size.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    String pictureType = media.getMimeType();
                    // The preview opened depends on the media type from the MIME string: video and
                    // audio go to their external players, anything else to the image preview
                    // starting at the tapped picture.
                    switch (PictureMimeType.getMimeType(pictureType)) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            PictureSelector.create(SendFeedbackFragment.this).externalPictureVideo(media.getPath());
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            PictureSelector.create(SendFeedbackFragment.this).externalPictureAudio(media.getPath());
                            break;
                        default:
                            // 预览图片
                            PictureSelector.create(SendFeedbackFragment.this)
                                    .themeStyle(uiUtils.getResId("picture_default_style", "style"))// xml设置主题
                                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                                    .imageEngine(ImageEngineProvider.getInstance())
                                    .openExternalPreview(position, selectList);
                            break;
                    }

                }
            }
        });
    }

    /**
     * Handler for the adapter's add slot; opens the image gallery for picking pictures.
     */
    private SetPicAdapter.OnAddPicClickListener picListener = new SetPicAdapter.OnAddPicClickListener() {
        @Override
        public void onAddClick() {
            // Allows 1 to 3 images with a camera option, saves camera shots as PNG and compresses
            // them at quality 80. selectionData passes the adapter's current media so earlier
            // picks stay checked, and the result arrives in PictureResultCallback rather than
            // onActivityResult.
            PictureSelector.create(SendFeedbackFragment.this).openGallery(PictureMimeType.ofImage()).imageEngine(ImageEngineProvider.getInstance())
                    .maxSelectNum(3).minSelectNum(1).selectionMode(PictureConfig.MULTIPLE)
                    .imageSpanCount(3).isPreviewImage(true).isCamera(true).setCameraImageFormat(".png")
                    .isCompress(true).compressQuality(80).synOrAsy(true).minimumCompressSize(100)
                    .selectionData(picAdapter.getMedias()).forResult(new PictureResultCallback(picAdapter));
        }
    };

    /**
     * A static nested class holds no reference to the fragment, and the adapter is held only
     * weakly, so a pending picker result does not keep the adapter alive.
     */
    private static class PictureResultCallback implements OnResultCallbackListener<LocalMedia> {
        private WeakReference<SetPicAdapter> adapterRef;

        public PictureResultCallback(SetPicAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }
        @Override
        public void onResult(List<LocalMedia> result) {
            // Only logs each picked item's paths, flags and size; nothing here changes the result.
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
            // If the adapter has already been collected the result is dropped, and selectList
            // keeps its old contents.
            if(adapterRef.get()!=null) {
                // The picker's returned list replaces the shared static list rather than being
                // merged into it, so the grid shows exactly what was picked last.
                selectList = result;
                adapterRef.get().setMedias(selectList);
                adapterRef.get().notifyDataSetChanged();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling leaves the current selection untouched.
            Log.i("TAG", "PictureSelector Cancel");
        }
    }

    /**
     * Second route for picker results, used when the picker reports through the activity result
     * with CHOOSE_REQUEST instead of the listener; other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data);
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
            // The adapter is cleared before getting the new list so no earlier entries remain.
            picAdapter.clear();
            LogUtil.e("selectList: "+selectList.size());
            picAdapter.setMedias(selectList);
            picAdapter.notifyDataSetChanged();
            // After the adapter is updated, the picker's image cache directory is emptied.
            PictureFileUtils.deleteCacheDirFile(getActivity(), PictureMimeType.ofImage() );
        }
    }

    /**
     * Sends the shared picture list with the category code, title and description; the loading
     * dialog shown before this call is dismissed in both callbacks.
     */
    private void submit(String category,String title,String describe){
        LogUtil.e("selectList: "+selectList.size());
        // Taken while attached: the answer may come after the fragment has been detached.
        Activity activity = getActivity();
        NetworkManager.getInstance().sendQuest(selectList, category, title, describe, new ResultCallback<JSONObject>() {
            @Override
            public void onFailure(int errorCode, String message, String errorDesp) {
                // The result callbacks touch views and toasts, so each one switches to the UI
                // thread first; a failure shows the message as the toast text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        ControlCenter.getInstance().showToast(activity,message);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ControlUI.getInstance().dismissMessageDialog();
                        ControlCenter.getInstance().showToast(activity,"提交成功");
                        //清空输入框
                        titleEdit.setText("");
                        contentEdit.setText("");
                        // Clears the shared list and refreshes the grid only when pictures were
                        // attached.
                        if(selectList!=null&&selectList.size()>0){
                            selectList.clear();
                            picAdapter.setMedias(selectList);
                            picAdapter.notifyDataSetChanged();
                        }
                        //清空照片缓存
                        PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage() );
                        // Broadcast with this action string, with no extras; receivers registered
                        // for it can refresh their data.
                        Intent intent = new Intent();
                        intent.setAction("com.bratevio.sdk.inner.fragment.service.ProRecordFragment");
                        activity.sendBroadcast(intent);
                        // After one second the host is asked for view 2, the same code the record
                        // button in ServiceCenterFragment sends; if no listener is registered
                        // nothing happens.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(ServiceCenterFragment.serviceListener==null) return;
                                ServiceCenterFragment.serviceListener.onService(2);
                            }
                        },1000);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,  Bundle savedInstanceState) {
        // The layout is also resolved by name; it is not attached to the container here, the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_send", "layout"),
                container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * The three tabs act as one single-choice group: clicking a tab that is already selected does
     * nothing, otherwise it becomes the only selected one.
     */
    @Override
    public void onClick(View v) {
        if(v==gameTab){
            if(gameTab.isSelected()) return;
            gameTab.setSelected(true);
            payTab.setSelected(false);
            accountTab.setSelected(false);
        }else if(v==payTab){
            if(payTab.isSelected()) return;
            payTab.setSelected(true);
            gameTab.setSelected(false);
            accountTab.setSelected(false);
        }else if(v==accountTab){
            if(accountTab.isSelected()) return;
            accountTab.setSelected(true);
            gameTab.setSelected(false);
            payTab.setSelected(false);
        }else if(v==sendButton){
            // The send path checks in order category, then trimmed title, then trimmed
            // description, and stops at the first one that is missing with a message.
            boolean account = accountTab.isSelected();
            boolean pay = payTab.isSelected();
            boolean game = gameTab.isSelected();
            if(!account&&!pay&&!game){
                ControlCenter.getInstance().showToast("請選擇問題類型");
                return;
            }
            String title = titleEdit.getText().toString().trim();
            if(TextUtils.isEmpty(title)){
                ControlCenter.getInstance().showToast("請輸入問題標題！");
                return;
            }
            String content = contentEdit.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                ControlCenter.getInstance().showToast("請描述您的問題！");
                return;
            }
            // Category codes are picked with account first, then pay, then game; since the tabs
            // are exclusive only one can match, e.g. the pay tab gives "pointQA".
            String leiXin = "";
            if(account){
                leiXin = "accountQA";
            }else if(pay){
                leiXin = "pointQA";
            }else if(game){
                leiXin = "gameQA";
            }
            ControlUI.getInstance().showMessageDialog(getActivity(),"提交咨詢中...");
            submit(leiXin,title,content);
        }
    }
}

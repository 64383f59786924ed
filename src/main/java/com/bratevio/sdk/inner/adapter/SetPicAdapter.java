/*
 * Grid of picked images that shows each LocalMedia as a thumbnail with a delete badge. While fewer
 * than maxCount items are held, it adds one extra "add" tile at the end. Tapping the add tile
 * checks camera and media permissions through XXPermissions and, once they are granted, calls
 * OnAddPicClickListener so the host can open a picker. Tapping a thumbnail goes to
 * OnPicItemClickListener. The media list is shared with the caller through setMedias and
 * getMedias, and deletions made here change that list in place.
 */
package com.bratevio.sdk.inner.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.ui.uiUtils;
import com.bratevio.xxpermission.XXPermissions;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionCallback;

public class SetPicAdapter extends RecyclerView.Adapter<SetPicAdapter.SelectViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_WEB = 3;

    private LayoutInflater inflater;
    private List<LocalMedia> medias = new ArrayList<>();
    private Activity activity;
    /**
     * Caps the grid: below this count an add tile is shown, and at this count none is shown.
     */
    private int maxCount = 3;//表示相册允许选择的最大数量
    /**
     * Final and required by the constructor, so a click on the add tile always has a target.
     */
    private final OnAddPicClickListener addListener;
    protected OnPicItemClickListener itemClickListener;

    //设置添加图片点击的点击监听
    public interface OnAddPicClickListener {
        void onAddClick();
    }

    /**
     * 设置选择监听
     */
    public interface OnPicItemClickListener {
        void onItemClick(int position, View v);
    }


    public SetPicAdapter(Activity activity, OnAddPicClickListener addListener) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.addListener = addListener;
    }

    //是否是加号
    private boolean isAddItem(int position) {
        // The add tile is the slot just past the last media: with 2 medias, position 2 is the add
        // tile. When the size reaches maxCount, getItemCount never includes that position.
        return position == medias.size();
    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_picture_select", "layout"), parent, false);
        SelectViewHolder holder = new SelectViewHolder(itemView);
        return holder;
    }

    //清除数据
    public void clear() {
        // Empties the shared list in place without notifying the RecyclerView, so the caller must
        // refresh the view.
        medias.clear();
    }


    public void setOnItemClickListener(OnPicItemClickListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(final SelectViewHolder holder, int position) {
        // The add tile gets the upload background image and a click handler gated by permissions,
        // and its delete badge is made INVISIBLE.
        if (getItemViewType(position) == SetPicAdapter.TYPE_CAMERA) {
            holder.image.setImageResource(uiUtils.getResId("com_bratevio_sdk_service_uploadphoto_bg", "mipmap"));

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add callback runs at once only when all four permissions are already
                    // granted. Otherwise they are requested and the callback runs from onGranted,
                    // while a denial only shows a message.
                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
                    boolean isgranted = XXPermissions.isGranted(activity, permissions);

                    if (isgranted) {
                        addListener.onAddClick();
                    } else {
                        XXPermissions.with(activity).permission(permissions).request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                addListener.onAddClick();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                ControlCenter.getInstance().showToast(activity, "請授權再選擇圖片或拍照");
                            }
                        });
                    }
                }
            });

            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);

            //设置删除事件
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because earlier deletions shift a row's
                    // index after it was bound.
                    int adapterPosition = holder.getAdapterPosition();

                    // 使用getAdapterPosition()方法能够保证正确地获取到对应的位置索引
                    if (adapterPosition != RecyclerView.NO_POSITION &&
                            medias.size() > adapterPosition) {

                        // 移除数据并通知适配器更新
                        medias.remove(adapterPosition);
                        // notifyItemRemoved animates the row away, and the range change makes the
                        // following rows bind again with their shifted indices. Example: deleting
                        // index 0 of 3 medias notifies removal at 0, then a change from 0 for 2
                        // items.
                        notifyItemRemoved(adapterPosition);
                        notifyItemRangeChanged(adapterPosition, medias.size()); // 更新其他项
                        if (medias.size() == maxCount - 1) {
                            // The grid was full, so the add tile comes back after the last media.
                            notifyItemInserted(medias.size());
                        }
                    }
                }
            });


            // Reached only for real media positions, because position == medias.size() takes the
            // add-tile branch above.
            final LocalMedia media = medias.get(position);
            int mimeType = media.getChooseModel();

            // Picks the file to show. A cropped, uncompressed item shows its crop path; any
            // compressed item shows its compress path; anything else shows its original path.
            // Example: isCut true and isCompressed false gives getCutPath(), while isCut true and
            // isCompressed true gives getCompressPath().
            String path = media.isCut() && !media.isCompressed() ? media.getCutPath() : (media.isCompressed() || media.isCut() && media.isCompressed()) ? media.getCompressPath() : media.getPath();


            if (media.isCompressed()) {
                // File.length is in bytes, so dividing by 1024 logs whole kilobytes rounded down:
                // 250000 bytes logs "244k".
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }


            Log.i("原图地址::", media.getPath());
            if (media.isCut()) {
                Log.i("裁剪地址", "裁剪地址::" + media.getCutPath());
            }
            if (media.isCompressed()) {
                Log.i("压缩地址", "压缩地址::" + media.getCompressPath());
                Log.i("压缩后文件大小", "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
            }
            if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                Log.i("Android Q特有地址", "Android Q特有地址::" + media.getAndroidQToPath());
            }
            if (media.isOriginal()) {
                Log.i("是否开启原图功能", "是否开启原图功能::" + true);
                Log.i("开启原图功能后地址", "开启原图功能后地址::" + media.getOriginalPath());
            }

            LogUtil.e("path:" + path);

            // Same Glide setup as LeftPicAdapter: centre crop, a colour placeholder and full disk
            // caching.
            RequestManager requestManager = Glide.with(holder.itemView.getContext());
            @SuppressLint("CheckResult") RequestBuilder<Drawable> requestBuilder = requestManager.load(path);
            requestBuilder = requestBuilder.centerCrop();
            @SuppressLint("CheckResult") RequestOptions options = new RequestOptions().placeholder(uiUtils.getResId("com_bratevio_sdk_color_f6", "color")).diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder = requestBuilder.apply(options);
            requestBuilder.into(holder.image);
            //设置点击事件 预览图片
            if (itemClickListener != null) {
                // Attached only when a listener was set before this row was bound. The position is
                // read at click time, for the same reason as in the delete handler.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        itemClickListener.onItemClick(position, v);
                    }
                });
            }

        }
    }

    public void setMedias(List<LocalMedia> medias) {
        // Stores the caller's list itself without notifying, so deletions and clear also change
        // the caller's list.
        this.medias = medias;
    }

    public List<LocalMedia> getMedias() {
        // Returns a fresh empty list rather than null when medias is null.
        return medias == null ? new ArrayList<LocalMedia>() : medias;
    }

    @Override
    public int getItemCount() {
        // With maxCount 3: 0 medias gives 1 item (only the add tile), 2 gives 3, and 3 gives 3
        // with no add tile.
        return medias.size() < maxCount ? medias.size() + 1 : medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TYPE_CAMERA marks the add tile and TYPE_PICTURE a real media, and onBindViewHolder
        // branches on this value.
        return isAddItem(position) ? TYPE_CAMERA : TYPE_PICTURE;

    }

    public static class SelectViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteButton;

        public SelectViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_fiv", "id"));
            // Both views come from one inflated layout, and the delete badge is shown on media
            // tiles and hidden on the add tile.
            deleteButton = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_pic_del", "id"));
        }
    }
}

/*
 * Shows a list of image paths or URLs as centre-cropped thumbnails in a RecyclerView, loads each
 * one with Glide and reports taps through OnItemClickListener. onBindViewHolder reads both the
 * path list and the listener. Call setPicPaths and setOnItemClickListener before rows are bound,
 * because a click handler is only attached when a listener is already present.
 */
package com.bratevio.sdk.inner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

public class LeftPicAdapter extends RecyclerView.Adapter<LeftPicAdapter.PicViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_WEB = 3;

    private LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount returns 0 until setPicPaths is called.
     */
    private List<String> picPaths = new ArrayList<>();
    private int maxCount = 3;
    protected OnItemClickListener itemClickListener;

    public LeftPicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_picture_left", "layout"), parent, false);
        PicViewHolder holder = new PicViewHolder(itemView);
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, int position) {
        String path = picPaths.get(position);

        LogUtil.e("path:" + path);

        // Glide is tied to the item view's context, so the load follows that context's lifecycle.
        // The colour placeholder shows until the image arrives, and DiskCacheStrategy.ALL keeps
        // both source and decoded data on disk.
        RequestManager requestManager = Glide.with(holder.itemView.getContext());
        RequestBuilder<Drawable> requestBuilder = requestManager.load(path);
        requestBuilder = requestBuilder.centerCrop();
        RequestOptions options = new RequestOptions().placeholder(uiUtils.getResId("com_bratevio_sdk_color_f6", "color")).diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder = requestBuilder.apply(options);

        requestBuilder.into(holder.image);

        // The listener is read at bind time, so a listener set after a row was bound does not
        // reach that row until the row is bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it gives the holder's
                    // current place in the adapter rather than the value from bind time.
                    int position = holder.getAdapterPosition();
                    itemClickListener.onItemClick(position, v);
                }
            });

        }
    }

    /**
     * Keeps the caller's list itself and does not notify the RecyclerView, so set it before the
     * adapter is attached or refresh the view afterwards.
     */
    public void setPicPaths(List<String> paths) {
        this.picPaths = paths;
    }

    @Override
    public int getItemCount() {
        return picPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so all holders are interchangeable when recycled.
        return TYPE_PICTURE;
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;


        public PicViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(uiUtils.getResId("com_bratevio_fiv", "id"));
        }
    }

    /**
     * 图片点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}

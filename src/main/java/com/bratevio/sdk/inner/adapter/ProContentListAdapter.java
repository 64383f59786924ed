/*
 * Builds the rows of a conversation list in a ListView. Each CustomResult is drawn with one of two
 * layouts chosen by its auid: "0" picks the left layout labelled with a question time, and "1"
 * picks the right one labelled with a reply time. Rows are recycled through convertView, with a
 * per-type holder stored as the view's tag. Every bind rebuilds a nested RecyclerView grid of up
 * to three attached images using LeftPicAdapter, and tapping an image starts PhotoBrowseActivity
 * with that row's images and the tapped index. Results must be supplied through setResults, and
 * each auid must be "0" or "1".
 */
package com.bratevio.sdk.inner.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import com.bratevio.sdk.inner.activity.PhotoBrowseActivity;
import com.bratevio.sdk.inner.base.CustomResult;
import com.bratevio.sdk.inner.fragment.FullyGridLayoutManager;
import com.bratevio.sdk.inner.log.LogUtil;
import com.bratevio.sdk.inner.ui.uiUtils;

import java.util.ArrayList;
import java.util.List;

public class ProContentListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before setResults. setResults keeps the caller's list itself
     * and does not notify the list view.
     */
    private List<CustomResult> results = new ArrayList<>();

    public ProContentListAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * currentIndex is the tapped image's index within images, which the browser uses to open at
     * that page. Example: tapping the second of two images passes 1.
     */
    private void openBrowser(int currentIndex, ArrayList<String> images) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("images", images);
        // 点击位置，便于viewpage定位
        intent.putExtra("clickedIndex", currentIndex);

        intent.setClass(activity, PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    public void setResults(List<CustomResult> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows are inserted or removed.
        return position;
    }

    /**
     * 根据数据源的position返回需要显示的的layout的type
     * type的值必须从0开始
     */
    @Override
    public int getItemViewType(int position) {
        // The auid string is parsed as the view type, so "0" gives 0 and "1" gives 1. A
        // non-numeric auid makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(results.get(position).getAuid());
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns. ListView recycles
        // views per type, so any convertView passed in came from a row of the same type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type is filled, and the other one stays null.
        ReplyLeftHolder holderLeft = null;
        ReplyRightHolder holderRight = null;
        int type = getItemViewType(position);
        LogUtil.e("type:" + type);

        // A new row inflates its type's layout, looks up its views once and stores the holder as
        // the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            if (type == 0){
                holderLeft = new ReplyLeftHolder();
                convertView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_reply_item_one", "layout"), parent, false);

                holderLeft.nameView = (TextView) convertView.findViewById(uiUtils.getResId("reply_acc_left", "id"));
                holderLeft.timeView = (TextView) convertView.findViewById(uiUtils.getResId("replyTimeCustom_left", "id"));
                holderLeft.contentView = (TextView) convertView.findViewById(uiUtils.getResId("reply_custom_left", "id"));
                holderLeft.picList = (RecyclerView) convertView.findViewById(uiUtils.getResId("reply_custom_rcy_left", "id"));

                convertView.setTag(holderLeft);
            }else if (type == 1){
                holderRight = new ReplyRightHolder();
                convertView = inflater.inflate(uiUtils.getResId("com_bratevio_sdk_service_reply_item_two", "layout"), parent, false);

                holderRight.nameView = (TextView) convertView.findViewById(uiUtils.getResId("reply_kefu_right", "id"));
                holderRight.timeView = (TextView) convertView.findViewById(uiUtils.getResId("replyTimeCustom_right", "id"));
                holderRight.contentView = (TextView) convertView.findViewById(uiUtils.getResId("reply_content_right", "id"));
                holderRight.picList = (RecyclerView) convertView.findViewById(uiUtils.getResId("reply_custom_rcy_right", "id"));

                convertView.setTag(holderRight);
            }

        } else {
            if (type == 0){
                // The cast holds because ListView only hands back a convertView created for the
                // same view type.
                holderLeft = (ReplyLeftHolder) convertView.getTag();
            }else if (type == 1){
                holderRight = (ReplyRightHolder) convertView.getTag();
            }
        }

        // The branch below tests auid "0" directly, which matches type 0, so holderLeft has been
        // set whenever the left branch runs.
        CustomResult result = this.results.get(position);

        //如果是左边显示的内容
        if (this.results.get(position).getAuid().equals("0")) {
            //从这个位置得来的是左边的数据
            holderLeft.nameView.setText(result.getName());
            holderLeft.timeView.setText("提問時間："+result.getCtime());
            holderLeft.contentView.setText(result.getContent());

            /* 获取图片路径 */
            String picPath1 = result.getPic();
            String picPath2 = result.getPic2();
            String picPath3 = result.getPic3();

            // Empty or null paths are skipped, so the list keeps only real images in pic, pic2,
            // pic3 order. Example: pic "a", pic2 "" and pic3 "c" give [a, c].
            final ArrayList<String> picUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(picPath1))
                picUrls.add(picPath1);
            if (!TextUtils.isEmpty(picPath2))
                picUrls.add(picPath2);
            if (!TextUtils.isEmpty(picPath3))
                picUrls.add(picPath3);

            // The grid gets one column per image, so two images sit side by side in one row. A new
            // LeftPicAdapter is made on each bind because a recycled RecyclerView may still show
            // an earlier row's images.
            if (picUrls.size() > 0) {
                holderLeft.picList.setVisibility(View.VISIBLE);
                //1.创建网格布局管理器，列数等于图片数
                FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(activity, picUrls.size(), FullyGridLayoutManager.VERTICAL, false);
                //2.设置布局管理器
                holderLeft.picList.setLayoutManager(gridLayoutManager);
                //3.定义适配器并设置数据
                LeftPicAdapter adapter = new LeftPicAdapter(activity);
                adapter.setPicPaths(picUrls);

                //4.保证只有一个分割线
                if (holderLeft.picList.getItemDecorationCount() > 0) {
                    // ListView reuses this RecyclerView across rows, so an earlier decoration is
                    // removed before a new one is added. Without this, each bind would stack
                    // another decoration and the spacing would grow.
                    holderLeft.picList.removeItemDecorationAt(0);
                }
                //5.添加分割线
                GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(picUrls.size(), 16, false);
                holderLeft.picList.addItemDecoration(decoration);
                //6.为RecyclerView设置适配器
                holderLeft.picList.setAdapter(adapter);

                // Set after setAdapter but before the grid's next layout pass, which is when its
                // rows are bound, so every thumbnail gets the click handler.
                adapter.setOnItemClickListener(new LeftPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        // picUrls is captured for each bind, so a tap opens the images of the row
                        // it belongs to.
                        if (picUrls != null) {
                            if (picUrls.size() > 0) {
                                openBrowser(position, picUrls);
                            }
                        }
                    }
                });
            } else {
                // GONE frees the grid's space entirely for rows without images.
                holderLeft.picList.setVisibility(View.GONE);
            }
        } else { //显示右边的内容
            holderRight.nameView.setText(result.getName());
            holderRight.timeView.setText("回應時間：" + result.getCtime());
            // Reply content is parsed as HTML so that its markup is rendered, while the left-side
            // content is shown as plain text.
            holderRight.contentView.setText(Html.fromHtml(result.getContent()));
            /* 获取图片路径 */
            String picPath1 = result.getPic();
            String picPath2 = result.getPic2();
            String picPath3 = result.getPic3();

            final ArrayList<String> picUrls = new ArrayList<>();
            if (!TextUtils.isEmpty(picPath1))
                picUrls.add(picPath1);
            if (!TextUtils.isEmpty(picPath2))
                picUrls.add(picPath2);
            if (!TextUtils.isEmpty(picPath3))
                picUrls.add(picPath3);

            // Same image grid setup as the left branch, applied to the right holder's
            // RecyclerView.
            if (picUrls.size() > 0) {
                holderRight.picList.setVisibility(View.VISIBLE);
                //1.创建网格布局管理器，列数等于图片数
                FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(activity, picUrls.size(), FullyGridLayoutManager.VERTICAL, false);
                //2.设置布局管理器
                holderRight.picList.setLayoutManager(gridLayoutManager);
                //3.定义适配器并设置数据
                LeftPicAdapter adapter = new LeftPicAdapter(activity);
                adapter.setPicPaths(picUrls);

                //4.保证只有一个分割线
                if (holderRight.picList.getItemDecorationCount() > 0) {
                    holderRight.picList.removeItemDecorationAt(0);
                }
                //5.添加分割线
                GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(picUrls.size(), 16, false);
                holderRight.picList.addItemDecoration(decoration);
                //6.为RecyclerView设置适配器
                holderRight.picList.setAdapter(adapter);

                adapter.setOnItemClickListener(new LeftPicAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {
                        if (picUrls != null) {
                            if (picUrls.size() > 0) {
                                openBrowser(position, picUrls);
                            }
                        }
                    }
                });
            } else {
                holderRight.picList.setVisibility(View.GONE);
            }

        }

        // Returns the inflated or recycled view, now filled with this row's data.
        return convertView;
    }

    class ReplyLeftHolder {
        TextView nameView; //账号名
        TextView timeView; //回复时间
        TextView contentView; //回复内容
        RecyclerView picList; //图片列表
    }
    class ReplyRightHolder {
        TextView nameView; //账号名
        TextView timeView; //回复时间
        TextView contentView; //回复内容
        RecyclerView picList; //图片列表
    }
}

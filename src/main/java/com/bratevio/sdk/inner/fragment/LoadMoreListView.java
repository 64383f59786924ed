/*
 * ListView that asks a listener for the next page when the user stops scrolling at the bottom.
 * onScroll records the last visible position, and onScrollStateChanged compares it with the item
 * count once scrolling goes idle. The isLoading flag blocks repeat requests until the caller
 * reports the outcome. Callers must register the listener, then drive the footer with
 * onLoadComplete, onLoadFail or onLoadFinish.
 */
package com.bratevio.sdk.inner.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratevio.sdk.inner.ui.uiUtils;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener{
	private View footer;
	private int lastItem, totalItem;
	private boolean isLoading;
	private OnLoadMoreListener onLoadMore;
	private LayoutInflater inflater;
	private LinearLayout loadMoreLayout;

	private FrameLayout loadMoreFrame;
	private TextView loadMoreText,loadmorefail_txt;
	private ProgressBar progress;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		// The footer layout and its views are found by resource name through uiUtils; the footer
		// starts hidden and is added only once, here.
		footer = inflater.inflate(uiUtils.getResId("com_bratevio_loadmore","layout"), null, false);
		loadMoreText = (TextView) footer.findViewById(uiUtils.getResId("tv","id"));
		progress = (ProgressBar) footer.findViewById(uiUtils.getResId("progress","id"));
		loadMoreLayout = (LinearLayout) footer.findViewById(uiUtils.getResId("loadmore","id"));
		/**加载失败布局**/
		loadMoreFrame = (FrameLayout)footer.findViewById(uiUtils.getResId("loadmore_fl","id"));
		loadmorefail_txt = (TextView)footer.findViewById(uiUtils.getResId("loadmorefail_txt","id"));
		footer.setVisibility(View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
	}

	/**
	 * Hides the footer, puts back its progress row for the next load, and clears isLoading, which
	 * allows the next bottom-of-list request.
	 */
	public void onLoadComplete() {
		footer.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.VISIBLE);
		loadMoreFrame.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		loadMoreText.setText(uiUtils.getResId("com_bratevio_sdk_txt_loading", "string"));
		isLoading = false;
	}
	
	/**
	 * Shows the failure message in place of the progress row. isLoading stays true, so reaching
	 * the bottom again will not request anything until onLoadComplete is called.
	 */
	public void onLoadFail(String msg) {
		footer.setVisibility(View.VISIBLE);
		loadMoreLayout.setVisibility(View.GONE);
		loadMoreFrame.setVisibility(View.VISIBLE);
		loadmorefail_txt.setText(msg);
		isLoading = true;
	}
	
	/**
	 * Shows the end-of-list text without a spinner and keeps isLoading true, so no more pages are
	 * requested until onLoadComplete clears it.
	 */
	public void onLoadFinish(String allpagers) {
		footer.setVisibility(View.VISIBLE);
		loadMoreLayout.setVisibility(View.VISIBLE);
		loadMoreFrame.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		loadMoreText.setText(allpagers);
		isLoading = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Example: a first visible item of 7 with 3 items visible gives lastItem 10; if
		// totalItemCount is 10, the list is at its end.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when the end has been reached and scrolling has settled to idle, so a fling
		// past the end fires only once it stops.
		if (totalItem == lastItem && scrollState == SCROLL_STATE_IDLE) {
			Log.v("isLoading", "yes");
			if (!isLoading) {
				// The flag is set before the listener is called, so another idle event during the
				// request cannot start a second load.
				isLoading = true;
				footer.setVisibility(View.VISIBLE);
				onLoadMore.onLoadMore();
			}
		}
	}	

	public void setLoadMoreListen(OnLoadMoreListener loadMoreListen) {
		this.onLoadMore = loadMoreListen;
	}
	
	public interface OnLoadMoreListener{
		void onLoadMore();
	}
}

/*
 * A GridLayoutManager for the picture grids, which sit inside scrolling screens and list rows. The
 * grid measures itself to the height of all its rows (RecyclerView's auto-measure), so it shows
 * every picture without scrolling on its own.
 */
package com.bratevio.sdk.inner.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class FullyGridLayoutManager extends GridLayoutManager {

	public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}
}

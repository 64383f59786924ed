/*
 * A ViewPager that the user cannot swipe: it neither intercepts nor handles touch events, so
 * pages change only through setCurrentItem, as the hosting screens do from their buttons and
 * callbacks. Touches still reach the views inside the current page.
 */
package com.bratevio.sdk.inner.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

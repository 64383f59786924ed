/*
 * A ForegroundColorSpan that only passes its int color to the parent.
 */
package com.bratevio.sdk.inner.fragment;

import android.text.style.ForegroundColorSpan;

public class TextColor extends ForegroundColorSpan{
	 
    public TextColor(int color) {
        super(color);
    }
}

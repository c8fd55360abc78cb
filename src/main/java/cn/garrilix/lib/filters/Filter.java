package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Base of all filters.
 */
public abstract class Filter {

	/**
	 * Gives the filter the picture it will work on and the two views around it. Filters that need
	 * nothing of these keep the default, which does nothing.
	 */
	public void setup(Context context, Bitmap bitmap, View leftView, View rightView) {
	}

	/**
	 * Frees what setup kept.
	 */
	public void release() {
	}
}

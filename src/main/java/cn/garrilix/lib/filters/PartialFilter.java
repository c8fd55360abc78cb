package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

/**
 * A filter that works like a brush, modifying parts of the original picture.
 */
public abstract class PartialFilter extends Filter {

	protected Bitmap mOriginalBitmap = null; //this is the complete original bitmap
	
	@Override
	public void setup(Context context, Bitmap bitmap, View leftView, View rightView) {
		// Keeps a mutable copy, so the caller's bitmap is never changed by this filter.
		mOriginalBitmap = bitmap.copy(bitmap.getConfig(), true);
	}
	
	/**
	 * Processes the touch event on the given view.
	 */
	public abstract Bitmap apply(Bitmap bitmap, View view, MotionEvent event); 
	
	// Maps a view x coordinate to a bitmap x coordinate
	protected final int getBitmapX(View v, int ox) {
		int vw = mOriginalBitmap.getWidth();
		int ivw = v.getWidth();
		// Multiplies before dividing to keep precision: ox 100, bitmap 800, view 400 gives 200. A
		// zero-width view throws ArithmeticException.
		return ox * vw / ivw;
	}
	
	// Maps a view y coordinate to a bitmap y coordinate
	protected final int getBitmapY(View v, int oy) {
		int vh = mOriginalBitmap.getHeight();
		int ivh = v.getHeight();
		return oy * vh / ivh;
	}
	
	@Override
	public void release() {
		// After this, getBitmapX and getBitmapY throw until setup runs again.
		mOriginalBitmap.recycle();
		mOriginalBitmap = null;
	}
}

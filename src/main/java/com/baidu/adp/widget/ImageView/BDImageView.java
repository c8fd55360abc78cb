/*
 * An image view that applies a default picture only while it shows no drawable, so it never
 * replaces an image already set.
 */
package com.baidu.adp.widget.ImageView;

import android.content.Context;

/**
 * 富文本中的图片，没有图片时显示默认图
 */
public class BDImageView extends android.widget.ImageView {
	public BDImageView(Context context) {
		super(context);
	}

	public void setDefaultResource(int resId) {
		if (getDrawable() == null) {
			setImageResource(resId);
		}
	}
}

/*
 * Adapts FaceProvider's writable faces to an adapter view. Count, names and resource ids all come
 * from the provider by position; getView shows the drawable resource directly, and getItem decodes
 * it into a BdImage tagged with the face's name.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tieba.local.lib.expression.FaceProvider;

/**
 * 表情面板: the faces that can be written into a message. getName gives the text inserted for a
 * face, getItem its image.
 */
public class FaceAdapter extends BaseAdapter {
	private Context mContext = null;
	private FaceProvider mProvider = new FaceProvider();

	public FaceAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mProvider.getWriteFaceNum();
	}

	public String getName(int position) {
		return mProvider.getWriteFaceName(position);
	}

	/**
	 * Returns null when the face has no image.
	 */
	@Override
	public Object getItem(int position) {
		int id = mProvider.getWriteFaceId(position);
		// An id of 0 means there is no resource, so decoding is skipped; decodeResource can also
		// return null.
		Bitmap bitmap = (id == 0) ? null : BitmapFactory.decodeResource(mContext.getResources(), id);
		if (bitmap == null) {
			return null;
		}
		return new BdImage(bitmap, false, getName(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView face = null;
		// Reuses any ImageView handed back. A new one gets 6dp of padding converted to pixels and
		// CENTER_INSIDE, so a face keeps its aspect ratio without cropping.
		if (convertView instanceof ImageView) {
			face = (ImageView) convertView;
		} else {
			face = new ImageView(mContext);
			int padding = BdUtilHelper.dip2px(mContext, 6);
			face.setPadding(padding, padding, padding, padding);
			face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		face.setImageResource(mProvider.getWriteFaceId(position));
		return face;
	}
}

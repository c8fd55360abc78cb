/*
 * Renders one row of the location dialog from a NameValuePair: the value is a drawable id written
 * as decimal text, and the name is the label.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;

import org.apache.http.NameValuePair;

public class LocationDialogItemView extends BdBaseListItemView<NameValuePair> {

	/**
	 * Field initializers run after the superclass constructor returns, so these lookups follow
	 * super(context, layout).
	 */
	private ImageView mImgIcon = (ImageView) this.findViewById(R.id.img_icon);

	private TextView mTexText = (TextView) this.findViewById(R.id.tex_Text);
	private RelativeLayout mLay = (RelativeLayout) this
			.findViewById(R.id.item_lay);

	public LocationDialogItemView(Context context) {
		super(context, R.layout.location_dialog_item_view);
	}

	public void setData(NameValuePair data) {
		// A null pair clears the text and the icon tag but leaves the icon image. A pair with a
		// null value changes nothing.
		if (data == null) {
			mImgIcon.setTag(null);
			mTexText.setText(null);
		} else if (data.getValue() != null) {
			try {
				// If the value does not parse, the exception is logged before setText, so the
				// label keeps its previous text.
				int resId = Integer.parseInt(data.getValue());
				mImgIcon.setImageResource(resId);
				mTexText.setText(data.getName());
			} catch (Exception ex) {
				BdLog.e(this.getClass().getName(), "setData", ex.getMessage());
			}
		}
	}
	
	public void setItemBackgroun(int resId){
		mLay.setBackgroundResource(resId);
	}

}

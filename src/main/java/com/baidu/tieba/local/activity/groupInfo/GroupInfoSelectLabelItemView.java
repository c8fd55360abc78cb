/*
 * Renders one label cell. It shows the label text and, when selected, a check mark and a
 * highlighted background. A null item clears the text and hides the check mark.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.LabelSelectedData;

public class GroupInfoSelectLabelItemView extends BdBaseListItemView<LabelSelectedData> {

	/**
	 * Field initializers run after super(...) returns. That is why these lookups can find views in
	 * the layout inflated by the superclass constructor.
	 */
	private TextView mLabelText = (TextView) findViewById(R.id.tv_text);
	private ImageView mImgSelect = (ImageView) findViewById(R.id.img_selected);
	private RelativeLayout mLayContainer = (RelativeLayout) findViewById(R.id.container);

	public GroupInfoSelectLabelItemView(Context context) {
		super(context, R.layout.group_info_select_label_item_view);
	}

	public void setData(LabelSelectedData data) {
		if (data == null) {
			mLabelText.setText(null);
			mImgSelect.setVisibility(View.GONE);
			return;
		}
		// If the text is null, the cell keeps whatever text a recycled cell already showed.
		if (data.getText() != null) {
			mLabelText.setText(data.getText());
		}
		// Is_selected is a Long. The null check prevents an unboxing NullPointerException, and
		// only the value 1 counts as selected.
		if (data.getIs_selected() != null && data.getIs_selected() == 1) {
			mImgSelect.setVisibility(View.VISIBLE);
			mLayContainer.setBackgroundResource(R.drawable.label_sel_bg_s);
		} else {
			mImgSelect.setVisibility(View.GONE);
			mLayContainer.setBackgroundResource(R.drawable.label_sel_bg);
		}
	}
}

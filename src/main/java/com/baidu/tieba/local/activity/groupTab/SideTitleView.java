/*
 * Shows a single title string in an inflated section-header layout.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;

public class SideTitleView extends BdBaseListItemView<String> {

    private TextView mTitle = null;

    public SideTitleView(Context context) {
        super(context, R.layout.group_tab_sidetitle_view);
        mTitle = (TextView) findViewById(R.id.title_text);
    }

    /**
     * The string is passed straight to setText, so null clears the title.
     */
    public void setData(String title) {
        mTitle.setText(title);
    }
}

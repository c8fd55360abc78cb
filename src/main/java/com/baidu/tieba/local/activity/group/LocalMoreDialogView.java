/*
 * Holds a cancelable popup dialog with refresh and create buttons. LocalGroupView takes the
 * buttons to attach listeners and calls show with the title bar height, so the popup appears at
 * the top right below the bar.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;

public class LocalMoreDialogView extends BdBaseView {

	private BdBaseActivity act;

	public LocalMoreDialogView(BdBaseActivity context) {
		super(context);
		this.act = context;
		dlg = new Dialog(act, R.style.dialog);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);

		dlgRootView = View.inflate(act, R.layout.local_moredialog_view, null);

		btn_list_refresh = (Button) dlgRootView.findViewById(R.id.btn_list_refresh);
		btn_list_create = (Button) dlgRootView.findViewById(R.id.btn_list_create);

		dlg.setContentView(dlgRootView);

	}

	View dlgRootView = null;
	Button btn_list_create = null;
	Button btn_list_refresh = null;
	View divider = null;
	Dialog dlg = null;

	public void show(int height) { // height为标题栏的高度，对话框显示在其下方
		// Placement is applied on every show: right and top gravity, 5 px from the right edge,
		// offset down by the given height, sized to its content.
		WindowManager.LayoutParams wmParams = dlg.getWindow().getAttributes();
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
		wmParams.x = 5;
		wmParams.y = height;
		wmParams.alpha = 1.0f;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.getWindow().setAttributes(wmParams);
		dlg.show();
	}

	public void dismiss() {
		// Dismissing only while showing lets callers such as changeTitleBarState call this at any
		// time.
		if (dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public Button getBtn_list_create() {
		return btn_list_create;
	}

	public Button getBtn_list_refresh() {
		return btn_list_refresh;
	}

}

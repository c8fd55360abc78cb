/*
 * Screen that puts Config's version string into a text view. Its only interaction is the title
 * back area, which finishes the activity; clicks are routed through the base class's onClick.
 */
package com.baidu.tieba.local.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.config.Config;

/***
 * 关于页面: the client version and copyright.
 */
public class AboutActivity extends LocalBaseActivity
{
	private View mLayBack = null;

	public static void startActivity(Activity context)
	{
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_about_activity);
		mLayBack = findViewById(R.id.lay_title_back);
		mLayBack.setOnClickListener(this);
		TextView version = (TextView) findViewById(R.id.tex_version);
		version.setText(Config.getVersion());
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles the click first, and only then is the back area checked.
		super.onClick(v);
		if (v == mLayBack)
		{
			finish();
		}
	}
}

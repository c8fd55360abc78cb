package com.baidu.tieba.local.activity.logo;

import android.app.Activity;

/**
 * 新手引导活动
 */
public class GuideActivity extends Activity {

}

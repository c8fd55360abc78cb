/*
 * Application subclass that adds nothing beyond BdBaseApplication's onCreate behaviour.
 */
package com.baidu.tbadk;

import com.baidu.adp.base.BdBaseApplication;

public class TbBaseApplication extends BdBaseApplication{
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}

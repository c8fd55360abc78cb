/*
 * Lifecycle of a background updater that reports to a MsgChangeMonitor.
 */
package com.baidu.tieba.local.msg;

public interface Updater {
	public void setListener(MsgChangeMonitor lis);
	public void startUpdate();
	public void stopUpdate();
	public void pauseUpdate();
	public void resumeUpdate();
}

/*
 * Polled by MsgUpdater to detect changes and then to report them.
 */
package com.baidu.tieba.local.msg;

public interface MsgChangeMonitor {
	public boolean isChangedSinceLastCheck();
	public void changedHappened();
}

/*
 * Runs a polling loop on its own thread that sleeps for an adaptive interval and asks its
 * MsgChangeMonitor whether anything changed, calling changedHappened when something did and the
 * updater isn't idle. The interval drops to the minimum after a change and otherwise grows by one
 * step per round up to the maximum. stopUpdate ends the loop and clears the monitor, so
 * setListener must be called again before a restart.
 */
package com.baidu.tieba.local.msg;

/**
 * 消息更新器。默认使用单例设计。其内部为一个Thread Loop。
 * */
public class MsgUpdater implements Updater {
	private static MsgUpdater instance = null;
	
	private final long MIN_INTERVAL = 512;
	private final long MAX_INTERVAL = 2048;
	private final long STEP_INTERVAL = 256;

	private long interval = MIN_INTERVAL;

	private long intervalLast = MIN_INTERVAL;

	/**
	 * While idle the loop keeps sleeping but never reports changes.
	 */
	private boolean isIdle = false;

	private boolean isStop = true;

	private MsgChangeMonitor listener = null;
	
	private Thread loopThread = null;

	private MsgUpdater() {
	}

	public static MsgUpdater getInstance() {
		if (instance == null) {
			synchronized(MsgUpdater.class) {
				if (instance == null) {
					instance = new MsgUpdater();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void startUpdate() {
		if (MsgUpdater.getInstance().isStop) {
			MsgUpdater.getInstance().isStop = false;
			MsgUpdater.getInstance().isIdle = false;
			loopThread  = new Thread(getLoop());
			loopThread.start();
		} else if (MsgUpdater.getInstance().isIdle) {
			MsgUpdater.getInstance().isIdle = false;
		}
	}
	
	@Override
	public void stopUpdate() {
		MsgUpdater.getInstance().isStop = true;
		if (MsgUpdater.getInstance().loopThread != null) {
			MsgUpdater.getInstance().loopThread.interrupt();
			MsgUpdater.getInstance().loopThread = null;
		}
		MsgUpdater.getInstance().setListener(null);
	}
	
	@Override
	public void pauseUpdate() {
		MsgUpdater.getInstance().isIdle = true;
	}
	
	@Override
	public void resumeUpdate() {
		startUpdate();
	}

	public Runnable getLoop() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					while (!MsgUpdater.this.isStop && !Thread.currentThread().isInterrupted()) {
						if (MsgUpdater.this.updateWait() == false) {
							if ( listener != null) {
								listener.changedHappened();
							}
						}
					}
				} catch (InterruptedException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the current loop thread calls stopUpdate on exit, so a loop replaced by a
				// newer start doesn't stop its successor.
				if (MsgUpdater.this.loopThread == Thread.currentThread()) {
					MsgUpdater.this.stopUpdate();
				}
			}
		};
	}
	
	public boolean updateWait() throws InterruptedException {
		if (listener != null) {
			// The first monitor call sets the interval: 512 ms after a change, otherwise the
			// previous value plus 256, e.g. 512, 768, 1024 up to 2048. It also moves the monitor's
			// check time forward, so the check after the sleep sees only changes made during it.
			interval = listener.isChangedSinceLastCheck() ? MIN_INTERVAL : intervalLast + STEP_INTERVAL;
			interval = Math.min(MAX_INTERVAL, interval);
			interval = Math.max(MIN_INTERVAL, interval);
			intervalLast = interval;
		}
		Thread.sleep(interval);
		MsgChangeMonitor current = listener;
		// True means nothing to report: the updater is idle, the monitor is gone, or nothing
		// changed.
		return isIdle || current == null || (!(current.isChangedSinceLastCheck()));
	}

	@Override
	public void setListener(MsgChangeMonitor listener) {
		MsgUpdater.getInstance().listener = listener;
	}

}

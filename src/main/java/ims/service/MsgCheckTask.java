/*
 * Task run every 5 s by MsgCheckTimer to process pending messages. It blocks while the timer is
 * paused. Once more than 5000 ms have passed since its start time, it calls
 * HeartbeatManager.processPending and pauses the timer when that returns true.
 */
package ims.service;

import ims.manager.HeartbeatManager;
import ims.utils.ImLogger;

/**
 * 用于检查消息是否发送成功的task
 */
final class MsgCheckTask implements Runnable {
	final MsgCheckTimer owner;
	private long startTime;
	private long nowTime;
	
	public MsgCheckTask(MsgCheckTimer timer , long startTime) {
		this.owner = timer;
		this.startTime = startTime;
	}

	@Override
	public void run() {
		ImLogger.verbose("IM", "CheckmsgRunnable checkstartTime:" + startTime + " checknowTime:" + nowTime);
		synchronized (owner.checkTask) {
			try {
				while (owner.paused) {
					ImLogger.verbose("IM", "checkmsgsuccessTimerTask status is WAITING");
					owner.checkTask.wait();
					// Waking restarts the count, so the first run after a pause sees almost no
					// elapsed time and skips the check.
					startTime = System.currentTimeMillis();
				}
			} catch (InterruptedException e) {
				ImLogger.verbose("IM",  "checkmsgsuccessTimerTask WAITING exception");
			}
		}
	    nowTime = System.currentTimeMillis();
	    
		// Example: start at t and runs every 5 s, so the run near t+5 s may still fall under the
		// threshold, and the one near t+10 s calls processPending.
		if (nowTime - startTime > 5000L ) {
			ImLogger.verbose("IM", "CheckmsgScheduledExecutor check msg");
			// A true result pauses the timer; on false, checking continues on later runs.
			if (HeartbeatManager.getInstance().processPending()) {
				owner.paused = true;
			}else {
			    ImLogger.verbose("IM", "CheckmsgScheduledExecutor check more msg");
			}
		}else {
		    ImLogger.verbose("IM", "CheckmsgScheduledExecutor check time no more");
		}
	}
}

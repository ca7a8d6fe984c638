/*
 * Retry task run every 60 s by LoseLineTimer. It blocks while paused or while reconnecting is not
 * allowed, then counts the run. While active and reconnecting is allowed, it sends a leave request
 * on each of the first 60 counted runs; otherwise it resets the timer.
 */
package ims.service;

import ims.MessageSender;
import ims.utils.ConnectionManager;
import ims.utils.ImLogger;

/**
 * 判断联网有效性的重连任务
 */
final class LoseLineTask implements Runnable {
	
	final LoseLineTimer owner;
	
	LoseLineTask(LoseLineTimer loseLineTimer) {
		this.owner = loseLineTimer;
	}

	@Override
	public void run() {
		// The count only drops through reset(), so after 61 counted runs every later run pauses
		// first and waits for notifyTask.
		if (owner.loseLineCount > 60) {
			owner.paused = true;
		}
		synchronized (owner.task) {
			try {
				while (owner.paused || !ConnectionManager.canReconnect()) {
					ImLogger.verbose("IM", "loseLineTimer status is WAITING");
					owner.task.wait();
					ImLogger.verbose("IM", "loseLineTimer status is Start");
				}
			} catch (InterruptedException e) {
				ImLogger.verbose("IM", "heartTimer  WAITING exception");
			}
		}
		ImLogger.error("IM", "loseLineTimer.loseLinecount : " + owner.loseLineCount);

		owner.loseLineCount++;

		// Example: runs that reach this point with counts 1 to 60 send a leave request; at count
		// 61 nothing is sent.
		if (ConnectionManager.canReconnect() && owner.active) {
			if(owner.loseLineCount <= 60) {
				if (ReceiveMessageServiceBase.sendThread != null) {
					if (ReceiveMessageServiceBase.sendThread.getState() == Thread.State.TERMINATED) {
						ImLogger.error("IM", "Thread.State.TERMINATED");
						if(owner.handler != null)
						{
						    owner.handler.removeCallbacksAndMessages(null);
			                // Code 501 makes CommandHandler start a new send thread when the
			                // current one has ended.
			                owner.handler.sendEmptyMessage(501);
						}
					}
				}
				MessageSender.getInstance().sendLeaveRequest();
			}
		} else {
			// Inactive or not allowed to reconnect: reset() clears the count and sets paused, so
			// the next run blocks.
			owner.reset();
		}
	}
}

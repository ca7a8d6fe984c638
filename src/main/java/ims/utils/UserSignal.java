package ims.utils;

public class UserSignal {

	/**
	 * Both methods lock this instance, as wait and notify require.
	 */
	public synchronized void waitForNotify() throws InterruptedException {
		ImLogger.verbose("IM", "UserSignal waitForNotify");
		super.wait();
	}

	public synchronized void notifyWaiters() {
		ImLogger.verbose("IM", "UserSignal notifyTheWait");
		super.notifyAll();
	}

}

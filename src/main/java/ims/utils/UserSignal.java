package ims.utils;

public class UserSignal {

	/** A signal given while no one waited, kept for the next wait so that it is not lost. */
	private boolean signaled;

	/**
	 * Both methods lock this instance, as wait and notify require.
	 */
	public synchronized void waitForNotify() throws InterruptedException {
		ImLogger.verbose("IM", "UserSignal waitForNotify");
		while (!signaled)
			super.wait();
		signaled = false;
	}

	public synchronized void notifyWaiters() {
		ImLogger.verbose("IM", "UserSignal notifyTheWait");
		signaled = true;
		super.notifyAll();
	}

}

package com.nd.crashcollection.lib;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test starts the app again, and CrashHandler.init keeps the JVM's default handler as the one
 * it passes a main-thread crash on to. In one JVM that is the CrashHandler an earlier test's app
 * installed, so the crash went round to itself without end (3 s a turn). After each test the
 * default handler the run started with is put back, as a new app process would have it.
 */
public class DefaultHandlerRestore extends RunListener {
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void testFinished(Description description) {
		Thread.setDefaultUncaughtExceptionHandler(original);
	}
}

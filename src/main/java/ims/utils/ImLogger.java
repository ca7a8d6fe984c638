/*
 * Wraps android.util.Log at the info, debug, verbose and error levels. Each message is prefixed
 * with the calling thread, file, line and method, found by walking the current stack. An empty tag
 * is replaced by the caller's class name, which buildCallerInfo stores in the static
 * callerClassName just before the tag check reads it.
 */
package ims.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 打印java的系统跟踪信息的工具类
 *
 *
 * */
public class ImLogger {

	public static String callerClassName = "";
	private static ImLogger instance = null;

	/**
	 * Created lazily on first use; its only role is to reach buildCallerInfo.
	 */
	private static ImLogger getInstance() {
		if (instance == null) {
			instance = new ImLogger();
		}
		return instance;
	}

	private String buildCallerInfo() {
		String str = null;

		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		if (st == null) {
			return str;
		}
		// Skips native frames, Thread frames such as getStackTrace itself, and ImLogger's own
		// frames, so the first remaining frame is the logger's caller. Example result: "[ main:
		// Foo.java:42 onCreate ]".
		for (StackTraceElement ste : st) {
			if (ste.isNativeMethod())
				continue;
			if (ste.getClassName().equals(Thread.class.getName()))
				continue;
			if (ste.getClassName().equals(this.getClass().getName()))
				continue;
			callerClassName = ste.getClassName();
			str = "[ " + Thread.currentThread().getName() + ": "
					+ ste.getFileName() + ":" + ste.getLineNumber() + " "
					+ ste.getMethodName() + " ]";
			break;
		}
		return str;
	}

	public static void info(String tag, String msg) {
		info(tag, msg, null);
	}

	public static void info(String tag, String msg, Throwable throwable) {
		ImLogger clu = ImLogger.getInstance();
		String callerInfo = clu.buildCallerInfo();
		if (callerInfo != null) {
			// The message becomes "<caller info> - <msg>"; if no frame qualifies, it is logged
			// unchanged.
			msg = new StringBuilder(callerInfo).append(" - ").append(msg)
					.toString();
		}
		// callerClassName is only as fresh as the last buildCallerInfo call that found a frame.
		if (TextUtils.isEmpty(tag)) {
			tag = callerClassName;
		}
		if (throwable == null) {
			Log.i(tag, msg);
		} else {
			Log.i(tag, msg, throwable);
		}
	}

	public static void debug(String tag, String msg) {
		debug(tag, msg, null);
	}

	public static void debug(String tag, String msg, Throwable throwable) {
		ImLogger clu = ImLogger.getInstance();
		String callerInfo = clu.buildCallerInfo();
		if (callerInfo != null) {
			msg = new StringBuilder(callerInfo).append(" - ").append(msg)
					.toString();
		}
		if (TextUtils.isEmpty(tag)) {
			tag = callerClassName;
		}
		if (throwable == null) {
			Log.d(tag, msg);
		} else {
			Log.d(tag, msg, throwable);
		}
	}

	public static void verbose(String tag, String msg) {
		verbose(tag, msg, null);
	}

	public static void verbose(String tag, String msg, Throwable throwable) {
		ImLogger clu = ImLogger.getInstance();
		String callerInfo = clu.buildCallerInfo();
		if (callerInfo != null) {
			msg = new StringBuilder(callerInfo).append(" - ").append(msg)
					.toString();
		}
		if (TextUtils.isEmpty(tag)) {
			tag = callerClassName;
		}
		if (throwable == null) {
			Log.v(tag, msg);
		} else {
			Log.v(tag, msg, throwable);
		}
	}

	public static void error(String tag, String msg) {
		error(tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable throwable) {
		ImLogger clu = ImLogger.getInstance();
		String callerInfo = clu.buildCallerInfo();
		if (callerInfo != null) {
			msg = new StringBuilder(callerInfo).append(" - ").append(msg)
					.toString();
		}
		if (TextUtils.isEmpty(tag)) {
			tag = callerClassName;
		}
		if (throwable == null) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg, throwable);
		}
	}

}

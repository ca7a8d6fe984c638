/*
 * Stand-in for the result parser of Alipay's SDK (not served by a registry): reads the
 * resultStatus={..} field of the SDK's answer; 9000 is a completed payment.
 */
package com.alipay.android.app.lib;

public class Result {
	public String resultStatus;
	private final String raw;

	public Result(String raw) {
		this.raw = raw == null ? "" : raw;
	}

	public boolean parseResult() {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(raw);
		resultStatus = m.find() ? m.group(1) : "";
		return "9000".equals(resultStatus);
	}
}

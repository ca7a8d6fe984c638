package com.nd.commplatform.util;

/**
 * Turns a result code of the server (positive) into the SDK's code (negative, the ones HttpToast
 * names). Codes the SDK made itself (0 and below) stay as they are.
 */
public class ErrorCodeChange {

	public static int convert(int code) {
		return code > 0 ? -code : code;
	}
}

/*
 * Callback contract for download progress, failure and completion.
 */
package com.common;

import java.io.File;

public interface DownloadListener2 {
	void onProgress(long current, long total);

	void onError(int errorCode, String message);

	void onComplete(File tempFile);

}

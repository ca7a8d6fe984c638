package com.nd.net.request;

/** Download progress of a file in bytes. */
public interface ImageSaveController {
	void onProgress(int id, long done, long total);
}

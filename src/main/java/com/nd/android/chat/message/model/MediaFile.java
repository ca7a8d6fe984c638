package com.nd.android.chat.message.model;

import java.io.File;

/**
 * A message attachment whose paths and progress are kept per type.
 */
public interface MediaFile {

	void setPath(String path, int type);

	void setPathWithSize(String path, int type, int size);

	void onProgress(long progress, long totalSize, int type);

	File getFile();

	String getPathForType(int type);

	boolean isAvailable();

	/** Whether the local file lies on external storage. */
	boolean isInSD();

}

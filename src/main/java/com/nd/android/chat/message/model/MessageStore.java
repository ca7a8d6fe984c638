/*
 * Declares a message store offering key lookup, count and size, clearing, removal by path, saving
 * a file, and paged listing.
 */
package com.nd.android.chat.message.model;

import java.io.File;
import java.util.List;

public interface MessageStore {

	boolean contains(Object key);

	int getCount();

	int getSize();

	long getLastTime();

	void clear();

	void remove(String path);

	void save(int size, String path, File file, int compressLevel);

	List<ChatMessage> listPage(long order, int direction);

}

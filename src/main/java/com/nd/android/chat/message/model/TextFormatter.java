/*
 * Formats text given a path and an index, and formats a MediaFile for a type.
 */
package com.nd.android.chat.message.model;

public interface TextFormatter {

	String format(String text, String path, int index);

	void formatMedia(MediaFile entity, int type);

}

/*
 * Declares database operations on DbRecord objects. Each returns a boolean result except the
 * status count and the two cursor queries. Only deleteById works from a bare id, and queryPage
 * takes an end time and a row count.
 */
package com.nd.android.chat.message.model;

import android.database.Cursor;

public interface MessageDao {

	boolean insert(DbRecord record);
	boolean delete(DbRecord record);
	boolean deleteById(long id);
	boolean exists(DbRecord record);

	boolean update(DbRecord record);
	boolean updateStatus(DbRecord record, int value);
	boolean updateFlag(DbRecord record, int value);

	boolean markRead(DbRecord record);

	boolean isSent(DbRecord record);
	boolean isFailed(DbRecord record);
	boolean isDeleted(DbRecord record);
	boolean isSaved(DbRecord record);

	int countByStatus(DbRecord record, int statusCode);

	Cursor queryPage(DbRecord record, long endTime, int count);
	Cursor queryAll(DbRecord record);

}

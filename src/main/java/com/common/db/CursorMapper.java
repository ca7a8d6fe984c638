/*
 * Turns the cursor's current position into one T; callers decide what row means.
 */
package com.common.db;

import android.database.Cursor;

public interface CursorMapper<T>
{

    T map(Cursor c, int row);
}

/*
 * Adds a delete keyed by a history entry and a paged query that fills a caller's ArrayList to the
 * generic entity operations.
 */
package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.DivineHistoryInfo;

import java.util.ArrayList;

public interface DivineHistoryDao extends EntityDao<DivineHistoryInfo>
{
	/**
	 * Deletes the records of this custominfo and ruleid.
	 */
	public boolean deleteHistory(Context ctx, DivineHistoryInfo dhi);

	public boolean queryHistory(Context ctx, int[] iArray, int iPageCount, ArrayList<DivineHistoryInfo> alArray);
	
}

package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.DivineHistoryInfo;

import java.util.ArrayList;

public interface DivineHistoryDao extends EntityDao<DivineHistoryInfo>
{
	/**
	 * Redeclares insert2 from EntityDao with the same signature, so implementations provide one
	 * method.
	 */
	public boolean insertHistory(Context ctx, DivineHistoryInfo dhi);

	public boolean queryHistory(Context ctx, int[] iArray, int iPageCount, ArrayList<DivineHistoryInfo> alArray);
	
}

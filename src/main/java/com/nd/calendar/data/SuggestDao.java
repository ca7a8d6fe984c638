package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.SendSuggestInfo;

import java.util.List;

/**
 * Stores feedback to send: save and update one, load the pending ones or all.
 */
public interface SuggestDao 
{

	public boolean saveSuggest(Context ctx, SendSuggestInfo ssi);

	public boolean updateSuggest(Context ctx, SendSuggestInfo ssi);

	public boolean loadPendingSuggests(Context cxt, List<SendSuggestInfo> alData);

	public boolean loadSuggestList(Context cxt, List<SendSuggestInfo> alData);
}

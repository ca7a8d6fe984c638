package com.nd.calendar.data;

import android.content.Context;

import com.ralrazo.CommData.SendSuggestInfo;

import java.util.List;

/**
 * Stores feedback to send; save and update each have a single and a list form.
 */
public interface SuggestDao 
{

	public boolean saveSuggest(Context ctx, SendSuggestInfo ssi);

	public boolean updateSuggest(Context ctx, SendSuggestInfo ssi);

	public boolean saveSuggestList(Context cxt, List<SendSuggestInfo> alData);

	public boolean updateSuggestList(Context cxt, List<SendSuggestInfo> alData);
}

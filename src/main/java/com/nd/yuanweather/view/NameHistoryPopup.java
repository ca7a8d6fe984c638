/*
 * Shows a dropdown list of previously entered names, kept in SharedPreferences as one hex-encoded
 * serialized list. The static loadHistory and addToHistory read and write that store without
 * needing a popup instance. The adapter writes the store back after deletions through saveHistory.
 * Each showAsDropDown reloads and sorts the list and rebuilds the adapter over it. A chosen entry
 * is forwarded to the registered NameSelectListener.
 */
package com.nd.yuanweather.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralrazo.CommData.NameInfo;
import com.ralrazo.CommData.NameInfo.NameInfoComparator;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.state.ObjectHexCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class NameHistoryPopup extends PopupWindow implements OnItemClickListener {
	
	public static NameHistoryPopup create(Context context, int width, int height) {
		View view = LayoutInflater.from(context).inflate(R.layout.name_history, null);
		NameHistoryPopup popup = new NameHistoryPopup(view, width, height);
		return popup;
	}
	
	final Context context;
	private ListView listView;
	/**
	 * Shared with the adapter, which removes entries from it and saves it.
	 */
	ArrayList<NameInfo> history;
	private NameHistoryAdapter adapter;
	NameSelectListener listener;
	
	public NameHistoryPopup(View view, int width, int height) {
		super(view, width, height);
		context = view.getContext();
		setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		findViews();
		refreshHistory();
	}

	private void refreshHistory() {
		history = loadHistory(context, true);
		// An empty or missing history shows the hint and leaves any earlier adapter on the list.
		if (history != null && history.size() > 0) {
			adapter = new NameHistoryAdapter(this, context, R.layout.name_history_item, R.id.txt_name, history);
			listView.setAdapter(adapter);
			this.getContentView().findViewById(R.id.txt_empty_history_hint).setVisibility(View.GONE);
		} else {
			this.getContentView().findViewById(R.id.txt_empty_history_hint).setVisibility(View.VISIBLE);
		}
	}
	
	public static ArrayList<NameInfo> loadHistory(Context context, boolean sort) {
		// Starts empty, so a missing or blank stored value yields an empty list.
		ArrayList<NameInfo> parmList = new ArrayList<NameInfo>();;
		SharedPreferences preference = context.getSharedPreferences("name_history", Context.MODE_PRIVATE);
		try {
			String serializedValue = preference.getString("history_data", null);
			if (!TextUtils.isEmpty(serializedValue)) {
				// The cast is unchecked, and the result may be null; addToHistory checks for that.
				parmList = (ArrayList<NameInfo>) ObjectHexCodec.deserializeFromHex(serializedValue);
			}
			if (sort && parmList != null && parmList.size() > 0)
				Collections.sort(parmList, new NameInfoComparator());
		} catch (IOException e) {
			e.printStackTrace();
			// A stored value that fails to decode is replaced by an empty string, so the next load
			// yields an empty list.
			preference.edit().putString("history_data", "").commit();
		} catch (NullPointerException npe) {
        	npe.printStackTrace();
        	preference.edit().putString("history_data", "").commit();
		}
		return parmList;
	}

	private void findViews() {
		listView = (ListView) getContentView().findViewById(R.id.lst_name);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long itemId) {
		listener.onNameSelected(history.get(position));
	}

	public static void addToHistory(Context context, NameInfo nameInfo) {
		// Loaded unsorted so that position 0 stays the oldest entry.
		ArrayList<NameInfo> history = loadHistory(context, false);
		if (null == history)
			history = new ArrayList<NameInfo>();
		// indexOf matches by NameInfo.equals. An existing match is replaced only when the new
		// entry carries a birth value.
		int idx = history.indexOf(nameInfo);
		if (idx >= 0) {
			if (nameInfo.birth != null)
				history.set(idx, nameInfo);
		} else {
			// The size check runs before adding, so the list tops out at 21. At 20 nothing is
			// dropped and the add makes 21; at 21 the oldest entry goes and the add restores 21.
			if (history.size() > 20)
				history.remove(0);
			history.add(nameInfo);
		}

		saveHistory(context, history);
	}

	static void saveHistory(Context context, ArrayList<NameInfo> history) {
		try {
			// Replaces the whole stored list, and commit writes it synchronously.
			context.getSharedPreferences("name_history", Context.MODE_PRIVATE).edit().putString("history_data", ObjectHexCodec.serializeToHex(history)).commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setListener(NameSelectListener listener) {
		this.listener = listener;		
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		// Reloads after showing, so entries added since construction appear.
		refreshHistory();
	}

}

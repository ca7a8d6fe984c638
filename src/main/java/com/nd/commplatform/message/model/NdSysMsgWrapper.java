/*
 * Adapts one system message record for display. The constructor runs buildActions, which joins the
 * text of every body tag into a summary and turns each clickable tag of a handled type into an
 * action that keeps a reference back to this wrapper. Rows and the detail page read the title,
 * time, app id and icon name straight from the record, and markRead writes the read flag back to
 * it.
 */
package com.nd.commplatform.message.model;

import android.content.Context;

import com.nd.commplatform.entry.NdSysMsgInfo;
import com.nd.commplatform.entry.NdTag;

import java.util.ArrayList;
import java.util.List;

public class NdSysMsgWrapper {
	private NdSysMsgInfo info;
	private Context context;
	private String summary;
	private List<NdSysMsgAction> actions;
	
	public NdSysMsgWrapper(NdSysMsgInfo info, Context context) {
		this.info = info;
		this.context = context;
		buildActions();
	}
	
	public String getTitle() {
		return info.getApp().getName();
	}
	
	public Context getContext() {
		return context;
	}
	
	public String getContent() {
		return info.getTime();
	}
	
	public void markRead() {
		info.setRead(true);
	}
	
	public String getStatusCode() {
		return String.valueOf(info.getApp().getId());
	}
	
	public String getDetail() {
		return info.getApp().getIconName();
	}
	
	/**
	 * Writes the icon name that getDetail reads.
	 */
	public void setDetail(String detail) {
		info.getApp().setCheckSum(detail);
	}
	
	public void buildActions() {
		if (actions != null) {
			actions.clear();
		}
		// The constructor's call always sets summary, so any later call only empties the action
		// list and returns without rebuilding it.
		if (summary != null) {
			return;
		}
		NdTag dt = null;
		List<NdTag> list = info.getBody().getTags();
		NdSysMsgAction action = null;
		StringBuilder str = new StringBuilder();
		for (int i = 0, count = list.size(); i < count; ++i) {
			dt = list.get(i);
			str.append(dt.getText());
			action = createAction(this, dt);
			if (action == null) {
				continue;
			}
			if (actions == null) {
				actions = new ArrayList<NdSysMsgAction>();
			}
			actions.add(action);
		}
		if (str.length() > 0) {
			summary = str.toString();
		}
		// When no tag has text, getSummary returns an empty string instead of null.
		if (summary == null) {
			summary = "";
		}
	}
	
	public String getSummary() {
		return summary;
	}
	
	public List<NdSysMsgAction> getActions() {
		return actions;
	}
	
	public boolean hasActions() {
		return actions != null && actions.size() > 0;
	}
	
	private static NdSysMsgAction createAction(NdSysMsgWrapper wrapper, NdTag tag) {
		if (!tag.isClickable()) {
			return null;
		}
		
		// Type 101 never yields an action. Empty params return null, a non-numeric first param
		// makes parseInt throw, other values return null, and the value 1 falls through into case
		// 102, which also returns null.
		switch (tag.getType()) {
		case 1:
			return new NdSysMsgUserAction(wrapper, tag);
		case 2:
			return new NdSysMsgAppAction(wrapper, tag);
		case 101:
			List<String> list = tag.getParams();
			if (list.size() <= 0) {
				return null;
			}
			int type = Integer.parseInt(list.get(0));
			if (type != 1) {
				return null;
			}
		case 102:
			// 不生成操作
			return null;
		case 4:
			return new NdSysMsgSubstitutePayAction(wrapper, tag);
		}
		return null;
	}
}

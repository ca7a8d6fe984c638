package com.nd.commplatform.util;

import android.content.Context;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.entry.NdIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Icons by URL and style: kept in memory once loaded, fetched by the subclass's download
 * otherwise. Callers waiting for the same icon are all told when it comes.
 */
public abstract class ND2BaseIconManager {
	/** The key of a cached icon: its URL and style. */
	public static class NdIconId {
		private String url;
		private int style;

		public void setUrl(String url) {
			this.url = url;
		}

		public void setStyle(int style) {
			this.style = style;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof NdIconId && style == ((NdIconId) o).style
					&& (url == null ? ((NdIconId) o).url == null : url.equals(((NdIconId) o).url));
		}

		@Override
		public int hashCode() {
			return (url == null ? 0 : url.hashCode()) * 31 + style;
		}
	}

	private final HashMap<NdIconId, NdIcon> icons = new HashMap<NdIconId, NdIcon>();
	private final HashMap<NdIconId, List<NdCallbackListener<NdIcon>>> waiting = new HashMap<NdIconId, List<NdCallbackListener<NdIcon>>>();
	private String iconType;

	protected ND2BaseIconManager() {
	}

	/** The kind of icons this manager loads (portrait, app, goods...). */
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	/**
	 * Gives the icon to listener: at once when it is cached (returns true), else after the
	 * download (returns false).
	 */
	public boolean loadIcon(String url, int style, String localPath, Context context, NdCallbackListener<NdIcon> listener) {
		NdIconId id = new NdIconId();
		id.setUrl(url);
		id.setStyle(style);
		NdIcon icon;
		synchronized (icons) {
			icon = icons.get(id);
		}
		if (icon != null) {
			deliverIcon(0, icon, listener);
			return true;
		}
		boolean first;
		synchronized (waiting) {
			List<NdCallbackListener<NdIcon>> list = waiting.get(id);
			first = list == null;
			if (first) {
				list = new ArrayList<NdCallbackListener<NdIcon>>();
				waiting.put(id, list);
			}
			if (listener != null) {
				list.add(listener);
			}
		}
		if (first) {
			downloadIcon(url, style, context);
		}
		return false;
	}

	public void putIcon(NdIconId id, NdIcon icon) {
		synchronized (icons) {
			icons.put(id, icon);
		}
	}

	public void removeIcon(NdIconId id) {
		synchronized (icons) {
			icons.remove(id);
		}
	}

	/** Tells every listener waiting for id. */
	protected void notifyIconListeners(NdIconId id, int reason, NdIcon icon) {
		List<NdCallbackListener<NdIcon>> list;
		synchronized (waiting) {
			list = waiting.remove(id);
		}
		if (list != null) {
			for (NdCallbackListener<NdIcon> listener : list) {
				deliverIcon(reason, icon, listener);
			}
		}
	}

	protected abstract void downloadIcon(String url, int style, Context context);

	abstract void dispatchIcon(NdIconId id, int reason, NdIcon icon);

	abstract void deliverIcon(int reason, NdIcon icon, NdCallbackListener<NdIcon> callback);
}

/*
 * Holds one shared list of media items and answers which of them accept a given type and data
 * value. Items are added with addItem and returned by findItems in the order they were registered.
 */
package com.nd.android.u.f.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：保存所有已经注册的媒体项
 */
public final class ItemRegistry {
	private static ItemRegistry instance = null;
	private List<MediaItem> items = new ArrayList<MediaItem>();

	public static ItemRegistry getInstance() {
		if (instance == null)
			synchronized (ItemRegistry.class) {
				if (instance == null) {
					instance = new ItemRegistry();
				}
			}
		return instance;
	}

	/**
	 * 
	 * <p>
	 * Title: findItems
	 * </p>
	 * <p>
	 * Description: 通过type和data查询支持的媒体项
	 * </p>
	 */
	public List<MediaItem> findItems(Context context, int type, long data) {
		// Builds a fresh list on each call, so callers may change it; an empty list means no item
		// matched.
		List<MediaItem> matched = new ArrayList<MediaItem>();
		for (MediaItem item : items)
			if (item.matches(type, data)) {
				matched.add(item);
			}

		return matched;
	}

	public void addItem(MediaItem item) {
		items.add(item);
	}

}

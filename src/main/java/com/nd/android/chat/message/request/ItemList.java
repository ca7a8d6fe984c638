/*
 * List of PendingItem with helpers to move an item, renumber stored positions after reordering,
 * and test whether any item holds given content.
 */
package com.nd.android.chat.message.request;

import java.util.ArrayList;

public class ItemList extends ArrayList<PendingItem> {
	/**
	 * Returns false when either index is out of range. The item is removed first, so dest counts
	 * in the shortened list, e.g. moving 0 to 2 in [A,B,C] gives [B,C,A].
	 */
	public boolean move(int src, int dest) {
		int length = this.size();
		if (length <= src || length <= dest || src * dest < 0) {
			return false;
		}
		PendingItem item = this.get(src);
		this.remove(src);
		if (dest >= length) {
			this.add(item);
		} else {
			this.add(dest, item);
		}
		return true;
	}
	public void refreshPositions() {
		int length = this.size();
		for (int i = 0; i < length; i ++) {
			PendingItem item = this.get(i);
			item.setPosition(i);
		}
	}
	
	/**
	 * Each item's content must be non-null, since equals is called on it; a null argument matches
	 * nothing.
	 */
	public boolean containsContent(String content) {
		for(PendingItem item : this) {
			if(item.getContent().equals(content)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Content item whose identity is its numeric id alone. equals compares only class and id, and
 * hashCode folds the 64-bit id into 32 bits. Every ContentItem setter stores into its own field.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneEntry extends BaseModel implements ContentItem {

	public long id;
	
	public String name;
	
	/**
	 * Scene start time
	 */
	public long startTime;
	
	/**
	 * Scene end time
	 */
	public long endTime;
	
	/**
	 * Scene duration
	 */
	public long duration;
	
	public long sortKey;
	
	public int rank;
	
	public String title;
	
	public String subtitle;
	
	public boolean selected;
	
	public SceneEntry() {
	}
	
	public boolean equals(Object o) {
		if (this == o) return true;
		// getClass is used instead of instanceof, so a subclass instance never equals a plain
		// SceneEntry.
		if (o == null || getClass() != o.getClass()) return false;

		SceneEntry entry = (SceneEntry) o;

		return id == entry.id;

	}

	public int hashCode() {
		// XOR of the high and low halves: for id 2^32+5 this gives 1 XOR 5 = 4.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public long getSortKey() {
		return sortKey;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}

package com.nd.yuanweather.scenelib.model;

/**
 * Common setters for list items. An implementation may ignore any of them.
 */
public interface ContentItem {

	/**
	 * content item should implement
	 */
	void setTitle(String title);
	
	/**
	 * content item should implement
	 */
	void setSelected(boolean selected);
	
	void setRank(int rank);
	
	/**
	 * content item should implement
	 */
	void setSubtitle(String subtitle);
	
	long getSortKey();
}

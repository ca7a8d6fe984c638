/*
 * Tag as a ContentItem: its setters store title, subtitle and rank, getSortKey returns the sortKey
 * field, and setSelected does nothing.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneTag extends BaseModel implements ContentItem{

	public long id;

	public String name;

	public long createTime;
	
	public String title;
	
	public String subtitle;
	
	public int rank;
	
	public long sortKey;

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setSelected(boolean selected) {
		
	}

	@Override
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	public long getSortKey() {
		return sortKey;
	}
	
	

}

/*
 * Content item summarising a scene. setTitle, setSubtitle and getSortKey use their own fields,
 * while setSelected and setRank do nothing, so selection and rank are never stored.
 */
package com.nd.yuanweather.scenelib.model;

public class SceneSummary extends BaseModel implements ContentItem {

	public long id;
	
	public String name;
	
	public String description;
	
	public String location;
	
	public String cover;
	
	public long startTime;
	
	public long endTime;
	
	public long updateTime;
	
	public String title;
	
	public String subtitle;
	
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
		
	}
	
	@Override
	public long getSortKey() {
		return sortKey;
	}

}

/*
 * Serializable post record that also serves as a ContentItem, with its sceneId string as identity.
 * bindHomeData fills it from a HomeDataInfo. Of the ContentItem methods only setTitle has an
 * effect, storing into remark, and getSortKey returns 0 for every post.
 */
package com.nd.yuanweather.scenelib.model;

import com.nd.yuanweather.business.model.HomeDataInfo;

import java.io.Serializable;

public class ScenePost extends BaseModel implements ContentItem, Serializable {

	public static int STATE_ON = 1;
	public static int STATE_OFF = 0;
	
	/**
	 * 场景id
	 */
	public String sceneId;
	
	/**
	 * 创建时间
	 */
	public long createTime;
	
	/**
	 * 更新时间
	 */
	public long updateTime;
	
	public int type;

	public int state = STATE_OFF;
	
	/**
	 * 发帖人
	 */
	public String nickname = "";
	
	public long creatorId;
	
	/**
	 * 描述
	 */
	public String description = "";
	
	/**
	 * 喜欢我的人
	 */
	public int favorCount;
	
	public int commentCount;
	
	public int likeCount;
	
	public int viewCount;
	
	public int flags;
	
	public String remark = "";
	
	/**
	 * 城市位置
	 */
	public String city = "";
	
	/**
	 * 详细位置
	 */
	public String address = "";
	
	/**
	 * 云图
	 */
	public String coverId = "";
	
	public long sortValue;
	
	public int photoCount;
	
	public int total;
	
	public int pageSize;
	
	public int pageIndex;
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Gives 31 plus sceneId's hash, or 31 when sceneId is null, in line with equals working on
		// sceneId.
		result = prime * result
				+ ((sceneId == null) ? 0 : sceneId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal only when both sceneIds are non-null and equal, so a post whose sceneId is null
		// equals no post.
		if (!(obj instanceof ScenePost)) {
			return false;
		}
		boolean result = false;
		if (((ScenePost) obj).sceneId != null && sceneId != null) {
			result = ((ScenePost) obj).sceneId.equals(sceneId);
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void setTitle(String title) {
		this.remark = title;
	}

	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public void setSubtitle(String subtitle) {

	}
	
	public void setRank(int rank) {

	}
	
	@Override
	public long getSortKey() {
		return 0;
	}
	
	/**
	 * Every nested object of info (cover, creator, favors, location, photos) is dereferenced
	 * directly, so each must be non-null.
	 */
	public void bindHomeData(HomeDataInfo info) {
		sceneId = info.scene_id;
		createTime = info.create_time;
		coverId = info.cover.id;
		// The creator id arrives as a string, so a non-numeric value throws NumberFormatException.
		creatorId = Long.parseLong(info.creator.id); 
		favorCount = info.favors.num;
		address = info.location.address;
		city = info.location.city;
		photoCount = info.photos.num;
		description = info.desc;
	}
}

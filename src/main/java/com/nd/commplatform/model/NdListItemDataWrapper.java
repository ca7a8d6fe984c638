/*
 * Base for list item data. It holds one data object and pairs each abstract getter with a Safe
 * variant that returns null, or skips the set, while no data is held.
 */
package com.nd.commplatform.model;

/**
 * 列表项数据抽象接口
 */
public abstract class NdListItemDataWrapper<T> {

	protected T data;
	
	public void setData(T data) {

		this.data = data;
	}

	/**
	 * 判断数据是否为空
	 */
	protected boolean isDataNull() {
		
		return data == null;
	}
	
	/**
	 * 获取列表项图片的url
	 */
	public abstract String getImageUrl();
	
	/**
	 * Subclass getters are only called with non-null data, so they need not check for it
	 * themselves.
	 */
	public final String getImageUrlSafe() {
		
		return isDataNull() ? null : getImageUrl();
	}

	/**
	 * 获取列表项名称
	 */
	public abstract String getName();
	/**
	 * 设置列表项名称
	 */
	public abstract void setName(String name);
	
	public final String getNameSafe() {
		
		return isDataNull() ? null : getName();
	}
	

	public final void setNameSafe(String name) {
		
		if (!isDataNull()) {
			setName(name);
		}
	}
	
	/**
	 * 获取列表项子标题
	 */
	public abstract String getSubtitle();
	
	public final CharSequence getSubtitleSafe() {
		
		return isDataNull() ? null : getSubtitle();
	}

	/**
	 * 获取列表项描述信息
	 */
	public abstract CharSequence getDescription();
	
	public final CharSequence getDescriptionSafe() {
		return isDataNull() ? null : getDescription();
	}
}

/*
 * List item wrapper that adds a detail string, with a Safe getter returning null when there is no
 * data.
 */
package com.nd.commplatform.model;

public abstract class NdMessageListDataWrapper<T> extends
		NdListItemDataWrapper<T> {

	/**
	 * 获取消息详情状态,如在线,12小时,3天等
	 */
	public abstract String getDetail();

	public final String getDetailSafe() {

		return isDataNull() ? null : getDetail();
	}

}

package com.nd.yuanweather.scenelib.fragment;

/**
 * 评论权限
 */
public enum  CommentAccess {
	/**
	 * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
	 */
	DISABLE,
	LOGIN,
	SIMPLY,
	/**
	 * 网页版采用
	 */
	ADOPTION_WEB,
	/**
	 * 软件版采用
	 */
	ADOPTION_SOFT,
	/**
	 * 全功能版本
	 */
	FULL,
	/**
	 * 不显示评论相关内容
	 */
	GONE,
	/**
	 * 暂时禁用（可能还会启用）
	 */
	TEMP_DISABLE
}

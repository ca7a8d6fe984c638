/*
 * Abstract list item wrapper that adds an image holder whose index starts at zero.
 */
package com.nd.commplatform.model;

public abstract class NdFangleItemDataWrapper<T> extends NdListItemDataWrapper<T> {

	/**
	 * 封装的图片结构
	 */
	public final static class FangleImage {
		public int imageIndex = 0;
	}
}

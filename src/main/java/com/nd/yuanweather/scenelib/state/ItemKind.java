/*
 * Lists three list categories: comment, favor and allow_comment.
 */
package com.nd.yuanweather.scenelib.state;

/**
 * 列表类目
 * 
 */
public enum ItemKind {
	comment, favor, allow_comment
}

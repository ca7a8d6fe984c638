/*
 * Says which of the two lists, comments or likes, a call targets.
 */
package com.nd.yuanweather.scenelib.adapter;

public enum ListType {
    COMMENT,
    LIKE,
}

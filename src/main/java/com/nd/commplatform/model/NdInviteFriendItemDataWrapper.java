package com.nd.commplatform.model;

/**
 * 邀请好友数据wrapper
 */
public abstract class NdInviteFriendItemDataWrapper<T> extends NdListItemDataWrapper<T> {
}

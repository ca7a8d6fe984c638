/*
 * Abstract action base built with no wrapper and no tag.
 */
package com.nd.commplatform.message.model;

public abstract class NdSysMsgServerEndAction extends NdSysMsgAction {
	protected NdSysMsgServerEndAction() {
		super(null, null);
	}
}

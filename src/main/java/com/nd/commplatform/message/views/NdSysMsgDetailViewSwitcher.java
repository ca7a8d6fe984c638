/*
 * Opens the action detail view when the wrapper has actions, otherwise the no-action view; the
 * wrapper must be non-null.
 */
package com.nd.commplatform.message.views;

import com.nd.commplatform.message.model.NdSysMsgWrapper;

public class NdSysMsgDetailViewSwitcher {

	public static void show(NdSysMsgWrapper wrapper)
	{
		if (wrapper.hasActions())
		{
			NdSysMsgDetailActionView.showDetail(wrapper);
		}
		else
		{
			NdSysMsgDetailNoActionView.show(wrapper);
		}
	}

}

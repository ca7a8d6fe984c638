package com.nd.yuanweather.scenelib.fragment;

import rx.functions.Action1;

import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.model.SceneLink;

class BaseSceneDetailFragment$1 implements Action1<SceneLink> {
	
	final BaseSceneDetailFragment fragment;
	final long sceneId;

	BaseSceneDetailFragment$1(final BaseSceneDetailFragment fragment, final long sceneId) {
		this.fragment = fragment;
		this.sceneId = sceneId;
	}

	@Override
	public void call(SceneLink sceneLink) {
		// Receives the link produced by BaseSceneDetailFragment$2; its url is shown as the title.
		this.fragment.showTitle(sceneLink.url);
		// Downloaded state is set only when the current uid differs from sceneId; linkType 1 gives
		// true, any other value false.
		if (AccountManager.getInstance(this.fragment.getActivity()).getCurrentUid() != this.sceneId)
			this.fragment.setDownloaded(sceneLink.linkType == 1 ? true : false);
	}

}

package com.nd.yuanweather.scenelib.fragment;

import rx.Observable;
import rx.Subscriber;

import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneLink;

class BaseSceneDetailFragment$2 implements Observable.OnSubscribe<SceneLink> {

	final BaseSceneDetailFragment fragment;
	final long sceneId;

	/**
	 * Constructor
	 */
	BaseSceneDetailFragment$2(final BaseSceneDetailFragment fragment, final long sceneId) {
		this.fragment = fragment;
		this.sceneId = sceneId;
	}

	@Override
	public void call(final Subscriber<? super SceneLink> subscriber) {
		final StringBuilder builder = new StringBuilder();

		// Uses the fragment's activity, which is null once the fragment is detached.
		SceneLink sceneLink = SceneApi.getInstance().getUserProfile(this.fragment.getActivity(), this.sceneId, builder);
		// A null result emits nothing, so BaseSceneDetailFragment$1 is not called and the title
		// stays unchanged.
		if (sceneLink != null)
			subscriber.onNext(sceneLink);
	}

}

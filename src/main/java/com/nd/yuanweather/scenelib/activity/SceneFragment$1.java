package com.nd.yuanweather.scenelib.activity;

import android.os.Handler;
import android.os.Message;

import com.nd.yuanweather.scenelib.model.ScenePost;

class SceneFragment$1 implements Handler.Callback {

	final SceneFragment fragment;

	SceneFragment$1(SceneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case SceneFragment.WHAT_ADD_SECONDARY_SCENE_MSG:
			fragment.sceneListFragment.addItem((ScenePost) message.obj);
			break;

		case SceneFragment.WHAT_REMOVE_ITEM_MSG:
			fragment.sceneListFragment.removeItem((ScenePost) message.obj);
			break;

		case SceneFragment.WHAT_NOTIFY_DATA_CHANGED:
			fragment.sceneListFragment.notifyDataChanged();
			break;

		default:
			break;
		}
		return false;
	}
}

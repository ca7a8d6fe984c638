/*
 * Uploads one scene post in the background on behalf of SceneLoader. Before running, it registers
 * the scene with SceneManager. The background step calls SceneApi.uploadScene with the current
 * user's uid and collects text into output. Afterwards it unregisters the scene, posts EventBus
 * events and logs an analytics event. A result of 0 means success and any other value means
 * failure.
 */
package com.nd.yuanweather.scenelib.loader;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.SceneListChangedEvent;
import com.nd.yuanweather.event.SceneUploadFailedEvent;
import com.nd.yuanweather.event.SceneUploadedEvent;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.SceneManager;

import de.greenrobot.event.EventBus;

import java.io.File;

class SceneFetchTask extends BaseAsyncTask {
	final SceneLoader owner;
	StringBuilder output = new StringBuilder();
	SceneWeatherPost scene;

	public SceneFetchTask(SceneLoader owner, SceneWeatherPost scene) {
		super();
		this.owner = owner;
		this.scene = scene;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return performUpdate((Void[]) params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		SceneManager.getInstance().addComment(owner.context, scene);
	}

	protected Integer performUpdate(Void... params) {
		return SceneApi.getInstance().uploadScene(
				owner.context,
				AccountManager.getInstance(owner.context).getCurrentUid(),
				scene, output);
	}

	/**
	 * removeComment runs in both outcomes. On success, the scene is marked pinned, uploaded and
	 * list-changed events are posted, and the file whose path is held in cityCode is deleted. The
	 * failure path deletes nothing.
	 */
	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		SceneManager.getInstance().removeComment(owner.context, scene);
		if (result != 0) {
			EventBus.getDefault().post(new SceneUploadFailedEvent());
		} else {
			scene.pinned = true;
			EventBus.getDefault().post(new SceneUploadedEvent());
			EventBus.getDefault().post(new SceneListChangedEvent());
			// 删除缓存图片
			new File(scene.cityCode).delete();
		}
		EventLogger log = EventLogger.getInstance(owner.context,
				AppConfig.getChannel());
		if (0 != result) {
			log.logEvent("expl_up_f");
		} else {
			log.logEvent("expl_up_s");
		}
	}
}

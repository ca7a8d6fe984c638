/*
 * Loads one page of hot scene posts off the UI thread and merges it into the owning
 * HotListFragment. onPreExecute marks the fragment as loading, trims its adapter and shows the
 * refresh spinner. doInBackground hands off to loadScenes, which asks SceneApi for up to 30 posts
 * after the fragment's cursor. onPostExecute hands off to onLoadFinished, which on a zero result
 * advances the cursor and page and posts EventBus events keyed by requestId.
 */
package com.nd.yuanweather.scenelib.fragment.list;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.event.NamedListHolder;
import com.nd.yuanweather.event.TextHolder;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.ScenePost;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class SceneLoadTask extends BaseAsyncTask {
	
	final HotListFragment owner;
	
	ArrayList<ScenePost> scenes;
	StringBuilder errorLog = new StringBuilder();
	
	SceneLoadTask(HotListFragment owner) {
		this.owner = owner;
	}
	
	protected @Override void onPreExecute() {
		super.onPreExecute();
		owner.loading = true;
		// A new list on each run means onLoadFinished sees only this page's posts.
		scenes = new ArrayList<ScenePost>();
		
		owner.adapter.trimItems();
		owner.refreshLayout.setRefreshing(true);
	}
	
	protected @Override Integer doInBackground(Void... params) {
		return loadScenes((Void[]) params);
	}
	
	protected @Override void onPostExecute(Integer result) {
		onLoadFinished((Integer)result);
	}
	
	protected Integer loadScenes(Void... params) {
		return SceneApi.getInstance().getHotScenes(owner.activity, scenes, owner.lastSequence, owner.lastTime, 30, owner.pageIndex, errorLog);
	}
	
	protected void onLoadFinished(Integer result) {
		super.onPostExecute(result);
		// A cancelled task leaves the loading flag and the spinner as they are.
		if (!isCancelled()) {
			owner.loading = false;
			owner.refreshLayout.setRefreshing(false);
			if (result == 0) {
				if (!scenes.isEmpty()) {
					// The next request's cursor comes from the last post of this page: its type
					// becomes lastSequence and its createTime becomes lastTime.
					owner.lastSequence = scenes.get(scenes.size()-1).type;
					owner.lastTime = scenes.get(scenes.size() -1).createTime;
					owner.adapter.addItems(scenes);
					NamedListHolder holder = new NamedListHolder(owner.requestId, scenes);
					EventBus.getDefault().post(holder);
				}
				// An empty page ends paging: hasMore turns false and a TextHolder is posted
				// instead of a NamedListHolder.
				owner.hasMore = scenes.size() != 0;
				if (!owner.hasMore) {
					TextHolder holder = new TextHolder(owner.requestId);
					EventBus.getDefault().post(holder);
				}
				owner.adapter.notifyDataSetChanged();
				// pageIndex grows on every zero result, including an empty page.
				owner.pageIndex++;
			}
		}
	}
}

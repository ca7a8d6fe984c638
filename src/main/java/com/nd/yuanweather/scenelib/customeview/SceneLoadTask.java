/*
 * Fetches scene covers for the host's sceneKey into sceneModel in the background. Back on the UI
 * thread it hands them to the host's showScene, but only when the task was not cancelled and the
 * fetch returned 0.
 */
package com.nd.yuanweather.scenelib.customeview;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.CoverSet;

class SceneLoadTask extends BaseAsyncTask {

    final SceneIndexView host;
    CoverSet sceneModel = new CoverSet();

    private StringBuilder messageBuilder;

    SceneLoadTask(SceneIndexView view) {
        host = view;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return loadScene((Void[]) voids);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult((Integer) result);
    }

    protected Integer loadScene(Void... params) {
        messageBuilder = new StringBuilder();
        SceneApi sceneApi = SceneApi.getInstance();
        // The fetch fills sceneModel in place, and messageBuilder is passed along for it to write
        // into.
        return sceneApi.fetchCachedScenes(host.getContext(), sceneModel, host.sceneKey, messageBuilder);
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        // A cancelled task leaves the view untouched, because a newer load or detachment has
        // replaced it.
        if (isCancelled()) {
            return;
        }
        if (result == 0) {
            host.showScene(sceneModel);
        }
    }

}

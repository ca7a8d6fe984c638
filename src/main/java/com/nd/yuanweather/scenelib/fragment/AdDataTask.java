/*
 * Loads ad detail for the owning fragment's scene and then binds it into that fragment. The
 * constructor marks the fragment as loading. onPreExecute gives the fragment a fresh SceneDetail.
 * The background step has SceneApi fill that object for the scene id. The post step binds the
 * content. doInBackground and onPostExecute only forward to runInBackground and postResult.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneDetail;

public class AdDataTask extends BaseAsyncTask {

    StringBuilder builder = new StringBuilder();

    final SceneBaseAdFragment fragment;

    @Override
    protected Integer doInBackground(Void... params) {
        return runInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        postResult((Integer) result);
    }

    public AdDataTask(SceneBaseAdFragment fragment) {
        super();
        this.fragment = fragment;
        fragment.setLoading(true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new SceneDetail is installed on each run, so the background fill never writes into
        // data that is already bound.
        fragment.adData = new SceneDetail();
    }

    protected Integer runInBackground(Void... params) {
        return SceneApi.getInstance().getSceneDetail(fragment.activity, fragment.adData, fragment.scene.sceneId,
                builder);
    }

    protected void postResult(Integer result) {
        super.onPostExecute(result);
        // Binding is skipped once the fragment is detached or the task is cancelled, so views are
        // not touched after the fragment is gone.
        if (!fragment.isDetached() && !isCancelled()) {
            fragment.bindContent();
        }
    }
}

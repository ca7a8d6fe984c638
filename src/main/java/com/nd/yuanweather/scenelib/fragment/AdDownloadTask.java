/*
 * Reports an ad view for the fragment's scene to SceneApi in the background. Its pre-execute and
 * result hooks are empty, so the returned result code is discarded.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;

class AdDownloadTask extends CancellableAsyncTask {
    final SceneBaseAdFragment fragment;

    AdDownloadTask(SceneBaseAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().reportAdView(fragment.activity, fragment.scene.sceneId, new StringBuilder());
    }

    @Override
    protected void onResult(int result) {

    }
}

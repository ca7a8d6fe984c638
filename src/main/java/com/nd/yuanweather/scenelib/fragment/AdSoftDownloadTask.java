/*
 * Reports an ad download for the fragment's scene to SceneApi in the background. Both the
 * pre-execute and result hooks do nothing, so the returned result code is ignored.
 */
package com.nd.yuanweather.scenelib.fragment;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;

class AdSoftDownloadTask extends CancellableAsyncTask {
    final SceneAdSoftDownloadFragment fragment;

    AdSoftDownloadTask(SceneAdSoftDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected int computeResult() {
        return SceneApi.getInstance()
                .reportAdDownload(fragment.activity, fragment.scene.sceneId, new StringBuilder());
    }

    @Override
    protected void onResult(int result) {

    }
}

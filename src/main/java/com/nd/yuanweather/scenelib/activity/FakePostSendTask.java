/*
 * Fetches a tag list in the background and then saves it through ScenePrefs for the owning
 * FakePostDlgActivity. onPreExecute creates the list and message buffer, computeResult has
 * SceneApi fill them, and onResult stores the list without checking the returned code.
 */
package com.nd.yuanweather.scenelib.activity;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;

class FakePostSendTask extends CancellableAsyncTask {

    final FakePostDlgActivity activity;

    private StringBuilder builder;
    private ArrayList<SceneOrder> sceneItems;

    FakePostSendTask(FakePostDlgActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        // The list is created here rather than in the constructor, so each run starts from an
        // empty list that only this run fills.
        sceneItems = new ArrayList<SceneOrder>();
        builder = new StringBuilder();
    }

    @Override
    protected void onResult(int result) {
        ScenePrefs.getInstance(activity).saveTags(activity, sceneItems);
    }

    @Override
    protected int computeResult() {
        return SceneApi.getInstance().getTags(activity, sceneItems, 0, 16,
                builder);
    }
}

/*
 * Deletes the fragment's scene through SceneApi. Before the request runs, onPreExecute finishes
 * the hosting activity if it is still open and posts a PrimarySceneHolder event on the default
 * EventBus. On result 0, postResult removes the scene row from SceneTable, shows a toast and posts
 * a SecondarySceneHolder event. doInBackground and onPostExecute only forward to deleteScene and
 * postResult.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.widget.Toast;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.event.PrimarySceneHolder;
import com.nd.yuanweather.event.SecondarySceneHolder;
import com.nd.yuanweather.scenelib.cache.SceneTable;
import com.nd.yuanweather.scenelib.loader.SceneApi;

class DeleteSceneTask extends BaseAsyncTask {
    final SceneDetailFragment fragment;
    StringBuilder errorBuffer;

    @Override
    protected Integer doInBackground(Void... avoid) {
        return deleteScene(avoid);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        postResult(integer);
    }

    public DeleteSceneTask(SceneDetailFragment sceneDetailFragment) {
        super();
        errorBuffer = new StringBuilder();
        fragment = sceneDetailFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
            fragment.getActivity().finish();
        de.greenrobot.event.EventBus.getDefault().post(new PrimarySceneHolder(fragment.post));
    }

    protected Integer deleteScene(Void[] avoid) {
        return SceneApi.getInstance().deleteScene(fragment.activity, fragment.post.sceneId, errorBuffer);
    }

    protected void postResult(Integer integer) {
        // Calls the base onPostExecute explicitly, because this class overrides onPostExecute only
        // to route into postResult.
        super.onPostExecute(integer);
        if ((integer).intValue() == 0) {
            SceneTable.deleteById(fragment.post.sceneId);
            Toast.makeText(fragment.activity, R.string.SCENE_COMMENT_DELETE_SUCCESS, Toast.LENGTH_LONG).show();
            de.greenrobot.event.EventBus.getDefault().post(new SecondarySceneHolder(fragment.post));
        }
    }
}

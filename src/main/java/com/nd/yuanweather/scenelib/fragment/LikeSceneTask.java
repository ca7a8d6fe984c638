/*
 * Sends a like (photo favor) for the first image of the current scene and resets the like UI if
 * the server refuses. doInBackground goes through likeScene, which passes image 0's url and
 * isCover flag to SceneApi.setPhotoFavor. postResult does nothing once the fragment is detached or
 * removed, or the task is cancelled. On 0 it broadcasts "com.nd.yuanweather.scene.like" with the
 * post; otherwise it re-enables the icon, clears isCover, lowers photoCount and shows an error
 * toast.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.Intent;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneImage;
import com.nd.yuanweather.scenelib.state.SceneManager;

class LikeSceneTask extends BaseAsyncTask {
    final SceneDetailFragment fragment;
    StringBuilder errorBuffer;

    @Override
    protected Integer doInBackground(Void... params) {
        return likeScene(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        postResult(integer);
    }

    public LikeSceneTask(SceneDetailFragment sceneDetailFragment) {
        super();
        this.errorBuffer = new StringBuilder();
        this.fragment = sceneDetailFragment;
    }

    protected Integer likeScene(Void[] params) {
        Integer result;
        try {
            SceneImage sceneimage = (fragment.detail.images)[0];
            result = SceneApi.getInstance().setPhotoFavor(fragment.activity, fragment.post.sceneId, sceneimage.url, sceneimage.isCover, errorBuffer);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A null detail, image array or first image yields a string resource id as the result;
            // postResult treats it as a failure because it is not 0.
            result = R.string.SCENE_COMMENT_FAILED;
        }

        return result;
    }

    protected void postResult(Integer integer) {
        super.onPostExecute(integer);
        if (fragment.isDetached() || !fragment.isAdded() || isCancelled())
            return;
        if (integer.intValue() == 0) {

            Intent intent = new Intent("com.nd.yuanweather.scene.like");
            intent.putExtra("PARAM_SCENE", fragment.post);
            fragment.activity.sendBroadcast(intent);
        } else {

            fragment.likeIcon.setEnabled(true);
            (fragment.detail.images)[0].isCover = false;
            fragment.detail.photoCount--;
            fragment.updateLikeCount(fragment.detail.photoCount);
            SceneManager.showToast(fragment.activity, integer.intValue(), errorBuffer);
        }
    }
}

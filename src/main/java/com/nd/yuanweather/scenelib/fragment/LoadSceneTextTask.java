/*
 * Fetches the scene creator's profile as a SceneLink and applies it to the detail screen. The
 * background step calls SceneApi.getUserProfile with the post's creatorId. Back on the UI thread,
 * if the fragment is still added and attached and a profile came back, its url field is shown as
 * the nickname, and for viewers other than the creator the downloaded flag follows linkType.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.os.AsyncTask;

import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneLink;

class LoadSceneTextTask extends AsyncTask<Void, Void, SceneLink> {
    final SceneDetailFragment fragment;
    StringBuilder errorBuffer;

    @Override
    protected SceneLink doInBackground(Void... avoid) {
        return fetchSceneText(avoid);
    }

    @Override
    protected void onPostExecute(SceneLink scenelink) {
        applySceneText(scenelink);
    }

    public LoadSceneTextTask(SceneDetailFragment sceneDetailFragment) {
        super();
        errorBuffer = new StringBuilder();
        fragment = sceneDetailFragment;
    }

    protected SceneLink fetchSceneText(Void[] avoid) {
        return SceneApi.getInstance().getUserProfile(fragment.activity, fragment.post.creatorId, errorBuffer);
    }

    protected void applySceneText(SceneLink scenelink) {
        boolean downloaded = true;
        if (!fragment.isAdded() || fragment.isDetached())
            return;
        if (scenelink != null) {
            fragment.nicknameText.setText(scenelink.url);
            // When the current user is the creator, the downloaded state is left as it was.
            if (AccountManager.getInstance(fragment.getActivity()).getCurrentUid() != fragment.post.creatorId) {
                // linkType 1 sets downloaded to true; any other value sets it to false.
                if (scenelink.linkType == 1) {
                    fragment.setDownloaded(downloaded);
                } else {
                    fragment.setDownloaded(false);
                }
            }
        }
    }

}

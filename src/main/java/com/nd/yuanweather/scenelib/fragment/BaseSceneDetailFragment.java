/*
 * Base fragment for a scene detail page that loads one SceneLink away from the main thread and
 * applies it on the main thread. loadScene builds an Observable: LoadSceneLinkOnSubscribe fetches
 * the link through SceneApi on TaskExecutor's scheduler. ShowSceneLinkAction then receives it on
 * the Android main thread and sets the title and the downloaded flag. The resulting Subscription
 * is kept in one field and unsubscribed in onDestroyView, so a late result is not delivered once
 * the view is gone. Subclasses supply content loading, readiness and the downloaded and selected
 * state.
 */
package com.nd.yuanweather.scenelib.fragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.actionbarsherlock.app.SherlockFragment;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.model.SceneLink;
import com.nd.yuanweather.scenelib.loader.SceneApi;

public abstract class BaseSceneDetailFragment extends SherlockFragment {

    private Subscription subscription;

    protected void loadScene(final long sceneId) {
        // subscribeOn runs the SceneApi call on TaskExecutor's scheduler, and observeOn delivers
        // onNext on the main thread, where the fragment may touch its views. The order of these
        // two operators in the chain does not change which thread each one applies to.
        subscription = Observable.create(new LoadSceneLinkOnSubscribe(this, sceneId)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler())
                .subscribe(new ShowSceneLinkAction(this, sceneId));
    }

    public abstract void loadContent();

    public abstract boolean isReady();

    /**
     * Does nothing unless a subclass overrides it, so for such subclasses the link's url is not
     * shown anywhere.
     */
    protected void showTitle(String title) {
        
    }

    protected abstract void setDownloaded(boolean downloaded);
    
    protected abstract void setSelected(boolean selected);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    static class ShowSceneLinkAction implements Action1<SceneLink> {

        final BaseSceneDetailFragment fragment;
        final long sceneId;

        ShowSceneLinkAction(final BaseSceneDetailFragment fragment, final long sceneId) {
            this.fragment = fragment;
            this.sceneId = sceneId;
        }

        @Override
        public void call(SceneLink sceneLink) {
            // Receives the link produced by LoadSceneLinkOnSubscribe; its url is shown as the title.
            this.fragment.showTitle(sceneLink.url);
            // The downloaded flag is set only when the current account uid differs from sceneId. A
            // linkType of 1 gives true, and any other value gives false.
            if (AccountManager.getInstance(this.fragment.getActivity()).getCurrentUid() != this.sceneId)
                this.fragment.setDownloaded(sceneLink.linkType == 1 ? true : false);
        }

    }

    static class LoadSceneLinkOnSubscribe implements Observable.OnSubscribe<SceneLink> {

        final BaseSceneDetailFragment fragment;
        final long sceneId;

        /**
         * Constructor
         */
        LoadSceneLinkOnSubscribe(final BaseSceneDetailFragment fragment, final long sceneId) {
            this.fragment = fragment;
            this.sceneId = sceneId;
        }

        @Override
        public void call(final Subscriber<? super SceneLink> subscriber) {
            final StringBuilder builder = new StringBuilder();

            // Runs on the scheduler thread chosen in loadScene, so this call stays off the main
            // thread.
            SceneLink sceneLink = SceneApi.getInstance().getUserProfile(this.fragment.getActivity(), this.sceneId, builder);
            // A null result emits nothing, so ShowSceneLinkAction is not called and the title
            // stays unchanged.
            if (sceneLink != null)
                subscriber.onNext(sceneLink);
        }

    }
}

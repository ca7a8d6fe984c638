package com.nd.yuanweather.scenelib.fragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import com.actionbarsherlock.app.SherlockFragment;
import com.nd.yuanweather.task.TaskExecutor;

public abstract class BaseSceneDetailFragment extends SherlockFragment {

    /**
     * Handle from the latest loadScene call; onDestroyView releases it when one is present.
     */
    private Subscription subscription;

    protected void loadScene(final long sceneId) {
        subscription = Observable.create(new BaseSceneDetailFragment$2(this, sceneId)).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler())
                .subscribe(new BaseSceneDetailFragment$1(this, sceneId));
    }

    public abstract void loadContent();

    public abstract boolean isReady();

    protected void showTitle(String title) {
        
    }

    protected abstract void setDownloaded(boolean downloaded);
    
    protected abstract void setSelected(boolean selected);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stays null if loadScene was never called.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}

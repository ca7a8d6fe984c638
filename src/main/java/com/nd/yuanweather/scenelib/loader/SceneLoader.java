/*
 * Routes scene posts to one of two upload paths and reports the outcome over EventBus. A post
 * whose temperature is 0 or 1 goes through SceneFetchTask. Any other value goes to fetchScene,
 * which marks the scene pending in SceneManager and UploadingTable, sends a HomeDataPost through
 * UserApi on a background scheduler, and handles the result on the main thread. Success clears
 * both pending records and posts uploaded and list-changed events. Failure clears only the
 * SceneManager record, posts a failure event and shows a toast.
 */
package com.nd.yuanweather.scenelib.loader;

import android.content.Context;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.event.SceneListChangedEvent;
import com.nd.yuanweather.event.SceneUploadFailedEvent;
import com.nd.yuanweather.event.SceneUploadedEvent;
import com.nd.yuanweather.scenelib.cache.UploadingTable;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;

import de.greenrobot.event.EventBus;

public class SceneLoader {
    private static SceneLoader instance;
    Context context;

    private SceneLoader(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance without synchronization; the Context from the first call
     * is kept and later arguments are ignored.
     */
    public static SceneLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SceneLoader(context);
        }
        return instance;
    }

    public void loadScene(final SceneWeatherPost scene) {
        // For example, temperature 1 takes the task path, while 2 or -1 takes the rx path below.
        if (scene.temperature == 1 || scene.temperature == 0) {
            SceneFetchTask mSceneFetchTask = new SceneFetchTask(this, scene);
            mSceneFetchTask.execute(new Void[0]);
        } else {
            fetchScene(scene);
        }
    }

    private void fetchScene(final SceneWeatherPost scene) {

        SceneManager.getInstance().addComment(context, scene);
        // Recorded before the request, so a failed upload stays in UploadingTable; only the
        // success handler deletes it.
        UploadingTable.insert(scene);

        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> sub) {
                HomeDataPost post = new HomeDataPost();
                post.app_id = 4;
                post.desc = scene.description;
                // The post's latitude and longitude fields take the scene's districtName and
                // cityName strings.
                post.latitude = scene.districtName;
                post.longitude = scene.cityName;

                UserApi userapi = WeatherBackgroundManager
                        .getInstance(context).getUserApi();
                boolean result = false;
                try {
                    result = userapi.postHomeData(SceneManager.getInstance()
                            .getSceneToken(), post);
                    if (result) {
                        // onNext with null triggers the success action below; no onCompleted is
                        // emitted, and the two-action subscribe does not need one.
                        sub.onNext(null);
                    } else {
                        // A false result becomes an error whose message is the localized
                        // scene_record_fail string, which the error handler then shows in a toast.
                        sub.onError(new Throwable(context
                                .getString(R.string.scene_record_fail)));
                    }

                } catch (NetworkException e) {
                    e.printStackTrace();
                    sub.onError(e);
                } catch (DataException e) {
                    e.printStackTrace();
                    sub.onError(e);
                } catch (ResponseException e) {
                    // A ResponseException is printed and passed to the failure handler.
                    e.printStackTrace();
                    sub.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.backgroundScheduler())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object arg0) {
                        UploadingTable.delete(scene);
                        SceneManager.getInstance().removeComment(context,
                                scene);
                        EventBus.getDefault().post(new SceneUploadedEvent());
                        EventBus.getDefault().post(new SceneListChangedEvent());
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable error) {
                        SceneManager.getInstance().removeComment(context, scene);
                        EventBus.getDefault().post(new SceneUploadFailedEvent());
                        Toast.makeText(context, error.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }

                });

    }
}

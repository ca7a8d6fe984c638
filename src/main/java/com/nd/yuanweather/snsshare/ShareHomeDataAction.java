package com.nd.yuanweather.snsshare;

import android.view.View;
import android.widget.Toast;

import b.g_2;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.HomeDataPost;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;

import java.io.Serializable;

public class ShareHomeDataAction extends ShareMenuItem implements Serializable {
    HomeDataPost homeData;

    public ShareHomeDataAction(HomeDataPost postData){
        this.homeData = postData;
    }

    @Override
    public void onClick(final View view) {
        if (UpdateHelper.checkNetwork(view.getContext())){
            final BaseActivity context = (BaseActivity) view.getContext();
            context.attachOverlay(null);
            b.a_2.a(new b.b_2<Void>() {
                @Override
                public void a(g_2<? super Void> subscriber) {
                    WeatherBackgroundManager manager = WeatherBackgroundManager.getInstance(view.getContext());
                    UserApi locationService = manager.getLocationService();
                    try {
                        locationService.postHomeData(SceneManager.getInstance().getServerUrl(), homeData);
                        subscriber.a((Void) null);
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        subscriber.a(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        subscriber.a(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        subscriber.a(e);
                    }
                }
            }).a(b.a.c.a_2.a())
                    .b(TaskExecutor.scheduler())
                    .a(new b.c.b_2<Object>() {
                        @Override
                        public void a(Object o) {
                            context.detachOverlay((LoadingListener) null);
                            Toast.makeText(view.getContext(), R.string.share_setting_success, Toast.LENGTH_LONG).show();
                        }
                    }, new b.c.b_2<Throwable>() {
                        @Override
                        public void a(Throwable throwable) {
                            context.detachOverlay((LoadingListener) null);
                            Toast.makeText(view.getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }
}

/*
 * Presenter behind a voice list screen: it loads pages of online voices from the AlarmQuery store
 * on a background scheduler and passes them to the VoiceListView on the main thread. It also lists
 * locally stored voices, starts or cancels downloads of voice packages, and saves or deletes
 * voices. Loads of page 1 replace the list and are held in the shared subscription field, so a new
 * load or startRecording cancels the earlier one; later pages are appended and are not held. Entry
 * points that need the network show a toast and return false when offline.
 */
package com.nd.yuanweather.alarm.impl;

import rx.Observable.OnSubscribe;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;


import com.ralrazo.error.ConfigException;
import com.ralrazo.error.ParamException;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.HttpUtil;
import com.nd.download.DownloadStarter;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.setting.VoiceListView;
import com.nd.yuanweather.alarm.VoicePlayerView;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AlarmQuery;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.event.VoiceAlarmHelper;
import com.nd.yuanweather.task.TaskExecutor;

import java.io.File;
import java.util.ArrayList;

public class VoiceListPresenter implements VoicePlayerView {

    /**
     * Application context from CalendarApp, shared by every toast, network check, download and
     * store lookup here.
     */
    private final Context context = CalendarApp.appContext;

    VoiceListView view;

    AlarmQuery store;

    public VoiceListPresenter(VoiceListView view) {
        this.view = view;
        store = WeatherBackgroundManager.getInstance(context).getAlarmQuery();
    }

    /**
     * Holds only the current page-1 load; isRecording replaces it and startRecording cancels it.
     */
    private Subscription subscription;

    /**
     * The download target sits in the same directory as voiceInfo.file, named from the id plus
     * ".zip", e.g. voiceid 12 gives "12.zip".
     */
    private File targetFile(VoiceInfo voiceInfo) {
        File other = voiceInfo.file.getParentFile();
        return new File(other, voiceInfo.voiceid + ".zip");
    }

    /**
     * Starts a download of the voice package to targetFile and returns true only when it was
     * started. With no network or no SD card path it shows a toast and returns false. The network
     * is checked first, so a device that is offline and has no SD card shows only the network
     * toast.
     */
    @Override
    public boolean isPlaying(VoiceInfo voiceInfo) {
        boolean ret;
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG)
                    .show();
            ret = false;
        } else if (TextUtils.isEmpty(FileHelper.getSDPath())) {
            Toast.makeText(context, R.string.no_sd_card, Toast.LENGTH_LONG)
                    .show();
            ret = false;
        } else {
            DownloadStarter.startDownload(context, voiceInfo.voicename,
                voiceInfo.downUrl, targetFile(voiceInfo), true, false, true);
            ret = true;
        }
        return ret;
    }

    /**
     * Cancels the download keyed by the voice's download URL, the same key that isPlaying passes
     * when it starts the download.
     */
    @Override
    public void startPlaying(VoiceInfo voiceInfo) {
        DownloadStarter.cancelDownload(context, voiceInfo.downUrl);
    }

    /**
     * The voice is saved before VoiceAlarmHelper refreshes city voices, so the refresh runs once
     * the store already holds it.
     */
    @Override
    public void playVoice(VoiceInfo info) {
        store.saveVoice(info);
        VoiceAlarmHelper.refreshCityVoices(context);
    }

    /**
     * Reads local voices synchronously on the calling thread; the view always receives a non-null
     * list, which is empty if the store adds nothing.
     */
    @Override
    public void stopPlaying() {
        ArrayList<VoiceInfo> voicesInfo = new ArrayList<VoiceInfo>();
        store.loadLocalVoices(voicesInfo);
        view.showLocalVoices(voicesInfo);
    }

    /**
     * Cold observable that runs the page load on whichever scheduler it is subscribed on; both
     * callers pass page numbers that start at 1. ConfigException and ParamException from the store
     * reach the subscriber's error callback.
     */
    private Observable<ArrayList<VoiceInfo>> fetchPage(final int page) {
        return Observable
                .create(new OnSubscribe<ArrayList<VoiceInfo>>() {
                    @Override
                    public void call(Subscriber<? super ArrayList<VoiceInfo>> subscriber) {
                        ArrayList<VoiceInfo> voicesInfo = new ArrayList<VoiceInfo>();
                        try {
                            store.loadVoicePage(page, voicesInfo);
                            subscriber.onNext(voicesInfo);
                        } catch (ConfigException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        } catch (ParamException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                        subscriber.onCompleted();
                    }
                });
    }

    /**
     * Loads page 1 and replaces the online list, first unsubscribing any earlier page-1 load so
     * that its result cannot overwrite the newer one. When offline it returns false after a toast;
     * otherwise it returns true as soon as the load is queued, before any data arrives.
     */
    @Override
    public boolean isRecording() {
        boolean ret = true;
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG)
                    .show();
            ret = false;
        } else {
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = fetchPage(1).subscribeOn(TaskExecutor.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<VoiceInfo>>() {

                        @Override
                        public void call(ArrayList<VoiceInfo> voicesInfo) {
                            view.showOnlineVoices(voicesInfo);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable error) {
                            view.showError(error);
                        }
                    });
        }
        return ret;
    }

    @Override
    public void stopRecording() {

    }

    /**
     * Loads the page after the given zero-based position, e.g. position 1 requests page 2, and
     * appends it; the subscription is not stored, so startRecording and a new page-1 load leave it
     * running.
     */
    @Override
    public boolean isPlayingItem(int position) {
        boolean ret = true;
        if (!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG)
                    .show();
            ret = false;
        } else {
            fetchPage(position + 1).subscribeOn(TaskExecutor.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<VoiceInfo>>() {

                        @Override
                        public void call(ArrayList<VoiceInfo> voicesInfo) {
                            view.appendOnlineVoices(voicesInfo);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable error) {
                            view.showError(error);
                        }
                    });
        }
        return ret;
    }

    /**
     * Cancels the pending page-1 load, if any, so its callbacks no longer reach the view.
     */
    @Override
    public void startRecording() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Deletes by id on the shared task executor and returns at once; the view is not refreshed
     * here.
     */
    @Override
    public void deleteVoice(final VoiceInfo info) {
        TaskExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                store.deleteVoice(info.voiceid);
            }
        });
    }

}

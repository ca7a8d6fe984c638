/*
 * Loads news categories and per-category news lists from a news data source on TaskExecutor's
 * scheduler, and hands results to an InfoListener on the Android main thread. isChecked fetches
 * the type array first. Its success stores the types and sizes both per-position subscription
 * arrays, so every position-indexed method depends on that load having finished. isItemChecked
 * requests with timestamp 0, setItemChecked requests from a caller-given timestamp, and removeItem
 * serves cached news synchronously. The two network paths check connectivity first; when offline
 * they show a toast and return false.
 */
package com.nd.yuanweather.alarm.impl;

import rx.Observable.OnSubscribe;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Context;
import android.widget.Toast;


import com.ralrazo.error.ParamException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.info.InfoListener;
import com.nd.yuanweather.alarm.SelectableListView;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.NewsDataSource;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsType;

import java.util.ArrayList;

public class NewsPresenter implements SelectableListView {
    /**
     * Application-wide context used for the connectivity checks, toasts and string lookups.
     */
    final Context context = CalendarApp.appContext;

    InfoListener view;
    NewsDataSource newsStore;
    NewsType[] newsTypes;
    /**
     * One slot per news type, indexed by list position. The array is null until the type load
     * succeeds, and each slot stays null until that position's first request.
     */
    Subscription[] refreshSubs;
    Subscription[] moreSubs;
    private Subscription typesSub;

    public NewsPresenter(InfoListener view) {
        this.view = view;
        newsStore = WeatherBackgroundManager.getInstance(context).getNewsDataSource();
    }

    @Override
    public boolean isChecked() {
        // Kept so refresh can cancel an unfinished type load. The method returns true at once,
        // before the asynchronous load has any outcome.
        typesSub = Observable.create(new OnSubscribe<NewsType[]>() {
            @Override
            public void call(Subscriber<? super NewsType[]> subscriber) {
                NewsType[] array = newsStore.getNewsTypes();
                // A null type list reaches onFirstPageError as a ParamException.
                if (array != null) {
                    subscriber.onNext(array);
                } else {
                    subscriber.onError(new ParamException());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<NewsType[]>() {
            @Override
            public void call(NewsType[] t) {
                // Runs on the main thread. Both arrays match the type count: 5 types give 5 slots
                // in each.
                newsTypes = t;
                refreshSubs = new Subscription[newsTypes.length];
                moreSubs = new Subscription[newsTypes.length];
                view.onTypesLoaded(t);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                view.onFirstPageError(t);
            }
        });

        return true;
    }

    @Override
    public boolean isItemChecked(int position) {
        boolean suc = true;
        // When offline, no request starts and no subscription slot changes.
        if(!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.http_error_network, Toast.LENGTH_LONG).show();
            suc = false;
        } else {
            final int finalPosition = position;
            // Hands the work to requestNews; the true result only means a request was started.
            requestNews(finalPosition);
        }
        return suc;
    }

    @Override
    public void refresh() {
        // Only the refreshSubs slots and typesSub are cancelled here; loads held in moreSubs keep
        // running.
        if (refreshSubs != null) {
            for (Subscription subscription : refreshSubs) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }

        if (typesSub != null && !typesSub.isUnsubscribed()) {
            typesSub.unsubscribe();
        }


    }

    @Override
    public void removeItem(int position) {
        // Requires a successful isChecked (type load) first, since newsTypes is null until then.
        ArrayList<NewsItem> news = newsStore.getCachedNewsByType(newsTypes[position].id);
        view.onNextPageLoaded(position, news);
    }

    @Override
    public boolean setItemChecked(final int position, final long timestamp) {
        boolean suc = true;
        if(!HttpUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.http_error_network, Toast.LENGTH_LONG).show();
            suc = false;
        } else {
            // Replaces whatever subscription was in this slot. The list is fetched from the given
            // timestamp with a page size of 20.
            moreSubs[position] = Observable.create(new OnSubscribe<ArrayList<NewsItem>>() {
                @Override
                public void call(Subscriber<? super ArrayList<NewsItem>> subscriber) {
                    try {
                        ArrayList<NewsItem> ids = newsStore.getNewsList(newsTypes[position].id, timestamp, 20);
                        subscriber.onNext(ids);
                    } catch (ParamException e) {
                        e.printStackTrace();
                        // Only ParamException is caught and turned into onError; it reaches the
                        // view as onRefreshError for this position.
                        subscriber.onError(e);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<ArrayList<NewsItem>>() {
                @Override
                public void call(ArrayList<NewsItem> t) {
                    // The position is captured as final so the main-thread callback reports to the
                    // right list.
                    view.onRefreshDone(t, position);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable t) {
                    view.onRefreshError(position, t);
                }
            });
        }
        return suc;
    }

    private void requestNews(final int position) {
        // Cancels a timestamp-based load still pending for this position before starting the
        // timestamp-0 load, so that pending load delivers nothing further.
        if (moreSubs[position] != null && !moreSubs[position].isUnsubscribed()) {
            moreSubs[position].unsubscribe();
        }
        refreshSubs[position] = Observable.create(new OnSubscribe<ArrayList<NewsItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<NewsItem>> subscriber) {
                try {
                    // Passes 0L where setItemChecked passes the caller's timestamp; both ask for 20
                    // items.
                    ArrayList<NewsItem> ids = newsStore.getNewsList(newsTypes[position].id, 0L, 20);
                    // A null result becomes a failure carrying the no-news message, whereas
                    // setItemChecked hands a null list straight to onRefreshDone.
                    if (ids != null) {
                        subscriber.onNext(ids);
                    } else {
                        subscriber.onError(new Throwable(context.getString(R.string.http_error_no_news)));
                    }
                } catch (ParamException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<ArrayList<NewsItem>>() {
            @Override
            public void call(ArrayList<NewsItem> t) {
                // A success here reaches onFirstPageLoaded.
                view.onFirstPageLoaded(t, position);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                // A null list, a ParamException and any other failure from this chain all arrive
                // here as onNextPageError for the position.
                view.onNextPageError(position, t);
            }
        });
    }
}

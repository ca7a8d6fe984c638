/*
 * Returns the loading-screen image ad only when its main image is already in the local cache
 * folder; otherwise it queues a background download and returns null. Every call to getLoadingAd
 * schedules a background refresh from its finally block. The refresh fetches and stores a new ad
 * list unless a failed or empty fetch was recorded today. It then downloads images for the current
 * ad and for every cached ad. Cache file names are the last path segment of each URL, so two URLs
 * ending in the same name share one cached file.
 */
package com.nd.yuanweather.event;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.ImageAd;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.business.data.CityAdStore;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public final class LoadingAdHelper {

    /**
     * The main image must already be cached for the ad to be returned, but the bottom image is
     * optional: when it is missing, logoFile stays unset and the ad is still shown.
     */
    public static ImageAd getLoadingAd(Context context) {
        final File cacheFolder = FileHelper.getLoadingCacheFile(context);
        try {
            WeatherBackgroundManager mgr = WeatherBackgroundManager.getInstance(context);
            CityAdStore adStore = mgr.getCalendarSource();

            ImageAd adToShow = adStore.getImageAd(context);
            // With no ad or no image URL there is nothing to show, though the finally block still
            // schedules a refresh.
            if (adToShow == null || TextUtils.isEmpty(adToShow.sImgUrl)) {
                return null;
            }

            if (!TextUtils.isEmpty(adToShow.sBtmImgUrl)) {
                File file = new File(adToShow.sBtmImgUrl);
                File outputFile = new File(cacheFolder, file.getName());
                if (outputFile.exists()) {
                    adToShow.logoFile = outputFile;
                }
                else {
                    downloadAsync(context, adToShow.sBtmImgUrl, outputFile);
                }

            }

            File file = new File(adToShow.sImgUrl);
            File outputFile = new File(cacheFolder, file.getName());
            if (outputFile.exists()) {
                adToShow.imgFile = outputFile;
            }
            else {
                downloadAsync(context, adToShow.sImgUrl, outputFile);
                // Dropping the ad here means it is shown on a later call, once the queued download
                // has finished.
                adToShow = null;
            }

            return adToShow;
        }
        finally {
            //refresh
            refreshAsync(context, cacheFolder);
        }
    }

    private static void downloadAsync(final Context context, final String url, final File target) {
        // Without network nothing is queued, so the download is retried only on a later call.
        if (!HttpUtil.isNetworkAvailable(context)) {
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloadFile(context, url, target);
            }
        });
    }

    private static void refreshAsync(final Context context, final File cacheDir) {
        if (!HttpUtil.isNetworkAvailable(context)) {
            return;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WeatherBackgroundManager mgr = WeatherBackgroundManager.getInstance(context);
                // Images for the current ad are fetched only when refreshAdList stored a new list;
                // the cached ads below are processed either way.
                if (refreshAdList(context)) {
                    CityAdStore adStore = mgr.getCalendarSource();

                    ImageAd adToShow = adStore.getImageAd(context);
                    if (adToShow != null && !TextUtils.isEmpty(adToShow.sImgUrl)) {
                        File file = new File(adToShow.sImgUrl);
                        File outputFile = new File(cacheDir, file.getName());
                        if (!outputFile.exists()) {
                            downloadFile(context, adToShow.sImgUrl, outputFile);
                        }

                        if (!TextUtils.isEmpty(adToShow.sBtmImgUrl)) {
                            file = new File(adToShow.sBtmImgUrl);
                            outputFile = new File(cacheDir, file.getName());
                            downloadFile(context, adToShow.sBtmImgUrl, outputFile);
                        }
                    }

                }

                ArrayList<ImageAd> cachedAdList = new ArrayList<ImageAd>();
                // Stops when loading the cached ads fails or finds none.
                if (!mgr.getCalendarSource().loadCachedLoadingAds(context, cachedAdList) ||
                        cachedAdList.size() <= 0) {
                    return;
                }
                for (ImageAd ad : cachedAdList) {
                    File file = new File(ad.sImgUrl);
                    File outputFile = new File(cacheDir, file.getName());
                    // Runs for each cached ad; downloadFile skips any image already present, so
                    // repeat refreshes only fetch what is missing.
                    downloadFile(context, ad.sImgUrl, outputFile);
                    if (!TextUtils.isEmpty(ad.sBtmImgUrl)) {
                        file = new File(ad.sBtmImgUrl);
                        outputFile = new File(cacheDir, file.getName());
                        downloadFile(context, ad.sBtmImgUrl, outputFile);
                    }
                }
            }
        });
    }

    static void downloadFile(Context context, String url, File target) {
        // An existing target is kept as is and never re-downloaded.
        if (!target.exists()) {
            try {
                // Download to a temporary file first, then move it into place
                File temp = new File(target.getParentFile(), target.getName() + "." + UUID.randomUUID().toString());
                if (HttpUtil.downloadFile(context, url, temp.getAbsolutePath()) && temp.exists()) {
                    // The target name appears only after HttpUtil reports success and the temp
                    // file exists.
                    temp.renameTo(target);
                }
            }
            catch (Exception e) {
                // The exception is printed and swallowed; the target stays absent, so a later call
                // tries again.
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a non-empty list was fetched and saved.
     */
    static final boolean refreshAdList(final Context context) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        // The stored date defaults to 0, which is not today, so the first call always checks.
        if (!DateUtil.isToday(config.getLong("loading_ad_check_date", 0L))
                && HttpUtil.isNetworkAvailable(context)) {
            WeatherBackgroundManager mgr = WeatherBackgroundManager.getInstance(context);
            AdRepository adRepository = mgr.getWeatherDataService();
            final CityAdStore adStore = mgr.getCalendarSource();
            ArrayList<ImageAd> list = new ArrayList<ImageAd>();
            // A successful fetch does not write the check date, so another call on the same day
            // fetches again; only a failed or empty fetch stops further tries until the next day.
            if (adRepository.loadImageAds(list) && list.size() > 0) {
                adStore.saveImageAds(context, list);
                return true;
            }
            else {
                config.putLong("loading_ad_check_date", System.currentTimeMillis());
                config.commit();
            }
        }
        return false;
    }

}

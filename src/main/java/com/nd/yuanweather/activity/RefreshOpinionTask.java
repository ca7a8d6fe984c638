/*
 * Loads the user's submitted opinions for UISubmitOpinionAty on a background thread in two rounds.
 * The first round reads the locally stored list from the calendar source. The second asks the
 * weather data service to fetch opinions and then reloads that list. Each list is handed over
 * through the volatile pendingOpinions field with a progress code 0, and on the main thread
 * handleProgress copies it into opinionList and calls showOpinions. The shared spinner is shown in
 * onPreExecute and hidden in onPostExecute.
 */
package com.nd.yuanweather.activity;

import android.view.View;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.config.AppConfig;

import java.util.ArrayList;

class RefreshOpinionTask extends BaseAsyncTask{
    final UISubmitOpinionAty activity;
    private volatile ArrayList pendingOpinions;
    RefreshOpinionTask(UISubmitOpinionAty activity){
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return loadOpinions(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        hideProgress(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected Integer loadOpinions(Void... arg0) {
        // The list is created here if absent, so handleProgress can clear it without a null check.
        if(activity.opinionList == null){
            activity.opinionList = new ArrayList<>();
        }
        ArrayList loaded = new ArrayList();
        boolean success = activity.backgroundManager.getCalendarSource().loadSendSuggests(activity, loaded);
        if(success){
            // The cached opinions are published first, so they appear before the network round
            // finishes.
            pendingOpinions = loaded;
            publishProgress(new Integer[]{0});
        }
        // The reload only runs when the fetch succeeds. If both loads fail, nothing is published
        // and showOpinions is never called.
        success = activity.backgroundManager.getWeatherDataService().fetchOpinions(activity, AppConfig.getAppId());
        if(success){
            loaded = new ArrayList();
            success = activity.backgroundManager.getCalendarSource().loadSendSuggests(activity, loaded);
            if(success){
                pendingOpinions = loaded;
                publishProgress(new Integer[]{0});
            }
        }
        // The result is always 1, and hideProgress ignores it.
        return 1;
    }

    protected void hideProgress(Integer result) {
        activity.findViewById(R.id.common_progress_spinner).setVisibility(View.GONE);
    }

    protected void handleProgress(Integer... result) {
        // Code 0 is the only value loadOpinions publishes.
        switch (result[0]) {
            case 0:
                ArrayList loaded = pendingOpinions;
                if (loaded != null) {
                    activity.opinionList.clear();
                    activity.opinionList.addAll(loaded);
                }
                activity.showOpinions();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onPreExecute() {
        activity.findViewById(R.id.common_progress_spinner).setVisibility(View.VISIBLE);
    }
}

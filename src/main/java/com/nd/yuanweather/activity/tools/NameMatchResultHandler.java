package com.nd.yuanweather.activity.tools;

import android.content.Context;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.nd.calendar.util.BaseAsyncTask;

/**
 * Opens the name-match screen with the record the task saved. onItemSelected runs on the worker
 * thread before onSuccess runs on the UI thread.
 */
class NameMatchResultHandler implements DivineHistoryCallback {

    private DivineHistoryInfo historyInfo;
    private final Context context;


    public NameMatchResultHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onTaskAttached(BaseAsyncTask task) {

    }

    @Override
    public void onItemSelected(Object extObject, DivineHistoryInfo historyInfo) {
        this.historyInfo = historyInfo;
    }

    @Override
    public void onSuccess() {
        // historyInfo is null if onSuccess arrives without an earlier onItemSelected.
        NameMatchAty.startFromHistory(context, historyInfo);
    }

    @Override
    public void onServerError() { }
}

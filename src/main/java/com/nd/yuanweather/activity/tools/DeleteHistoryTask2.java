/*
 * Removes one divine history record for the current account on a worker thread, then mirrors the
 * removal in the pager's list adapters. onPreExecute shows the activity overlay. deleteRecord
 * calls the divine service and reduces the outcome to a code. showDeleteResult hides the overlay
 * and then either edits the lists or shows a network-error toast. Page 0 holds every record and
 * the other pages hold subsets, so a removal must reach both page 0 and the current page.
 */
package com.nd.yuanweather.activity.tools;

import android.widget.Toast;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.DivineHistoryAdapter2;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;

import java.util.ArrayList;

class DeleteHistoryTask2 extends BaseAsyncTask {

    private DivineHistoryInfo historyInfo;
    final DivinePayHistoryActivity activity;

    @Override
    protected Integer doInBackground(Void... params) {
        return deleteRecord(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showDeleteResult(result);
    }

    public DeleteHistoryTask2(DivinePayHistoryActivity activity, DivineHistoryInfo historyInfo) {
        super();
        this.activity = activity;
        this.historyInfo = historyInfo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.attachOverlay(null);
    }

    /**
     * Returns 0 when the service call reports true, 1 when it reports false, and null when it
     * throws ConfigException; showDeleteResult treats 1 and null alike as failure.
     */
    protected Integer deleteRecord(Void... params) {

        Integer resultCode;

        long uid =  AccountManager.getInstance(activity.context).getCurrentUid();

        try {
            WeatherBackgroundManager bm = WeatherBackgroundManager.getInstance(activity.context);
            DivineManager historyBusiness = bm.getDivineService();
            boolean deleteSuccess = historyBusiness.saveVerifiedHistory(activity.context,uid, historyInfo);
            if (deleteSuccess) {
                resultCode = 0;
            } else {
                resultCode = 1;
            }
        } catch (ConfigException e) {
            e.printStackTrace();
            resultCode = null;
        }

        return resultCode;
    }

    protected void showDeleteResult(Integer resultCode) {

        super.onPostExecute(resultCode);

        // Returning here skips detachOverlay, so the overlay stays up for a cancelled task or a
        // closing activity.
        if(isCancelled() || activity.isFinishing()) return;


        activity.detachOverlay(null);
        if (resultCode != null && resultCode == 0) {
            final int currentIndex = activity.pager.getCurrentItem();
            // Guards the adapters index; an out-of-range page leaves every list unchanged.
            if(currentIndex < 0 || currentIndex >= activity.adapters.length) return;

            // 当前列表
            DivineHistoryAdapter2 currentAdapter = activity.adapters[currentIndex];
            ArrayList<DivineHistoryInfo> currentList = currentAdapter.getHistoryList();
            // "全部"列表
            DivineHistoryAdapter2 bulkAllAdapter = activity.adapters[0];
            ArrayList<DivineHistoryInfo> bulkAllList = bulkAllAdapter.getHistoryList();

            if(currentList != null){
                // remove relies on DivineHistoryInfo equality and drops only the first match; if
                // currentList is null, no page is edited at all.
                currentList.remove(historyInfo);
                currentAdapter.notifyDataSetChanged();
                if (currentAdapter.isEmpty()) {
                    activity.exitSelectionMode();
                }

                // From page 0 the record may sit in any subset page, so every other page is
                // scanned and only pages that held it are refreshed; from a subset page only page
                // 0 needs the update.
                if(currentIndex == 0){
                    // 是"全部"，删除其它adapter中的列表
                    for(int i = 1; i < activity.adapters.length; i++){
                        DivineHistoryAdapter2 adapter = activity.adapters[i];
                        ArrayList<DivineHistoryInfo> list = adapter.getHistoryList();
                        if(list != null && list.remove(historyInfo)){
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if(bulkAllList != null){
                    bulkAllList.remove(historyInfo);
                    bulkAllAdapter.notifyDataSetChanged();
                }
            }
        } else {
            Toast.makeText(activity.context, R.string.tip_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}

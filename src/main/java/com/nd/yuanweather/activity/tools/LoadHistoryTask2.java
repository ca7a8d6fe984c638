/*
 * Loads the current account's divine history on a worker thread and splits it over four pager
 * pages. The service fills list 0 with every record. loadHistory then also adds each record whose
 * type maps to pages 1 to 3 to that page's list, so page 0 stays the full list. showHistory hides
 * the overlay, installs the lists into the activity's adapters or shows an error, and sets the
 * activity's loaded flag so empty views are attached only once.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.widget.Toast;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.error.ConfigException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;

import java.util.ArrayList;

class LoadHistoryTask2 extends BaseAsyncTask {

    private boolean includeHidden = false;
    /**
     * One list per page; an index from pageIndexFor outside 0 to 3 throws inside loadHistory and
     * the catch-all turns it into a null result.
     */
    private ArrayList<DivineHistoryInfo>[] historyLists = new ArrayList[4];
    private Context context;
    private DivineManager historyBusiness;
    final DivinePayHistoryActivity activity;

    @Override
    protected Integer doInBackground(Void... params) {
        return loadHistory(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showHistory(result);
    }

    public LoadHistoryTask2(DivinePayHistoryActivity activity) {
        super();
        this.activity = activity;
        context = activity.getApplicationContext();
        WeatherBackgroundManager bm = WeatherBackgroundManager.getInstance(context);
        historyBusiness = bm.getDivineService();
    }

    /**
     * Must be called before execute, because includeHidden is read only when the sync request is
     * made.
     */
    public void enableIncludeHidden() {
        includeHidden = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.attachOverlay(activity);

    }

    protected Integer loadHistory(Void... params) {

        for (int i = 0; i < historyLists.length; i++) {
            historyLists[i] = new ArrayList<DivineHistoryInfo>();
        }

        ArrayList<DivineHistoryInfo> historyList = historyLists[0];

        long uid =  AccountManager.getInstance(context).getCurrentUid();

        try {

            // A result of 1 means the list was synced and is split here; any other value is passed
            // on unchanged, and a thrown exception yields null.
            int syncResult = historyBusiness.syncDivineHistory(context,uid,includeHidden,historyList);

            if (syncResult == 1) {
                for (DivineHistoryInfo info : historyList) {
                     // Called for each record before its type is read; its return value is not
                     // kept.
                     info.getExMemoObject();
                    int index = DivinePayHistoryActivity.pageIndexFor(info.getDivineType());
                    if (index != 0) {
                        historyLists[index].add(info);
                    }
                }
                return 1;
            } else {
                return syncResult;
            }

        } catch (ConfigException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showHistory(Integer resultCode) {

        super.onPostExecute(resultCode);

        if(isCancelled() || activity.isFinishing()) return;

        activity.detachOverlay(activity);

        // null and 0 are handled alike: a toast, plus empty views with the no-history text on the
        // first load only, while adapters keep their old lists; a code other than null, 0, 1 or -1
        // only removes the overlay.
        if (resultCode == null || resultCode == 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.divine_poor_network_history, Toast.LENGTH_SHORT)
                    .show();

            if (!activity.loaded) {
                for (int i = 0; i < activity.adapters.length; i++) {
                    activity.listViews[i].setEmptyView(activity.emptyViews[i]);
                    activity.emptyViews[i].setText(R.string.divine_no_history);
                }

                activity.loaded = true;
            }
        } else if (resultCode == 1) {
            for (int i = 0; i < activity.adapters.length; i++) {

                if (!activity.loaded) {
                    activity.listViews[i].setEmptyView(activity.emptyViews[i]);
                }
                activity.emptyViews[i].setText(R.string.divine_no_history);
                // Adapter i receives historyLists[i], so activity.adapters may not be longer than
                // four.
                activity.adapters[i].setHistoryList(historyLists[i]);
                activity.adapters[i].notifyDataSetChanged();
            }
            activity.loaded = true;
        } else if (resultCode == -1) {
            for (int i = 0; i < activity.emptyViews.length; i++) {

                if (!activity.loaded) {
                    activity.listViews[i].setEmptyView(activity.emptyViews[i]);
                }
                // On -1 the existing lists stay, but every empty view now shows the network-error
                // text.
                activity.emptyViews[i].setText(R.string.divine_network_error);
            }
            activity.loaded = true;
        }
    }


}

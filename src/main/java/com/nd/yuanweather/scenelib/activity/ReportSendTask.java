/*
 * Sends a scene report in the background, built from the owning ReportActivity's scene id,
 * selected reason and typed text. The result is then shown as a toast on the UI thread. A code of
 * 0 shows the finish message; any other code is passed, with the text the API wrote into
 * reportBuilder, to SceneManager to build the message.
 */
package com.nd.yuanweather.scenelib.activity;

import android.widget.Toast;

import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.state.SceneManager;

class ReportSendTask extends BaseAsyncTask {

    final ReportActivity activity;

    /**
     * Filled by reportScene during the request and read by showResult only when the code is
     * nonzero.
     */
    StringBuilder reportBuilder = new StringBuilder();

    @Override
    protected Integer doInBackground(Void... params) {
        return sendReport((Void[]) params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult((Integer) result);
    }

    public ReportSendTask(ReportActivity activity) {
        super();
        this.activity = activity;
    }

    protected Integer sendReport(Void... params) {

        return SceneApi.getInstance().reportScene(activity.activity, activity.scene.sceneId,
                activity.selectReason, activity.ed.getText().toString(), reportBuilder);
    }

    protected void showResult(Integer result) {
        super.onPostExecute(result);
        if (result == 0) {
            Toast.makeText(activity.activity, R.string.scene_report_finish, Toast.LENGTH_LONG).show();
        } else {
            SceneManager.showToast(activity.activity, result, reportBuilder);
        }
    }

}

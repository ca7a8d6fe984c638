/*
 * Sends the feedback text and contact entered in UISubmitOpinionAty to the weather data service in
 * the background. On success it clears both fields and reloads opinionList from the calendar
 * source.
 */
package com.nd.yuanweather.activity;

import android.widget.Toast;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.config.AppConfig;

class SubmitOpinionTask extends CancellableAsyncTask{

    final UISubmitOpinionAty activity;
    String content = null;
    String contact = null;
    SubmitOpinionTask(UISubmitOpinionAty activity){
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showDialog(100);
        // Trimmed copies are taken here on the main thread, so computeResult never touches the
        // views.
        content = activity.contentEdit.getText().toString().trim();
        contact = activity.contactEdit.getText().toString().trim();
    }
    @Override
    protected int computeResult() {
        boolean success = activity.backgroundManager.getWeatherDataService().submitOpinion(activity, AppConfig.getAppId(), content, contact);
        return success ? 1 : 0;
    }
    @Override
    protected void onResult(int result) {
        // A finishing activity gets no toast, no reload and no dismiss call.
        if(!activity.isFinishing()){
            if(result == 1){
                Toast.makeText(activity, "提交意见成功", Toast.LENGTH_LONG).show();
                activity.contactEdit.setText("");
                activity.contentEdit.setText("");
                activity.opinionList.clear();
                boolean success = activity.backgroundManager.getCalendarSource().loadSendSuggests(activity, activity.opinionList);
                if(success){
                    activity.showOpinions();
                }
            } else{
                Toast.makeText(activity, "提交意见失败", Toast.LENGTH_LONG).show();
            }
            // This runs for both outcomes, and the id must match the one shown in onPreExecute.
            activity.dismissDialog(100);
        }
    }
}

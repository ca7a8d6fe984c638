/*
 * Dialog click handler for reporting a comment: the positive button asks the fragment to report
 * the entry and logs a "cmt_rpo" event, the negative button dismisses the dialog, and other
 * buttons are ignored.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.DialogInterface;

import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.scenelib.model.SceneEntry;

class ConfirmReportListener implements android.content.DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;
    private SceneEntry scene;

    ConfirmReportListener(SceneDetailFragment sceneDetailFragment, SceneEntry sceneentry) {
        super();
        fragment = sceneDetailFragment;
        scene = sceneentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -2:
                dialoginterface.dismiss();
                break;
            default:
                break;
            // Positive button (-1): hand the entry to the fragment first, then log the report
            // event tagged with the app channel.
            case -1:
                fragment.reportComment(scene);
                EventLogger.getInstance(fragment.activity, AppConfig.getChannel()).logEvent("cmt_rpo");
                break;
        }
    }

}

/*
 * Dialog click handler: on the positive button it starts a DeleteCommentTask for the chosen
 * comment entry, the negative button only dismisses the dialog, and any other button does nothing.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.content.DialogInterface;

import com.nd.yuanweather.scenelib.model.SceneEntry;

class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
    final SceneDetailFragment fragment;
    private SceneEntry scene;

    ConfirmDeleteListener(SceneDetailFragment sceneDetailFragment, SceneEntry sceneentry) {
        super();
        fragment = sceneDetailFragment;
        scene = sceneentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; the order of the
        // cases inside the switch does not change which branch runs.
        switch (i) {
            case -2:
                dialoginterface.dismiss();
                break;
            default:
                break;
            case -1:
                (new DeleteCommentTask(fragment, scene)).execute(new Void[0]);
                break;
        }
    }

}

/*
 * Loads one fortune stream for UIFortuneMainAty and sends the result back to it. onPreExecute puts
 * the activity's overlay on screen, and computeResult gets a Message from
 * UIFortuneMainAty.requestResult. arg1 holds the result flag and obj the stream. onResult removes
 * the overlay and passes the type, flag and stream to onLoadResult.
 */
package com.nd.yuanweather.activity.fortune;

import android.os.Message;

import com.ralrazo.CommData.fortune.FortuneStreamBase;
import com.nd.calendar.util.CancellableAsyncTask;

public class FortuneLoadTask extends CancellableAsyncTask {
    
    final UIFortuneMainAty activity;
    
    /**
     * Set in computeResult and read in onResult; it stays null when the Message carries no object.
     */
    private FortuneStreamBase streamInfo;
    /**
     * Passed unchanged to requestResult and then to onLoadResult, so the activity can tell which
     * request the result answers.
     */
    private int requestType;
    
    public FortuneLoadTask(UIFortuneMainAty activity1, int requestType1) {
        super();
        activity = activity1;
        requestType = requestType1;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.attachOverlay(activity);
    }
    
    @Override
    protected void onResult(int resultFlag) {
        // A cancelled task or a finishing activity gets no callback at all. In that case the
        // overlay is not removed here either.
        if (!isCancelled() && !activity.isFinishing()) {
            activity.detachOverlay(activity);
            activity.onLoadResult(requestType, resultFlag, streamInfo);
        }
    }
    
    @Override
    protected int computeResult() {
        Message msg = UIFortuneMainAty.requestResult(activity, requestType);
        if (msg.obj != null) {
            streamInfo = (FortuneStreamBase) msg.obj;
        }
        return msg.arg1;
    }
}

/*
 * Requests a divination for a given person and topic behind a loading dialog, saves the result as
 * a history record, and reports through a DivineHistoryCallback. onPreExecute shows the dialog.
 * divine calls the divine service and pads the time to at least 2000 ms. saveResult stores the
 * record and calls onItemSelected on the worker thread. onResult then closes the dialog and calls
 * onSuccess, or turns the dialog into a retry or message state. Dismissing the dialog cancels the
 * task, and a retry starts a new task sharing the dialog, trade number and listener.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivineMeiHuaEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.view.LoadingDialog;
import com.nd.yuanweather.view.RetryListener;

public class DivineDialogTask extends BaseAsyncTask
        implements DialogInterface.OnDismissListener, RetryListener {

    /**
     * Created lazily in onPreExecute unless onRetry already handed over the previous task's
     * dialog.
     */
    private LoadingDialog dialog = null;

    private Context context;
    private DivinePersonInfo personInfo;
    private int thingType;
    private String payload;
    private DivineInfo divineInfo;
    private DateInfo dateInfo;
    private DivineHistoryCallback listener;
    /**
     * Copied into the saved record as out_trade_no, so it has to be set before execute.
     */
    private String outTradeNo;
    DivineManager bizService;

    public DivineDialogTask(Context context, DivinePersonInfo personInfo, int thingType, String payload) {
        this.context = context;
        this.personInfo = personInfo;
        this.thingType = thingType;
        this.payload = payload;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.showLoadingState();
        dialog.show();
        dialog.setRetryListener(this);
        dialog.setOnDismissListener(this);
    }

    public void setListener(DivineHistoryCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return divine(params);
    }

    protected Integer divine(Void... params) {
        long start = System.currentTimeMillis();

        divineInfo = new DivineInfo();

        dateInfo = LunarCalendarUtil.today();

        bizService = WeatherBackgroundManager.getInstance(context).getDivineService();
        long uid =  AccountManager.getInstance(context).getCurrentUid();
        // The full name is surname and given name joined with no separator; payload goes to the
        // service unchanged.
        boolean isSuccess = bizService.requestDivineInfo(context,uid,personInfo.xing + personInfo.ming,
                personInfo.sex, dateInfo, personInfo.dateInfo, thingType,1,null,payload,
                divineInfo);

        long timeUsed = System.currentTimeMillis() - start;
        final long MIN_TIME = 1800L + 200L;
        // A request taking 500 ms sleeps a further 1500 ms; one over 2000 ms adds no delay.
        if(timeUsed < MIN_TIME){
            try {
                Thread.sleep(MIN_TIME - timeUsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Integer isHide = null;
        if (isSuccess) {
            saveResult();
            isHide = 0;
        } else {
            // Returns 0 on success, the network-error string id when the failure has no server
            // code, otherwise the server code; onResult tells these apart by comparing with that
            // id.
            if(divineInfo.iErrCode == 0)
                isHide = R.string.divine_network_error;
            else
                isHide = divineInfo.iErrCode;
        }

        return isHide;
    }

    private void saveResult() {
        DivineHistoryInfo info = new DivineHistoryInfo();

        info.ruleid = DivineHistoryInfo.getDivineRuleId(thingType);
        String dateString = String.format("%02d%02d%02d", dateInfo.year, dateInfo.month, dateInfo.day);
        info.custominfo = dateString + "|" + divineInfo.guacode;
        info.ispay = divineInfo.isPay;
        info.price = divineInfo.price;
        info.divineResult = divineInfo.serializeToJson();
        info.out_trade_no = outTradeNo;

        int resId = ToolsUtil.getResIdForType(thingType);

        DivineMeiHuaEx ex = new DivineMeiHuaEx();
        ex.score = divineInfo.sJxFlag;
        // The title is set only when the topic maps to a non-zero string resource.
        if(resId != 0) ex.title = context.getResources().getString(resId);
        ex.personInfo = personInfo;
        ex.thingtype = thingType;
        ex.guaCode = divineInfo.guacode;
        ex.qgmode = 1;
        ex.qgDateinfo = dateInfo;
        ex.sourprice = divineInfo.sourprice;
        info.setExMemo(ex);

        bizService.saveHistory(context,info);

        // Runs on the worker thread before onPostExecute, so the listener already holds the result
        // and record when onSuccess arrives.
        if(listener != null){
            listener.onItemSelected(divineInfo,info);
        };
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    protected void onResult(Integer result) {
        super.onPostExecute(result);

        // A cancelled task only closes the dialog and calls no listener method.
        if (isCancelled()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }

        // onSuccess runs only after the dialog has been closed.
        if (result == 0) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            // A network failure keeps the dialog open with its retry control; a server failure
            // shows divineInfo.sErrMsg instead.
            if (result == R.string.divine_network_error) {
                dialog.showRetry();
            } else {
                dialog.showMessage(divineInfo.sErrMsg);
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // 取消数据请求
        cancel(true);
    }

    /**
     * The new task takes over the open dialog; its onPreExecute puts it back into loading state
     * and registers itself as retry and dismiss listener, while onTaskAttached lets the caller
     * track the running task.
     */
    @Override
    public void onRetry() {
        // Create new Task.
        DivineDialogTask newTask = new DivineDialogTask(context, personInfo, thingType, payload);
        newTask.dialog = dialog;
        newTask.outTradeNo = outTradeNo;
        newTask.listener = listener;

        if (listener != null) {
            listener.onTaskAttached(newTask);
        }

        // Execute
        newTask.execute();
    }
}

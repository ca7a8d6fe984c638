/*
 * Runs a name-match request for two people behind a loading dialog, saves the outcome as a history
 * record and reports through a DivineHistoryCallback. With an empty query it sends both people's
 * names and birth data. With a query it fetches a stored match by that id and rebuilds both people
 * from it. match returns 0, a server code, or the network-error string id. onResult closes the
 * dialog or switches it to retry or message state, then clears the caller's task reference;
 * dismissing cancels the task, and onRetry repeats the same mode on a new task.
 */
package com.nd.yuanweather.activity.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.CommData.NameMatchInfo;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.business.model.DivineNameMatchResult;
import com.nd.yuanweather.util.TextHelper;
import com.nd.yuanweather.view.LoadingDialog;
import com.nd.yuanweather.view.RetryListener;

public class NameMatchDialogTask extends BaseAsyncTask
        implements DialogInterface.OnDismissListener, RetryListener {
    private LoadingDialog dialog = null;
    private Context context;
    private DivinePersonInfo manInfo;
    private DivinePersonInfo womanInfo;
    private boolean fxMale = false;
    private boolean fxFemale = false;
    private NameMatchInfo matchInfo = null;
    private DivineHistoryCallback listener;
    private String outTradeNo;
    private DivineManager bizService;
    private String query;


    public NameMatchDialogTask(Context context, DivinePersonInfo manInfo, DivinePersonInfo womanInfo, boolean fxMale, boolean fxFemale) {
        this.context = context;
        this.manInfo = manInfo;
        this.womanInfo = womanInfo;
        this.fxMale = fxMale;
        this.fxFemale = fxFemale;
        query = null;
    }

    /**
     * Query mode: manInfo and womanInfo stay null until match fills them from the fetched result.
     */
    public NameMatchDialogTask(Context context, String query){
        this.context = context;
        this.query = query;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setListener(DivineHistoryCallback listener) {
        this.listener = listener;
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

    @Override
    protected Integer doInBackground(Void... params) {
        return match(params);
    }

    protected Integer match(Void... params) {

        bizService = WeatherBackgroundManager.getInstance(context).getDivineService();
        long uid =  AccountManager.getInstance(context).getCurrentUid();
        boolean isSuccess;

        // TextUtils.isEmpty treats null and "" alike, so either selects the direct request.
        if(TextUtils.isEmpty(query)){
            matchInfo = new NameMatchInfo();
            isSuccess = bizService.requestNameMatch(uid,manInfo.xing,manInfo.ming,manInfo.dateInfo,womanInfo.xing,womanInfo.ming,
                    womanInfo.dateInfo, matchInfo);
        }else{
            try {
               // Network, data and response exceptions are printed and swallowed, leaving
               // matchInfo null, which marks the attempt as failed; a null result does the same.
               DivineNameMatchResult nameMatchResult = bizService.fetchNameMatchByBussId(context,uid,query);
               if(nameMatchResult != null){
                   matchInfo = nameMatchResult.nameMatchInfo;
                   manInfo =  new DivinePersonInfo();
                   manInfo.xing = nameMatchResult.manxing;
                   manInfo.ming = nameMatchResult.manming;
                   manInfo.sex = "男";
                   womanInfo = new DivinePersonInfo();
                   womanInfo.xing = nameMatchResult.womanxing;
                   womanInfo.ming = nameMatchResult.womanming;
                   womanInfo.sex = "女";
                   // Here the two flags come from each surname via TextHelper.hasMinLength instead
                   // of from the constructor.
                   fxMale =  TextHelper.hasMinLength(manInfo.xing);
                   fxFemale = TextHelper.hasMinLength(womanInfo.xing);
               }
            } catch (NetworkException e) {
                e.printStackTrace();
            } catch (DataException e) {
                e.printStackTrace();
            } catch (ResponseException e) {
                e.printStackTrace();
            }
            isSuccess = (matchInfo!=null);
        }

        Integer isHide = null;
        // A request can succeed while carrying a non-zero errCode; the record is saved only for
        // errCode 0, and the code is returned either way so onResult can show the server message.
        if (isSuccess) {
            if (matchInfo.errCode == 0) {
                saveResult();
            }
            isHide = matchInfo.errCode;
        } else {
            // A null matchInfo or a failure without a server code maps to the network-error string
            // id.
            isHide = (matchInfo == null || matchInfo.errCode == 0)?R.string.divine_network_error:matchInfo.errCode;
        }
        return isHide;
    }

    private void saveResult() {
        // The flags are set on matchInfo before the record is serialized and its memo built from
        // it.
        matchInfo.isFxMale = fxMale;
        matchInfo.isFxFemale = fxFemale;

        DivineHistoryInfo info = new DivineHistoryInfo();

        // A fixed rule id is used here rather than one looked up by topic.
        info.ruleid = 82009;
        String custom = NameMatchAty.buildCustomInfo(manInfo, womanInfo);
        info.custominfo = custom;
        info.ispay = matchInfo.isPay;
        info.price = matchInfo.price;
        info.out_trade_no = outTradeNo;
        info.divineResult = matchInfo.serializeToJson();

        info.setExMemo(NameMatchAty.buildExMemo(matchInfo, manInfo, womanInfo));

        bizService.saveHistory(context,info);
        // Runs on the worker thread, so the listener holds the record before onSuccess runs on the
        // UI thread.
        if(listener!=null){
            listener.onItemSelected(matchInfo,info);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    protected void onResult(Integer result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            if (result == 0) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if(matchInfo== null || result == R.string.divine_network_error){
                dialog.showRetry();
            } else {
                dialog.showMessage(matchInfo.errmsg);
                // onServerError runs only for server-reported errors.
                if(listener != null) listener.onServerError();

            }
            // Runs after every non-cancelled outcome, including the retry state, so the caller
            // drops its reference; onRetry later attaches the new task.
            if(listener != null){
                listener.onTaskAttached(null);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // 取消数据请求
        cancel(true);
    }

    @Override
    public void onRetry() {
        // try again.
        NameMatchDialogTask newTask = new NameMatchDialogTask(context, manInfo, womanInfo, fxMale, fxFemale);
        newTask.dialog = dialog;
        newTask.outTradeNo = outTradeNo;
        newTask.listener = listener;
        newTask.query = query;

        if(listener != null){
            listener.onTaskAttached(newTask);
        }

        // Execute
        newTask.execute();
    }
}

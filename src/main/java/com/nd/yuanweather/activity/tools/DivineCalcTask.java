/*
 * Runs one divination for the person entered on the input screen, saves it as a history record,
 * then plays a staged reveal on that screen. onPreExecute shows the loading view. divine calls the
 * history store and pads the work to at least 2000 ms. saveHistory builds and stores the record.
 * showResult either fills five hexagram slots with timed animations or switches the screen to its
 * retry state. Results are written into the activity's personInfo, historyInfo and divineInfo
 * fields.
 */
package com.nd.yuanweather.activity.tools;

import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineInfo;
import com.ralrazo.CommData.DivineMeiHuaEx;
import com.nd.calendar.util.BaseAsyncTask;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.event.AnimationUtils2;
import com.nd.yuanweather.event.FlipDirection;

class DivineCalcTask extends BaseAsyncTask {

    private DivineInfo divineInfo;
    private String sex;
    private DateInfo dateInfo;
    final DivineInputAty activity;

    DivineCalcTask(DivineInputAty activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return divine(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }


    protected Integer divine(Void... params) {


        long start = System.currentTimeMillis();
        // divine
        divineInfo = new DivineInfo();

        sex = (activity.nameInfo.isMale) ? "男" : "女";

        dateInfo = LunarCalendarUtil.today();
        long uid =  AccountManager.getInstance(activity).getCurrentUid();
        boolean isSuccess = activity.historyStore.requestDivineInfo(activity,uid,activity.nameInfo.name, sex, dateInfo, activity.nameInfo.birth, activity.thingType,1,null,null, divineInfo);
        long timeUsed = System.currentTimeMillis() - start;
        // Minimum background time of 2000 ms: a request taking 500 ms sleeps another 1500 ms, one
        // over 2000 ms adds no delay, and an interrupt ends the sleep early.
        final long MIN_TIME = 1800L + 200L;
        if(timeUsed < MIN_TIME){
            try {
                Thread.sleep(MIN_TIME - timeUsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        Integer isHide;
        if (isSuccess) {
            activity.personInfo.dateInfo = activity.nameInfo.birth;
            activity.personInfo.sex = sex;
            saveHistory();
            isHide = 0;
        } else {
            // A failure without a server code becomes the network-error string resource id, which
            // showResult compares against to pick its message; otherwise the server's iErrCode is
            // returned.
            if(divineInfo.iErrCode == 0)
                isHide = R.string.divine_network_error;
            else
                isHide = divineInfo.iErrCode;
        }

        return isHide;
    }

    private void saveHistory(){
        DivineHistoryInfo info = new DivineHistoryInfo();

        info.ruleid = DivineHistoryInfo.getDivineRuleId(activity.thingType);
        // %02d pads each field to at least two digits without cutting longer ones, so month 3 and
        // day 7 become "03" and "07"; custominfo is this string, a bar, then the hexagram code.
        String dateString = String.format("%02d%02d%02d", dateInfo.year, dateInfo.month, dateInfo.day);
        info.custominfo = dateString + "|" + divineInfo.guacode;
        info.ispay = divineInfo.isPay;
        info.price = divineInfo.price;

        info.divineResult = divineInfo.serializeToJson();

        DivineMeiHuaEx ex = new DivineMeiHuaEx();
        ex.score = divineInfo.sJxFlag;
        ex.title = activity.thingTitle;
        ex.personInfo = activity.personInfo;
        ex.thingtype = activity.thingType;
        ex.guaCode = divineInfo.guacode;
        ex.qgmode = 1;
        ex.qgDateinfo = dateInfo;
        info.setExMemo(ex);

        activity.historyInfo = info;

        activity.historyStore.saveHistory(activity.getApplicationContext(),info);
    }

    protected void showResult (Integer errCode) {
        super.onPostExecute(errCode);

        if(isCancelled() || activity.isFinishing()) return;

        if (errCode == 0) {

            if (isCancelled() || activity.isFinishing()) {
                return;
            }

            activity.logEvent(ToolsUtil.getCode(activity.thingType) + "_suc");

            activity.statusText.clearAnimation();
            activity.statusText.setVisibility(View.GONE);
            // Slot 0 also receives iDy, and slot 4 repeats the base vecgua; titles 0 to 4 take the
            // base, F, B, C and Z names in that slot order.
            activity.divineImages[0].setLines(divineInfo.vecgua, divineInfo.iDy);
            activity.divineImages[1].setLines(divineInfo.vecfgua);
            activity.divineImages[2].setLines(divineInfo.vecbgua);
            activity.divineImages[3].setLines(divineInfo.veccgua);
            activity.divineImages[4].setLines(divineInfo.vecgua);

            activity.titleTexts[0].setText(divineInfo.sGuaName);
            activity.titleTexts[1].setText(divineInfo.sFguaName);
            activity.titleTexts[2].setText(divineInfo.sBguaName);
            activity.titleTexts[3].setText(divineInfo.sCguaName);
            activity.titleTexts[4].setText(divineInfo.sZguaName);

            // Slot i starts i * 800 ms from now, giving 0, 800, 1600, 2400 and 3200 ms; each fades
            // in its texts, flips its flipper and posts the sound runnable at that moment.
            for (int i = 0; i < 5; i++) {
                AnimationUtils2.fadeInView(activity.resultTexts[i], i * 800);
                AnimationUtils2.fadeInView(activity.titleTexts[i], i * 800);
                AnimationUtils2.flipToNext(activity.flippers[i], FlipDirection.LEFT_RIGHT, 300, i * 800);
                activity.flippers[0].postDelayed(activity.playSoundRunnable, i * 800);
            }

            // Both follow-ups run on flippers[0]'s handler: rotation at 2800 ms and the slide at
            // 4300 ms, after the last slot starts at 3200 ms.
            activity.flippers[0].postDelayed(activity.rotateRunnable, 2800);
            activity.flippers[0].postDelayed(activity.slideRunnable, 4300);

            activity.divineInfo = divineInfo;




        } else {
            activity.logEvent(ToolsUtil.getCode(activity.thingType) + "_fail");
            activity.loadingView.setVisibility(View.GONE);
            activity.divineButton.setVisibility(View.GONE);
            activity.resultText.setVisibility(View.GONE);
            activity.retryText.setVisibility(View.VISIBLE);
            activity.retryButton.setVisibility(View.VISIBLE);
            activity.hintText.setVisibility(View.VISIBLE);
            // The resource id comparison separates the local network message from the server's
            // text in divineInfo.sErrMsg.
            if (errCode == R.string.divine_network_error)
                activity.retryText.setText(R.string.divine_network_error);
            else {
                activity.retryText.setText(divineInfo.sErrMsg);
            }

        }
    }


}

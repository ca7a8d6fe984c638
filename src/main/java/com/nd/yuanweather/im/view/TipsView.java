/*
 * Chat row for a system tip whose content is DivineIMTips JSON stored in the message title.
 * setMessage parses it into the shared tips field, shows the tip text with smileys, and adds an
 * action button for tip types 1 and 2. onClick then reads the same field and either opens the
 * user's own detail page or sends a share request off the main thread.
 */
package com.nd.yuanweather.im.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.common.AppSession;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.u.text.SmileyTextHelper;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.business.model.DivineIMForwardParam;
import com.nd.yuanweather.im.model.DivineIMTips;
import com.nd.yuanweather.scenelib.activity.user.UserDetailInfoActivity;

// 和你相处中的...
public class TipsView extends LinearLayout implements View.OnClickListener, MessageHolder {
    private TextView tipsTextView;
    private TextView actionButton;

    private ChatMessage imMessage;
    /**
     * Null when the title does not parse; onClick and shareTips both depend on it.
     */
    DivineIMTips tips;

    public TipsView(Context context){
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.message_tips_layout, this);
        tipsTextView = (TextView)findViewById(R.id.title);
        actionButton = (TextView)findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void setMessage(ChatMessage message) {
        imMessage = message;
        // message must be non-null; getFromString returns null for a malformed or missing payload.
        tips = DivineIMTips.getFromString(message.getTitle());
        // Resetting first keeps an earlier message's button or text from carrying over if the view
        // is reused.
        actionButton.setVisibility(GONE);
        tipsTextView.setText(null);
        if(tips != null) {
            tipsTextView.setText(SmileyTextHelper.buildSmileyText(tips.imTips));
            // Type 1 shows the edit-info button and type 2 the tell-friend button; any other value
            // shows only the text.
            if(tips.tipsType == 1){
                // 引导用户编辑个人信息
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(getContext().getString(R.string.edit_info));
            }else if(tips.tipsType == 2){
                // 引导用户点击分享
                actionButton.setVisibility(VISIBLE);
                actionButton.setText(getContext().getString(R.string.tell_friend));
            }
        }
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public ChatMessage getMessage() {
        return imMessage;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the tip did not parse or its type is neither 1 nor 2.
        if(tips != null){
            if(tips.tipsType == 1){
                UserDetailInfoActivity.startById(getContext(), AppSession.INSTANCE.getLoginTime(), true);
            }else if(tips.tipsType == 2){
                shareTips();
            }
        }
    }

    /**
     * tips is read when the work runs on the computation thread, so the request uses whatever
     * setMessage stored last. It keeps the tip's imtype and its receiver and sender ids and adds
     * localized title and result text. The three checked exceptions are swallowed and the empty
     * subscriber gives no feedback.
     */
    private void shareTips(){
        Observable.create(new OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Context context = getContext();
                DivineManager divineManager = WeatherBackgroundManager.getInstance(context).getDivineService();

                DivineIMForwardParam param = new DivineIMForwardParam();
                param.imtype = tips.imtype;
                param.imtitle = context.getString(R.string.onekey_divine_yuanyun);
                // The report title string and an empty string fill the two format arguments of
                // chat_tell_friend_content.
                param.imresult = context.getString(R.string.chat_tell_friend_content, context.getString(R.string.DivineYuanReportTitle2), "");
                param.receuserid = String.valueOf(tips.receuserid);
                param.senduserid = String.valueOf(tips.senduserid);
                try {
                    divineManager.forwardDivineIm(context, param);
                }catch (DataException | NetworkException | ResponseException e){
                }
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Void aSeasonBackgroundso) {

            }
        });
    }
}

/*
 * Chat bubble for a name-card result: it shows the decoded title and result of the parsed
 * divination message, shows the edit hint and button unless AppSession's getLoginTime() equals the
 * sender's uid, and lets the viewer forward a name-card reply. Child views are looked up in
 * onFinishInflate, so the view must be inflated from a layout holding those ids before setMessage
 * is called. The share request runs off the main thread and its outcome is ignored.
 */
package com.nd.yuanweather.im.view;

import android.content.Context;
import android.util.AttributeSet;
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
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.DivineManager;
import com.nd.yuanweather.business.model.DivineIMForwardParam;
import com.nd.yuanweather.im.launcher.ImLauncher;
import com.nd.yuanweather.im.model.DivineBaseIMMessage;
import com.nd.yuanweather.scenelib.activity.user.UserDetailInfoActivity;

public class DivineEditNameView extends LinearLayout implements View.OnClickListener, MessageHolder {

    /**
     * Set in setMessage and read later by the share request, which addresses the reply to this
     * message's sender.
     */
    ChatMessage imMessage;
    private TextView titleView;
    private TextView resultView;
    private View editButton;
    private View editHint;

    public DivineEditNameView(Context context){
        super(context);
    }

    public DivineEditNameView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView)findViewById(R.id.title);
        resultView = (TextView)findViewById(R.id.onekey_result);
        editButton = findViewById(R.id.onekey_edit_layout);
        editHint = findViewById(R.id.hint_view);

        findViewById(R.id.self_info_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
    }

    @Override
    public void setMessage(ChatMessage message) {
        imMessage = message;
        // When parsing yields null the text views keep their old content, so a reused view still
        // shows the previous message's title and result.
        DivineBaseIMMessage divineIMMessage = ImLauncher.parseMessage(message);
        if(divineIMMessage != null){
            resultView.setText(divineIMMessage.getResult());
            titleView.setText(divineIMMessage.getTitle());
        }
        // Example: with getLoginTime() returning 42 and uidFrom 42, both edit controls are hidden;
        // with uidFrom 7 they are shown.
        if(message != null && AppSession.INSTANCE.getLoginTime() == message.getNDMessage().uidFrom){
            editHint.setVisibility(GONE);
            editButton.setVisibility(GONE);
        } else {
            editHint.setVisibility(VISIBLE);
            editButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public ChatMessage getMessage() {
        return imMessage;
    }

    @Override
    public void onClick(View view) {
        // Only the self-info and share layouts are registered as click targets, so any other id
        // here comes from the share layout.
        if(view.getId() == R.id.self_info_layout){
            // 切换到编辑状态
            UserDetailInfoActivity.startById(getContext(), AppSession.INSTANCE.getLoginTime(), true);
        }else {
            shareNameCard();
        }
    }


    /**
     * Builds a forward request of type namepdxgret, which MessageContainerView renders with the
     * name-card layout. It is sent from the getLoginTime() value to this message's sender and runs
     * on the computation scheduler. The three checked exceptions are swallowed and every
     * subscriber callback is empty, so the user gets no feedback on success or failure.
     */
    private void shareNameCard(){
        Observable.create(new OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Context context = getContext();
                DivineManager divineManager = WeatherBackgroundManager.getInstance(context).getDivineService();

                DivineIMForwardParam param = new DivineIMForwardParam();
                param.imtype = "namepdxgret";
                param.imtitle = context.getString(R.string.tips_onekey_name_title);
                param.imresult = context.getString(R.string.tips_onekey_name_content);
                // imMessage must already be set by setMessage, because the sender uid is read only
                // when the work runs.
                param.receuserid = String.valueOf(imMessage.getNDMessage().uidFrom);
                param.senduserid = String.valueOf(AppSession.INSTANCE.getLoginTime());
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

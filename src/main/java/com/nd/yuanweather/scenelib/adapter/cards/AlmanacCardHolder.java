/*
 * Home card that shows today's fortune: a summary line, optional detail text, a luck rating, and a
 * tappable detail area that opens the fortune screen. Fortune data comes from an Rx observable run
 * on a background scheduler and is delivered on the main thread to bindAlmanac, which fills the
 * views. The holder registers on the default EventBus in create and unregisters in recycle, where
 * it also cancels the pending load; a RefreshEvent received in between starts a new load. bindData
 * is empty because the card's content comes from the fortune load, not from the bound
 * HomeDataInfo.
 */
package com.nd.yuanweather.scenelib.adapter.cards;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.ralrazo.CommData.DateInfo;
import com.cards.adapter.CardHolder;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.huangli.HuangliLauncher;
import com.nd.yuanweather.business.FortuneHelper;
import com.nd.yuanweather.business.FortuneInfo;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.RefreshEvent;
import com.nd.yuanweather.scenelib.fragment.postview.PostClickHandler;
import com.nd.yuanweather.scenelib.fragment.postview.UserListPostView;
import com.nd.yuanweather.task.TaskExecutor;

import de.greenrobot.event.EventBus;

public class AlmanacCardHolder extends CardHolder<HomeDataInfo> implements View.OnClickListener {

    private UserListPostView postView;
    private TextView titleText;
    private TextView subtitleText;
    private RatingBar ratingBar;
    private View detailArea;
    private Subscription subscription;
    /**
     * The last fortune passed to bindAlmanac, or null before the first result; onClick reads its
     * state.
     */
    private FortuneInfo almanacInfo;

    @Override
    public void create(HomeDataInfo entryData, LayoutInflater inflater, ViewGroup bindData) {
        super.create(entryData, inflater, bindData);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews(View v) {
        postView = (UserListPostView) v.findViewById(R.id.list_item_content_postview);
        new PostClickHandler(postView);
        titleText = (TextView) v.findViewById(R.id.fortune_info);
        subtitleText = (TextView) v.findViewById(R.id.fortune_extinfo);
        ratingBar = (RatingBar) v.findViewById(R.id.fourtune_rating);
        detailArea = v.findViewById(R.id.fortune_detail);
        detailArea.setOnClickListener(this);

        // Loading starts only after every view above is assigned, so the result can safely fill
        // them.
        loadAlmanac();
    }

    // 加载当天的运势数据，结果交给 bindAlmanac 显示
    private void loadAlmanac() {
        DateInfo currentDate = LunarCalendarUtil.today();
        // The work runs on TaskExecutor.background() and results are observed on the main thread,
        // so bindAlmanac can touch views directly. The subscription is kept so that recycle can
        // cancel it.
        subscription = FortuneHelper.getFortuneObservable(postView.getContext(), currentDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(TaskExecutor.background())
                .subscribe(new Action1<FortuneInfo>() {
                    @Override
                    public void call(FortuneInfo fortuneInfo) {
                        bindAlmanac(fortuneInfo);
                    }
                });
    }

    public void bindAlmanac(FortuneInfo fortuneInfo) {
        // Stored before the date check, so even a fortune for another day supplies its state to
        // onClick.
        this.almanacInfo = fortuneInfo;
        DateInfo currentDate = LunarCalendarUtil.today();
        // Only a fortune dated today, with year, month and day all equal, updates the views; any
        // other date returns after being stored.
        if (currentDate.getYear() != fortuneInfo.dateInfo.getYear() ||
                currentDate.getMonth() != fortuneInfo.dateInfo.getMonth() ||
                currentDate.getDay() != fortuneInfo.dateInfo.getDay()) {
            return;
        }
        titleText.setText(fortuneInfo.summary == null ? "" : fortuneInfo.summary);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        // With no detail, the subtitle is hidden and the title gets a 3 dp top margin; with
        // detail, the subtitle is shown and the margin grows to 6 dp.
        if (TextUtils.isEmpty(fortuneInfo.detail)) {
            subtitleText.setVisibility(View.GONE);
            lp.topMargin = CommonUtils.dpToPx(postView.getContext(), 3.0f);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(fortuneInfo.detail);
            lp.topMargin = CommonUtils.dpToPx(postView.getContext(), 6.0f);
        }
        titleText.setLayoutParams(lp);

        // The rating bar is shown only for scores from 0 to 5 inclusive: 3.5 is displayed, while
        // -1 or 5.5 hides the bar.
        if (fortuneInfo.luckScore < 0.0f || fortuneInfo.luckScore > 5.0f) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(fortuneInfo.luckScore);
        }
        // Reaching this line means today's fortune was bound, so the detail area is made visible.
        detailArea.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected View createView(LayoutInflater mInflater, ViewGroup parent) {
        return mInflater.inflate(R.layout.card_activity_holder, null);
    }

    @Override
    public void bindData() {
    }

    @Override
    public void onClick(View v) {
        // Before any fortune arrives, the fortune screen opens with state -1, and the two cases
        // log different event names.
        boolean fortuneInited = almanacInfo != null;
        HuangliLauncher.openFortune(postView.getContext(), fortuneInited ? almanacInfo.state : -1);
        if (fortuneInited) {
            EventLogger.getInstance(v.getContext(), AppConfig.getChannel()).logEvent("s_myl");
        } else {
            EventLogger.getInstance(v.getContext(), AppConfig.getChannel()).logEvent("a_myl");
        }
    }

    @Override
    public void recycle(HomeDataInfo data) {
        super.recycle(data);
        // Null if recycle runs before findViews has started a load.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Pairs with the registration in create; without it the bus would keep delivering
        // RefreshEvent to a recycled holder.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each RefreshEvent. It reloads the fortune for the
     * current day, so a date change is picked up too.
     */
    public void onEventMainThread(RefreshEvent event) {
        loadAlmanac();
    }
}

/*
 * Shows the header of a divination scene's detail page. It reads a serialized HomeDataInfo from
 * the arguments or from saved state and fills the creator avatar, nickname, time, description,
 * title and a type icon from it. It also wires the owner-only delete and collect buttons, the
 * share button shown to non-owners, the avatar link and a button that reruns the divination.
 * Delete and collect each run a blocking UserApi call through RxJava on TaskExecutor's scheduler
 * and handle the result on the main thread. On success they close the host activity and post an
 * EventBus event, and the pending subscriptions are dropped in onDetach.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.CommData.DivineHistoryInfo;
import com.ralrazo.CommData.DivineNameMatchEx;
import com.ralrazo.CommData.DivineNameTestEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.activity.tools.NameMatchAty;
import com.nd.yuanweather.activity.tools.NameTestAty;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.NotLoggedInException;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.event.FavoriteChangedEvent;
import com.nd.yuanweather.event.LongHolder;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.activity.user.UserHomeActivity;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.task.TaskExecutor;

public class SceneDivineDetailFragment extends BaseSceneDetailFragment implements View.OnClickListener {
    /**
     * Set in setArguments and replaced by saved state in onViewCreated; every handler parses
     * creator_id with Long.parseLong, so it must be a decimal number.
     */
    HomeDataInfo homeData;

    private ImageView avatarView;
    TextView creatorNameView;
    private TextView timeView;
    private TextView descView;
    private TextView deleteView;
    private ImageView typeIconView;
    private TextView titleView;
    private View shareView;
    /**
     * Holds the running delete request so onDetach can unsubscribe it; null until delete first
     * runs.
     */
    private Subscription deleteSubscription;
    private View collectView;
    /**
     * Holds the running collect request, kept for the same reason as deleteSubscription.
     */
    private Subscription collectSubscription;
    /**
     * Assigned in onCreate; collect and delete call it from the background scheduler.
     */
    UserApi favoriteManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "data" key that setArguments and onViewCreated read back.
        if (homeData != null) {
            outState.putSerializable("data", homeData);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The args must be non-null and hold "data"; otherwise homeData stays null and
        // onViewCreated throws at its first homeData access.
        homeData = (HomeDataInfo) args.getSerializable("data");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.layout_scene_divine_header, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the saved copy replaces the one taken from the arguments.
        if(savedInstanceState!=null)
            homeData = (HomeDataInfo) savedInstanceState.get("data");
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar_divine);
        creatorNameView = (TextView) view.findViewById(R.id.tv_name_divine);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        deleteView = (TextView) view.findViewById(R.id.tv_delete_divine);
        typeIconView = (ImageView) view.findViewById(R.id.iv_type_icon);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        shareView = view.findViewById(R.id.tv_share);
        // Only this button's listener is kept, with no field for the view; the share view uses
        // shareClickListener and every other click goes to onClick.
        view.findViewById(R.id.tv_do_divine).setOnClickListener(this);
        deleteView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        shareView.setOnClickListener(shareClickListener);
        collectView = view.findViewById(R.id.tv_collect);
        collectView.setOnClickListener(this);

        // The nickname starts as a formatted string built from the creator id; showTitle may
        // overwrite it, and the IM and user-home calls pass on whatever text it then holds.
        SceneManager.loadAvatar(ImageLoader.getInstance(), avatarView, Long.parseLong(homeData.creator_id), true);
        creatorNameView.setText(String.format(getString(R.string.scene_user_nick), Long.parseLong(homeData.creator_id)));
        // create_time is in seconds; the long literal makes the product long, so 1400000000
        // becomes 1400000000000 ms without int overflow.
        timeView.setText(SceneManager.formatDateTime(homeData.create_time * 1000l));
        descView.setText(homeData.desc);
        titleView.setText(homeData.title);

        // app_id 2 or 5 gets the name label and 3 or 6 the pair label; any other value keeps the
        // layout's default image. onClick uses the same grouping for tv_do_divine.
        switch (homeData.app_id) {
            case 2:
            case 5:
                typeIconView.setImageResource(R.drawable.ic_scene_lable_name);
                break;
            case 3:
            case 6:
                typeIconView.setImageResource(R.drawable.ic_scene_lable_pair);
                break;
        }

        loadScene(Long.parseLong(homeData.creator_id));
        // When the signed-in user is the creator, setSelected(true) shows delete and collect and
        // hides share.
        if (AccountManager.getInstance(getActivity()).getCurrentUid() == Long.parseLong(homeData.creator_id)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    /**
     * Opens an IM session with the creator; if no one is logged in it shows an overlay, starts
     * login and retries once after a successful login, only printing a second
     * NotLoggedInException.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            try {
                LoginBridge.connectImWithToken(view.getContext(), Long.parseLong(homeData.creator_id), creatorNameView.getText().toString());
            } catch (NotLoggedInException e) {
                ((BaseActivity) getActivity()).attachOverlay(null);
                AccountManager.getInstance(view.getContext()).startLoginChecked(view.getContext(), new LoginCallback() {
                    @Override
                    public void onLoginResult(int resultCode) {
                        ((BaseActivity) getActivity()).detachOverlay((LoadingListener) null);
                        if (resultCode == AccountManager.successCode) {
                            try {
                                LoginBridge.connectImWithToken(view.getContext(), Long.parseLong(homeData.creator_id), creatorNameView.getText().toString());
                            } catch (NotLoggedInException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, true);
            }
        }
    };

    @Override
    protected void showTitle(String title) {
        // Writes into the creator name view, not titleView.
        creatorNameView.setText(title);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so favoriteManager is ready by the time any button can be
        // clicked.
        favoriteManager = WeatherBackgroundManager.getInstance(getActivity()).getUserApi();
    }

    @Override
    public void loadContent() {
        // The cast requires the host to be SceneDetailNewAty; comments are put in TEMP_DISABLE
        // mode, and nothing happens while detached.
        if (getActivity() != null) {
            ((SceneDetailNewAty) getActivity()).getCommentFragment().setMode(CommentAccess.TEMP_DISABLE);
        }
    }

    @Override
    protected void setSelected(boolean selected) {
        // Share appears only for a non-owner who is not a guest; for example, a guest viewing
        // someone else's scene sees neither share nor delete nor collect.
        if (!selected && !AccountManager.getInstance(getActivity()).isGuest()) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
        deleteView.setVisibility(selected ? View.VISIBLE : View.GONE);
        collectView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setDownloaded(boolean downloaded) {
        // Touches only the share view, so whichever of setSelected or setDownloaded runs last
        // decides its visibility.
        if (downloaded || AccountManager.getInstance(getActivity()).isGuest()) {
            shareView.setVisibility(View.GONE);
        } else {
            shareView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_divine:
                // Deletion needs confirmation: only the OK button calls delete, and the null
                // cancel listener just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.scene_dialog_title);
                builder.setMessage(R.string.scene_delete_confirm);
                builder.setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        });
                builder.setNegativeButton(R.string.alert_dialog_cancel, null);
                builder.show();
                break;
            case R.id.iv_avatar_divine:
                // Opens the creator's home page with the name currently shown.
                UserHomeActivity.startUserHome(getActivity(), Long.parseLong(homeData.creator_id), creatorNameView.getText().toString(), null);
                break;
            case R.id.tv_do_divine:
                // Rebuilds the divination from exmemo: kind 1 as DivineNameTestEx for one person,
                // kind 2 as DivineNameMatchEx for a man and a woman; any exception, including a
                // failed cast, is printed and nothing is shown.
                switch (homeData.app_id) {
                    case 2:
                    case 5:
                        // Only the name-test branch checks the network first; the pair branch
                        // starts its task directly.
                        if (UpdateHelper.checkNetwork(getActivity())) {
                            try {
                                DivineNameTestEx divineNameTestEx = (DivineNameTestEx) DivineHistoryInfo.getExMemo(1, homeData.param.exmemo);
                                DivinePersonInfo divinePersonInfo = divineNameTestEx.personInfo;
                                NameTestAty.createDivineTask(getActivity(), null, divinePersonInfo, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case 3:
                    case 6:
                        try {
                            DivineNameMatchEx divineNameMatchEx = (DivineNameMatchEx) DivineHistoryInfo.getExMemo(2, homeData.param.exmemo);
                            DivinePersonInfo manInfo = divineNameMatchEx.manInfo;
                            DivinePersonInfo womanInfo = divineNameMatchEx.womanInfo;
                            NameMatchAty.startPairMatchTask(getActivity(), null, manInfo, womanInfo, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case R.id.tv_collect:
                collect();
                break;
        }
    }

    /**
     * Without a network only a toast is shown; otherwise an overlay blocks the screen until one of
     * the two callbacks removes it.
     */
    private void collect() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(getActivity(), R.string.scene_net_failed, Toast.LENGTH_LONG).show();
        } else {
            activity.attachOverlay(null);
            // Runs on TaskExecutor's scheduler because of subscribeOn; a true result emits onNext,
            // false emits onError with a message, and the three checked exceptions are forwarded
            // as errors.
            collectSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    try {
                        boolean result = favoriteManager.refreshHomepage(SceneManager.getInstance().getSceneToken(), homeData.id);
                        if (result) {
                            subscriber.onNext((Void) null);
                        } else {
                            subscriber.onError(new Throwable(activity.getString(R.string.p_commit_fail)));
                        }
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void poop) {
                    // Success removes the overlay, finishes the host activity, shows a toast and
                    // posts FavoriteChangedEvent with the scene id.
                    activity.detachOverlay((LoadingListener) null);
                    activity.finish();
                    Toast.makeText(getActivity(), R.string.p_commit_success, Toast.LENGTH_LONG).show();
                    de.greenrobot.event.EventBus.getDefault().post(new FavoriteChangedEvent(homeData.id));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Every error gets the same failure toast; the Throwable's own message is not
                    // shown.
                    activity.detachOverlay((LoadingListener) null);
                    Toast.makeText(activity, R.string.p_commit_fail, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Follows the same flow as collect but calls requestHomepage; success shows no toast and posts
     * LongHolder with the scene id. Called only from the confirmation dialog.
     */
    final void delete() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(getActivity(), R.string.scene_net_failed, Toast.LENGTH_LONG).show();
        } else {
            activity.attachOverlay(null);
            deleteSubscription = Observable.create(new Observable.OnSubscribe<Void>() {
                @Override
                public void call(Subscriber<? super Void> subscriber) {
                    try {
                        boolean result = favoriteManager.requestHomepage(SceneManager.getInstance().getSceneToken(), homeData.id);
                        if (result) {
                            subscriber.onNext((Void) null);
                        } else {
                            subscriber.onError(new Throwable(activity.getString(R.string.p_comment_del_fail)));
                        }
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void poop) {
                    activity.detachOverlay((LoadingListener) null);
                    activity.finish();
                    de.greenrobot.event.EventBus.getDefault().post(new LongHolder(homeData.id));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    activity.detachOverlay((LoadingListener) null);
                    Toast.makeText(activity, R.string.p_comment_del_fail, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unsubscribing stops the success and error actions from running against the detached
        // fragment's activity.
        if (deleteSubscription != null)
            deleteSubscription.unsubscribe();
        if (collectSubscription != null)
            collectSubscription.unsubscribe();
    }
}

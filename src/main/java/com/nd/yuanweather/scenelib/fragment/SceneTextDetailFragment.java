/*
 * Shows the detail header of a text post described by a HomeDataInfo. The data comes in through
 * the argument bundle under "data". onCreate restores it from saved state, and onSaveInstanceState
 * saves it back. Once the view exists, it shows the creator's avatar, name, time and description.
 * It shows the delete button for the user's own post and the action view for anyone else's. The
 * action view opens an IM conversation with the creator, logging in first if needed. The delete
 * button asks for confirmation. deletePost then calls the server on a background scheduler and, on
 * success, finishes the activity and posts the deleted id on the EventBus. onDetach unsubscribes
 * that call.
 */
package com.nd.yuanweather.scenelib.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginBridge;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.NotLoggedInException;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.event.LongHolder;
import com.nd.yuanweather.scenelib.activity.SceneDetailNewAty;
import com.nd.yuanweather.scenelib.state.SceneManager;

public class SceneTextDetailFragment extends BaseSceneDetailFragment implements OnClickListener {

    /**
     * Obtained in onCreate and used only by deletePost for the server call.
     */
    UserApi dataModel;

    TextView nameView;

    private TextView descView;

    private TextView timeView;

    private ImageView avatarView;

    /**
     * Set by setArguments or restored state, and required non-null by onViewCreated and every
     * click handler.
     */
    HomeDataInfo dataInfo;

    private View actionView;

    private TextView deleteButton;

    /**
     * Holds the pending delete call so that onDetach can cancel its callbacks.
     */
    private Subscription deleteSubscription;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dataInfo != null) {
            outState.putSerializable("data", dataInfo);
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must be non-null, and "data" must hold a serialized HomeDataInfo.
        dataInfo = (HomeDataInfo) bundle.getSerializable("data");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataModel = WeatherBackgroundManager.getInstance(getActivity()).getUserApi();
        if (savedInstanceState != null) {
            // Restored state overrides the value that came from the arguments.
            dataInfo = (HomeDataInfo) savedInstanceState.get("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout params from the XML are not applied against the
        // container.
        return inflater.inflate(R.layout.scene_detail_head_4, null);
    }

    @Override
    public boolean isReady() {
        return false; 
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = (ImageView) view.findViewById(R.id.avatar_view);
        nameView = (TextView) view.findViewById(R.id.name_view);
        timeView = (TextView) view.findViewById(R.id.time_view);
        descView = (TextView) view.findViewById(R.id.desc_text_view);
        deleteButton = (TextView) view.findViewById(R.id.btn_flag);

        actionView = view.findViewById(R.id.action_view);

        // creator_id is a string parsed to a long here and below, so a non-numeric id throws
        // NumberFormatException.
        SceneManager.loadAvatar(ImageLoader.getInstance(), avatarView, Long.parseLong(dataInfo.creator_id),
                true);
        // The formatted id is a placeholder name until showTitle replaces it.
        nameView.setText(String.format(getString(R.string.scene_user_format),
                Long.parseLong(dataInfo.creator_id)));

        // create_time is in seconds. The 1000L factor converts it to milliseconds in long
        // arithmetic, so 1500 becomes 1500000.
        timeView.setText(SceneManager.formatDateTime(dataInfo.create_time * 1000L));
        descView.setText(dataInfo.desc);

        if (dataInfo.id == 0) {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(this);

        actionView.setOnClickListener(reportClickListener);

        loadScene(Long.parseLong(dataInfo.creator_id));

        // Matching the current uid to the creator selects the own-post layout, with delete shown
        // and action hidden; any other user gets the reverse.
        if (AccountManager.getInstance(getActivity()).getCurrentUid() == Long.parseLong(dataInfo.creator_id)) {
            // 自己
            setSelected(true);
        } else {
            setSelected(false);
        }

    }

    @Override
    protected void showTitle(String title) {
        nameView.setText(title);
    }

    @Override
    public void loadContent() {
        // The host must be a SceneDetailNewAty. Its comment fragment is put into TEMP_DISABLE
        // mode.
        if (getActivity() != null) {
            ((SceneDetailNewAty) getActivity()).getCommentFragment().setMode(CommentAccess.TEMP_DISABLE);
        }
    }

    @Override
    protected void setSelected(boolean selected) {
        // The action view and the delete button are always given opposite visibility.
        actionView.setVisibility(selected ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setDownloaded(boolean downloaded) {
        // The action view is hidden for posts already downloaded or when the current user is a
        // guest.
        actionView.setVisibility(downloaded || AccountManager.getInstance(getActivity()).isGuest() ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_flag: {

            new AlertDialog.Builder(getActivity()).setTitle(R.string.scene_confirm).setMessage(R.string.scene_delete_confirm)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "del" event is logged on confirmation, before the server result
                            // is known.
                            deletePost();
                            EventLogger.getInstance(getActivity(), AppConfig.getChannel()).logEvent("del");
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
        }
    }

    /**
     * Opens an IM conversation with the creator. If the user is not logged in, it shows an
     * overlay, starts a login, removes the overlay on any result, and retries once only when the
     * login succeeds.
     */
    private OnClickListener reportClickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {
            try {
                LoginBridge.connectImWithToken(v.getContext(), Long.parseLong(dataInfo.creator_id), nameView.getText()
                        .toString());
            } catch (NotLoggedInException e) {
                ((BaseActivity) getActivity()).attachOverlay(null);
                AccountManager.getInstance(v.getContext()).startLoginChecked(v.getContext(), new LoginCallback() {

                    @Override
                    public void onLoginResult(int result) {
                        ((BaseActivity) getActivity()).detachOverlay((LoadingListener) null);
                        if (result == AccountManager.successCode) {
                            try {
                                LoginBridge.connectImWithToken(v.getContext(),
                                        Long.parseLong(dataInfo.creator_id),
                                        nameView.getText().toString());
                            } catch (NotLoggedInException e) {
                                // A second NotLoggedInException after a successful login is only
                                // printed.
                                e.printStackTrace();
                            }
                        }
                    }
                }, true);
            }

        }
    };

    // Deletes the post on the server, then closes the screen and broadcasts the deleted id.
    final void deletePost() {
        final BaseActivity activity = (BaseActivity) getActivity();
        // Without a network it shows a toast and returns before any overlay or subscription is
        // created.
        if (!HttpUtil.isNetworkAvailable(activity)) {
            Toast.makeText(getActivity(), R.string.common_network_disconnect, Toast.LENGTH_LONG).show();
            return;
        }
        // The overlay stays up until either the success or the error callback removes it.
        activity.attachOverlay(null);
        deleteSubscription = Observable.create(new Observable.OnSubscribe<Void>() {

            @Override
            public void call(Subscriber<? super Void> subscriber) {
                try {
                    // A false return is turned into an error, and the listed exceptions are
                    // forwarded, so every failure reaches the error callback.
                    boolean delete = dataModel.requestHomepage(SceneManager.getInstance().getSceneToken(),
                            dataInfo.id);
                    if (delete) {
                        subscriber.onNext(null);
                    } else {
                        subscriber.onError(new Throwable(activity.getString(R.string.toast_net_error)));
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
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.getScheduler())
                .subscribe(new Action1<Void>() {

                    @Override
                    public void call(Void t) {
                        activity.detachOverlay((LoadingListener) null);
                        activity.finish();
                        // Other EventBus subscribers receive the deleted post's id in a LongHolder
                        // after the activity is finished.
                        de.greenrobot.event.EventBus.getDefault().post(new LongHolder(dataInfo.id));
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable t) {
                        activity.detachOverlay((LoadingListener) null);
                        // Every failure shows the same network error toast, whatever message the
                        // Throwable carries.
                        Toast.makeText(activity, R.string.toast_net_error, Toast.LENGTH_LONG).show();
                    }
                });


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // deleteSubscription is set only once deletePost has run, so it can still be null here.
        if (deleteSubscription != null) {
            // After unsubscribing, neither callback runs against the detached activity.
            deleteSubscription.unsubscribe();
        }
    }

}

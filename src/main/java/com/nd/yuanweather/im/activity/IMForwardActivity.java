/*
 * Shows a list of users the current user can forward to and reports the one picked. The static
 * start method stores the listener in a static field and launches the screen. onCreate makes sure
 * the account has a session id, logging in first if it doesn't, and then starts a
 * SessionLoaderImpl that reports back through onUsersLoaded or onError. onEventMainThread redraws
 * rows when user info arrives. A tap resolves the nickname through UserApi, calls the stored
 * listener at most once, clears it and closes the screen.
 */
package com.nd.yuanweather.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.WeatherServiceProvider;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.event.UserInfoHolder;
import com.nd.yuanweather.im.adapter.UserListAdapter;
import com.nd.yuanweather.im.session.SessionLoader;
import com.nd.yuanweather.im.session.impl.SessionLoaderImpl;

import java.util.List;

/**
 * 转发对象选择界面。
 */
public class IMForwardActivity extends BaseSettingActivity implements AdapterView.OnItemClickListener, ForwardCallback {

	private ListView listView;
	private UserListAdapter adapter;

	SessionLoader forwardLoader;

	// 选择结果回调，由 start 设置，选中后清空
	private static volatile OnTargetChosenListener callback;

	/**
	 * The title extra is only added when non-empty, so onCreate keeps the default title otherwise.
	 * The listener lives in a static field rather than the Intent, so calling start again before a
	 * choice replaces the earlier listener.
	 */
	public static void start(Context context, String titleText, OnTargetChosenListener listener) {
		Intent intent = new Intent(context, IMForwardActivity.class);
		if (!TextUtils.isEmpty(titleText)) {
			intent.putExtra("intent_title", titleText);
		}
		callback = listener;
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_im_forward);
		Intent i = getIntent();
		if(i != null) {
			String str = i.getStringExtra("intent_title");
			if(!TextUtils.isEmpty(str)) {
				setTitleText(str);
			}
		}
		this.listView = (ListView) findViewById(android.R.id.list);
		this.adapter = new UserListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		forwardLoader = new SessionLoaderImpl(this);
		final AccountManager accountManager = AccountManager.getInstance(this);
		// An empty session id means no login yet. The overlay stays up until the login result
		// arrives, and loading starts only on the success code; on any other code the list stays
		// empty.
		if (TextUtils.isEmpty(accountManager.getUapSid())) {
			// 登录
			attachOverlay((LoadingListener) null);
			accountManager.login(this, new LoginCallback() {
				@Override
				public void onLoginResult(int errorStatus) {
					detachOverlay((LoadingListener) null);
					if (errorStatus == AccountManager.successCode) {
						forwardLoader.startLoading(accountManager.getCurrentUid());
					}
				}
			});
		} else {
			forwardLoader.startLoading(accountManager.getCurrentUid());
		}
	}

	@Override
	public void onUsersLoaded(List<Long> uids) {
		adapter.setUserIds(uids);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Throwable e) {
		Toast.makeText(activity, "获取转发人列表失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called with new user info so rows can redraw names and avatars; skipped while finishing or
	 * before onCreate has built the adapter.
	 */
	public void onEventMainThread(UserInfoHolder userHolder) {
		if (isFinishing() || adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			long uid = adapter.getItemId(position);
			// Ids of zero or below, which include ForwardCallback.ID_NONE (-1) and ID_ALL (-2),
			// skip the listener, but the listener is still cleared and the screen still closes.
			if (uid > 0) {
				WeatherServiceProvider serviceProvider = WeatherBackgroundManager.getInstance(activity);
				UserApi userApi = serviceProvider.getUserApi();
				SimpleUserInfo user = userApi.getUserInfo(uid);
				// Falls back to the decimal id when no cached info exists, e.g. uid 12345 gives
				// the nickname "12345".
				String nickname = user != null ? user.nickname : String.valueOf(uid);
				callback.onTargetChosen(uid, nickname);
			}
			// Clearing the static reference keeps the listener from being called twice or held
			// after this screen is gone.
			callback = null;
		}
		finish();
	}
}

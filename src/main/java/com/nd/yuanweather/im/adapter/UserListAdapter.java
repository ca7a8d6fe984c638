/*
 * List adapter for picking forward targets. It holds a list of ids in which positive ids are users
 * and all other ids are system entries, and binds each kind to its own row layout. getView picks
 * the type, and the matching bind method either reuses the recycled row or inflates a new one and
 * caches its views in the tag. User rows show a nickname from the user cache, or the raw id when
 * none is cached.
 */
package com.nd.yuanweather.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.CalendarApp;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.business.model.SimpleUserInfo;
import com.nd.yuanweather.im.activity.ForwardCallback;
import com.nd.yuanweather.scenelib.state.SceneManager;
import com.nd.yuanweather.service.UpdateWeatherService;

import java.util.List;

/**
 * 以ViewType区分系统项和用户项
 *
 */
public class UserListAdapter extends BaseAdapter {
	
	private final LayoutInflater inflater;
	/**
	 * Set from outside by setUserIds; getCount treats null as an empty list.
	 */
	private List<Long> userIds;
	
	private UserApi userInfoManager;
	private ImageLoader mImageLoader;
	
	public UserListAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		userInfoManager = WeatherBackgroundManager.getInstance(ctx).getUserApi();
		mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return userIds == null || userIds.isEmpty() ? 0 : userIds.size();
	}

	@Override 
	public Object getItem(int position) {
		return userIds.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Positive ids are users (type 1); zero and negative ids are system entries (type 0).
		return userIds != null && userIds.get(position) > 0 ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// With two types, the list recycles a row only into a position of the same type, so each
		// bind method can rely on the type of convertView's tag.
		return 2;
	}
	
	@Override
	public long getItemId(int position) {
		return userIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = null;
		int type = getItemViewType(position);
		Long id = (Long) getItem(position);
		rootView = type == 1 ? bindUserItem(id, convertView) : bindSystemItem(id, convertView);
		return rootView;
	}
	
	/**
	 * 绑定转发系统项
	 * @param id
	 * @param convertView
	 * @return
	 */
	private View bindSystemItem(long id, View convertView) {
		View rootView;
		TextView tv;
		if (convertView == null) {
			rootView = inflater.inflate(R.layout.forward_system_item, null);
			tv = (TextView) rootView.findViewById(R.id.forward_textview);
			rootView.setTag(tv);
		}
		else {
			rootView = convertView;
			tv = (TextView) rootView.getTag();
		}
		rootView.setClickable(true);
		
		// ID_ALL gets the forward-to-all label; any other system id gets the other-content label.
		if (id == ForwardCallback.ID_ALL) {
			tv.setText(R.string.forward_to_all_user);
		}
		else {
			tv.setText(R.string.forward_to_other_content);
		}
		
		return rootView;
	}
	
	/**
	 * 绑定用户项
	 * @param id
	 * @param convertView
	 * @return
	 */
	private View bindUserItem(long id, View convertView) {
		View rootView;
		ViewHolder vh;
		if (convertView == null) {
			rootView = inflater.inflate(R.layout.forward_user_item, null);
			vh = new ViewHolder(this, rootView);
			rootView.setTag(vh);
		}
		else {
			rootView = convertView;
			vh = (ViewHolder) rootView.getTag();
		}
		// The avatar is requested on every bind, since a recycled row still shows the previous
		// user's image.
		SceneManager.loadAvatar(mImageLoader, vh.avatar, id, true);
		
		SimpleUserInfo info = userInfoManager.getUserInfo(id);
		if (info != null) {
			vh.nickname.setText(info.nickname); // 用户名
		}
		else {
			vh.nickname.setText(String.valueOf(id));
			// With no cached info, the row shows the numeric id and the cleanup service is started
			// for that id.
			UpdateWeatherService.startCleanup(CalendarApp.appContext, id);
		}
		
		return rootView;
	}
	
	public void setUserIds(List<Long> userIds) {
		// Does not notify the list; callers must call notifyDataSetChanged for the rows to
		// refresh.
		this.userIds = userIds;
	}
	
}

/*
 * Second-level drawer panel that slides in beside a parent menu entry, points an arrow at that
 * entry and sends its item clicks to the parent menu. onCreateView works out the arrow's top
 * margin from the container height and the subclass's menu index. onActivityCreated finds the
 * drawer menu in the main activity, wires the listeners and applies the margin.
 * onSaveInstanceState keeps the margin across recreation, and subclasses only supply the index and
 * the layout.
 */
package com.nd.yuanweather.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.MainActivity;
import com.nd.yuanweather.business.data.EventLogger;
import com.nd.yuanweather.config.AppConfig;
import com.nd.yuanweather.view.MainDrawerMenu;

public abstract class BaseDrawerSecFragment extends Fragment implements OnClickListener {
	
	/**
	 * Click listener of the parent drawer menu, passed to every bindable TextView; it stays null
	 * unless the host is the main activity and a root_menu view is found there.
	 */
	public OnClickListener menuClickListener;

	private int arrowMargin;//箭头跟父菜单间的边距
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int containerHeight = container.getHeight();
		Resources res = getResources();
		Drawable arrowDrawable = res.getDrawable(R.drawable.main_drawer_arrow);
		int arrowWidth = arrowDrawable.getIntrinsicWidth();
		
		// 默认的箭头位置设为左边子菜单项，箭头在父位置高度中的距离
		int topParentCenter = containerHeight * getMenuIndex() / 5 + containerHeight / 10;
		arrowMargin = topParentCenter - arrowWidth / 2;
		return inflater.inflate(getLayoutResId(), null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		/**
		 * 获取父菜单的点击监听器
		 */
		Activity activity = getActivity();
		if (activity instanceof MainActivity) {
			MainDrawerMenu menuLeft = (MainDrawerMenu) activity.findViewById(R.id.root_menu);
			if (menuLeft instanceof OnClickListener) {
				this.menuClickListener = menuLeft;
			}
		}
		
		// 给返回按钮设置监听器
		View view = getView();
		View viewBack =view.findViewById(R.id.main_drawer_fragment_back);
		viewBack.setOnClickListener(this);
		
		// Text items other than the title get the parent menu's listener, so picking one is
		// handled as a menu click.
		bindClickListeners((ViewGroup) view);
		
		View arrowView = view.findViewById(R.id.top_arrow);
		MarginLayoutParams arrowLp = (MarginLayoutParams) arrowView.getLayoutParams();

		// onActivityCreated runs after onCreateView, so a saved margin replaces the one just
		// computed from the current container height.
		if (savedInstanceState != null) {
			arrowMargin = savedInstanceState.getInt("arrow_margin");
		}
		arrowLp.topMargin = arrowMargin;
		// Asks for a new layout so the changed margin takes effect.
		arrowView.requestLayout();
	}
	
	/**
	 * 递归的给所有子View设置监听器
	 * @param parent
	 */
	private void bindClickListeners(ViewGroup parent) {
		// Depth-first walk: a TextView is not descended into, and views that are neither a
		// TextView nor a ViewGroup are left alone.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof TextView 
					&& child.getId() != R.id.main_drawer_fragment_title) {
				child.setOnClickListener(menuClickListener);
			}
			else if (child instanceof ViewGroup) {
				bindClickListeners((ViewGroup) child);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_drawer_fragment_back:
			FragmentManager fm = getFragmentManager();
			// Removes this panel with the hide animation on exit and none on enter, then logs the
			// back event.
			fm.beginTransaction()
			.setCustomAnimations(0, R.anim.main_drawer_hide)
			.remove(BaseDrawerSecFragment.this)
			.commit();
			
			EventLogger.getInstance(getActivity(), AppConfig.getChannel())
			.logEvent("s_mor_bk");
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onActivityCreated reads back.
		outState.putInt("arrow_margin", arrowMargin);
	}
	
	/**
	 * 指定父菜单所在位置
	 * 设置Menu索引，从上而下对应从0开始
	 * @return
	 */
	protected abstract int getMenuIndex();
	
	/**
	 * 得到当前fragment的bodyview的资源Id
	 * @return
	 */
	protected abstract int getLayoutResId();
}

/*
 * A FragmentStatePagerAdapter that remembers each fragment it creates by position, so callers can
 * reach it through getFragment until the pager destroys it.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 记录已创建且未销毁的Fragment，可按位置获取
 */
public abstract class PatchFragmentStatePager extends FragmentStatePagerAdapter {

	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public PatchFragmentStatePager(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final Fragment getItem(int position) {
		// Final so that subclasses supply fragments through createFragment and every fragment is
		// recorded.
		Fragment f = createFragment(position);
		fragments.put(position, f);
		return f;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Because entries are removed on destroy, getFragment returns null for positions the pager
		// has released or never built.
		fragments.remove(position);
	}

	public abstract Fragment createFragment(int position);

	public Fragment getFragment(int pos) {
		return fragments.get(pos);
	}

}

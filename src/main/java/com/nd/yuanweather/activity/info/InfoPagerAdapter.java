/*
 * Supplies one page per news type to the activity's ViewPager, each page a pull-to-refresh layout
 * holding a list whose header is an InfoHeaderView and whose rows come from a NewsListAdapter.
 * Pages are created lazily and cached in an array indexed by position, so loaded data survives the
 * pager removing and re-adding a view. The activity pushes results in by position through
 * setPageItems and finishPageLoading; the first item of a list goes to the header and the rest to
 * the list adapter. Tapping a row opens that item's detail page in a web view.
 */
package com.nd.yuanweather.activity.info;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.alarm.SelectableListView;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.business.model.NewsType;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;

class InfoPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Read by the activity as the tab indicator's off-screen page limit.
	 */
	static final int OFF_SCREEN_PAGE_LIMIT = 5;
	private NewsType[] types;
	final InfosActivity activity;
	/**
	 * Cached page views by position, rebuilt and therefore emptied each time setTypes runs.
	 */
	private View[] pages;

	InfoPagerAdapter(InfosActivity activity, SelectableListView listDataRepository) {
		this.activity = activity;
		this.activity.repository = listDataRepository;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return types[position].name;
	}

	void setTypes(NewsType[] types) {
		this.types = types;
		// A fresh cache drops every old page; together with getItemPosition answering
		// POSITION_NONE, this makes the pager rebuild all pages for the new types.
		pages = new View[types.length];
		notifyDataSetChanged();
		activity.tabIndicator.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types != null ? types.length : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	void setPageItems(ArrayList<NewsItem> items,
							 int position,
							 boolean isPagination) {
		final View page = pages[position];

		// Results for a page that has not been created yet are dropped, as are null lists.
		if (page != null && items != null) {
			final ListView listView = ((ListView) page.findViewById(R.id.infos_list_view));
			TextView emptyText = (TextView) page.findViewById(R.id.empty_view);
			InfoHeaderView header = (InfoHeaderView) listView.getTag();

			listView.setVisibility(View.VISIBLE);

			if (items.size() > 0)
				fillPage(items, listView, emptyText, header);
			else
				activity.showEmpty(emptyText, header);

			// Only first-page results end the spinner and mark the list loaded; onPageSelected
			// reads that flag to decide whether a page still needs a load.
			if (!isPagination) {
				PullToRefreshLayout refreshLayout = (PullToRefreshLayout) page.findViewById(R.id.infos_refresh_layout);
				refreshLayout.setRefreshComplete();
				((NewsListAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).loaded = true;
			}
		}
	}

	private void fillPage(ArrayList<NewsItem> items, ListView listView, TextView emptyText, InfoHeaderView header) {
		emptyText.setVisibility(View.GONE);
		header.setVisibility(View.VISIBLE);
		// The first item goes to the header, and NewsListAdapter skips index 0 to match.
		header.setNews(items.get(0));

		NewsListAdapter listAdapter = (NewsListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		listAdapter.setItems(items);
		listAdapter.notifyDataSetChanged();
		// The endless-scroll listener is attached only once a page has items, so next-page loads
		// start only after content exists.
		listView.setOnScrollListener(activity.scrollListener);
	}


	public void finishPageLoading(int position) {
		View page = pages[position];

		if (page != null) {
			View listViewHeader = (View) ((ListView) page.findViewById(R.id.infos_list_view)).getTag();

			// The failure text appears only when UpdateHelper.checkNetwork returns true; the
			// spinner is stopped in either case.
			if (UpdateHelper.checkNetwork(activity.activity)) {
				TextView emptyText = (TextView) page.findViewById(R.id.empty_view);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(R.string.home_get_weather_fail);
			}

			if (TextUtils.isEmpty(((TextView) listViewHeader.findViewById(2131362815)).getText()))
				listViewHeader.setVisibility(View.GONE);
			PullToRefreshLayout refreshLayout = (PullToRefreshLayout) page.findViewById(R.id.infos_refresh_layout);
			refreshLayout.setRefreshComplete();
		}
	}

	public View getPageView(int position) {
		// Null before setTypes has run; a position past the type count throws.
		return pages != null ? pages[position] : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Answering POSITION_NONE for every object makes notifyDataSetChanged re-instantiate all
		// pages.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page;

		// Reusing the cached view keeps its list data when the pager re-adds a page it had
		// removed.
		if (pages[position] == null) {
			page = createPage(container.getContext());
			pages[position] = page;
		} else {
			page = pages[position];
		}

		container.addView(page);

		return page;
	}

	private View createPage(Context context) {
		View page = LayoutInflater.from(context).inflate(R.layout.list_header_view, null);
		final ListView listView = (ListView) page.findViewById(R.id.infos_list_view);
		InfoHeaderView header = new InfoHeaderView(context);
		listView.setTag(header);
		// The header is added before setAdapter, so the list wraps the adapter in a
		// HeaderViewListAdapter, and the casts elsewhere rely on that wrapper.
		listView.addHeaderView(header);
		NewsListAdapter adapter = new NewsListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		final int headerCount = ((ListView) parentView).getHeaderViewsCount();
		// List positions count the header: with one header, a tap on row 1 gives adapter position
		// 0, which NewsListAdapter maps to items[1].
		position = position - headerCount;
		NewsItem item = (NewsItem) ((HeaderViewListAdapter) parentView.getAdapter()).getWrappedAdapter().getItem(position);

		if (item != null) {
			com.nd.yuanweather.activity.tools.UIElecSupplierWebviewAty.start(activity.activity, item.title, item.detail_url);
			activity.eventLogger.logEvent("in_lst");
		}
	}


}

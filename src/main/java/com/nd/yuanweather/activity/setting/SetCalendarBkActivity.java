/*
 * Lets the user choose a calendar background from two tabs: an online list (netList) and an
 * installed list (setupList). Each tab is backed by a lazily created presenter that the current
 * tab selection assigns to presenter, and grid clicks, menu reloads and returned results are
 * forwarded to it. onActivityResult handles a picked photo, which is copied into the background
 * folder and added as a custom entry, and the result of a detail screen, which syncs install flags
 * between the two lists. Both lists and the selected tab survive recreation through the
 * instance-state bundle.
 */
package com.nd.yuanweather.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import rx.Subscription;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.AppUtils;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.util.PropertyFile;
import com.nd.calendar.util.RawResourceUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.adapter.BkItemAdapter;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.AdRepository;
import com.nd.yuanweather.widget.tabindicator.TabChangeListener;
import com.nd.yuanweather.widget.tabindicator.TabIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改日历背景图片
 * */
public class SetCalendarBkActivity extends BaseSettingActivity implements
		OnItemClickListener, LoadingListener, TabChangeListener {
	/**
	 * Installed backgrounds, including custom photos added by addCustomBackground; netList holds
	 * the online items. Both are saved and restored under "setup" and "net".
	 */
	ArrayList<BkItemInfo> setupList;
	ArrayList<BkItemInfo> netList;
	AdRepository adRepository;

	Subscription loadSubscription;
	private final int maxCount = 8;
	TextView emptyView;
	GridView gridView;
	BkItemAdapter setupAdapter;
	BkItemAdapter netAdapter;

	/**
	 * Null until onTabSelected first runs; onOptionsItemSelected, onItemClick and onActivityResult
	 * dereference it.
	 */
	BkListView presenter;

	private SetupPresenter setupPresenter;
	private SetCalendarBkPresenter sortPresenter;

	private TabIndicator tabIndicator;
	/**
	 * Grid position of the last clicked item; onActivityResult uses it to index netList or
	 * setupList depending on the "is_sort" extra.
	 */
	private int selectedPosition;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.screen_setup_calendar_background);
		initViews();
		restoreState(bundle);
	}

	private void restoreState(Bundle bundle) {
		// The online tab (0) is the default only when the network is available, otherwise the
		// installed tab (1); a saved bundle overrides this.
		int selectedTab = HttpUtil.isNetworkAvailable(this) ? 0 : 1;
		if (bundle != null) {
			// Unchecked casts of the Serializable ArrayLists written in onSaveInstanceState.
			setupList = (ArrayList<BkItemInfo>) bundle.get("setup");
			netList = (ArrayList<BkItemInfo>) bundle.get("net");
			selectedTab = bundle.getInt("tab");
		} else {
			setupList = new ArrayList<BkItemInfo>();
			netList = new ArrayList<BkItemInfo>();
		}

		tabIndicator = (TabIndicator) findViewById(R.id.tab);
		// Label order makes index 1 the installed list, which onTabSelected relies on.
		tabIndicator.setTabs(
				new String[] { getString(R.string.skin_list_online),
						getString(R.string.skin_list_setup) }, selectedTab,
				this);
		Display display = getWindowManager().getDefaultDisplay();

		netAdapter = new BkItemAdapter(this, display);
		netAdapter.setItems(netList, true);

		setupAdapter = new BkItemAdapter(this, display);
		setupAdapter.setItems(setupList, false);
	}

	private void initViews() {
		emptyView = (TextView) findViewById(R.id.emptyview);
		gridView = (GridView) findViewById(R.id.listViewSkin);
		gridView.setOnItemClickListener(this);
		adRepository = WeatherBackgroundManager.getInstance(this)
				.getWeatherDataService();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater()
				.inflate(R.menu.actionbar_refresh, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item reloads the current tab's presenter.
		presenter.reload();
		return true;
	}
 
	public static void start(Context context) {
		Intent intent = new Intent(context, SetCalendarBkActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onTabSelected(int fromIndex, int toIndex) {
		// Index 1 maps to SetupPresenter and any other index to SetCalendarBkPresenter; presenters
		// are cached, so switching back reuses the same instance before bindView and loadNextPage.
		presenter = getAdapterFor(toIndex == 1 ? TabType.setup : TabType.sort);
		presenter.bindView();
		presenter.loadNextPage();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The inflated item is hidden; clicks come instead from the action_bar_menu text in the
		// custom action bar view.
		selectedMenuItem = menu.getItem(0);
		selectedMenuItem.setVisible(false);
		((TextView) customActionBarView.findViewById(R.id.action_bar_menu))
				.setOnClickListener(menuClickListener);
		return true;
	}

	enum TabType { setup, sort }

	public BkListView getAdapterFor(TabType tabType) {
		switch (tabType) {
		// default shares the setup branch, so any unmatched tab type gets SetupPresenter.
		default:
		case setup:
			if (setupPresenter == null) {
				setupPresenter = new SetupPresenter(this);
			}
			return setupPresenter;
		case sort:
			if (sortPresenter == null) {
				sortPresenter = new SetCalendarBkPresenter(this);
			}
			return sortPresenter;
		}

	}

	@Override
	public void onLoadingChanged(boolean enabled) {
		// Passing null while loading detaches the listener, so menu taps are ignored until loading
		// ends.
		menuTextView
				.setOnClickListener(enabled ? menuClickListener : null);
	}

	public void insertBackground(String uri, boolean withAnimation) {
		backgroundManager.setMainBackground(uri, withAnimation);
	}

	@Override
	protected void onDestroy() {
		if (loadSubscription != null)
			loadSubscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
			// Request 3 is a picked image; the copy runs only when getSDPath is non-empty, and the
			// background is set and listed only if the copy succeeds.
			case 3:
				if (resultCode != RESULT_OK)
					return;

				Uri imgUri = data.getData();
				if (imgUri != null) {
					String SDCard = FileHelper.getSDPath();
					String photoPath = AppUtils.getPathFromUri(this, imgUri);
					File photoFile = new File(photoPath);
					String photoName = photoFile.getName();
					if (!SDCard.equalsIgnoreCase("")) {
						// SDCard is reused as the destination, e.g. a photo named beach.jpg is
						// copied to getCalendarUiBkDir() + "/beach.jpg".
						SDCard = FileHelper.getCalendarUiBkDir() + File.separator + photoName;
						boolean result =  RawResourceUtil.copyFile(photoPath,SDCard);
						if(result) {
							insertBackground(SDCard, true);
							addCustomBackground(SDCard);
						}
						
					}
					return;
				}
				break;
			// Request 10003 returns a BkItemInfo in "bk_info"; when "is_sort" is true,
			// selectedPosition indexes netList.
			case 10003:
				if (data == null || resultCode != RESULT_OK)
					return;
				BkItemInfo itemInfo = (BkItemInfo) data
						.getSerializableExtra("bk_info");
				if (null != itemInfo) {
					boolean isFromSetupTab = data.getBooleanExtra(
							"is_sort", false);
					if (isFromSetupTab) {
						if (selectedPosition >= netList.size())
							return;
						BkItemInfo existInfo = netList.get(selectedPosition);
						// Installed to uninstalled removes the matching path from setupList;
						// uninstalled to installed takes the returned path and adds a copy to
						// setupList; an unchanged state returns without a refresh.
						if (existInfo.isSetuped()) {
							if (itemInfo.isSetuped())
								return;
							existInfo.setSetuped(false);
							removeBackground(existInfo
									.getM_strPath());
							
						} else {
							if (!itemInfo.isSetuped())
								return;
							existInfo.setSetuped(true);
							existInfo.setM_strPath(itemInfo.getM_strPath());
							
							copyToSetupList(itemInfo);
						}
						presenter.notifyDataChanged();
					} else {
						// Items with M_bFlag set are ignored; only an uninstall is acted on, after
						// which installed flags are rechecked against files on disk.
						if (itemInfo.isM_bFlag()) {
							return;
						}
						if (selectedPosition >= setupList.size())
							return;
						BkItemInfo existInfo = setupList.get(selectedPosition);

						if (!itemInfo.isSetuped()) {
							existInfo.setSetuped(false);
							removeBackground(existInfo.getM_strPath());
							updateSetupStates(setupList, true);
						}
						presenter.notifyDataChanged();
						
					}

				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addCustomBackground(String path) {
		// Builds an entry for a user photo with blank metadata, a fixed 4.5 rating and the file
		// length as size, writes its sidecar properties, then appends it to setupList.
		BkItemInfo itemInfo = new BkItemInfo();
		itemInfo.setAuthor("");
		itemInfo.setM_bFlag(false);
		itemInfo.setM_strName(getString(R.string.customize_background));
		itemInfo.setM_strPath(path);
		itemInfo.setSkinName("");
		itemInfo.setDetailInfo("");
		itemInfo.setPreviewUrl("");
		itemInfo.setSetuped(false);
		itemInfo.setSkinUrl("");
		itemInfo.setSkinSize((int)getFileSize(itemInfo));
		itemInfo.setPublishDate(System.currentTimeMillis());
		itemInfo.setRating(4.5f);
		
		saveProperties(itemInfo);
		setupList.add(itemInfo);
		setupAdapter.notifyDataSetChanged();
	}
	
    private void saveProperties(BkItemInfo itemInfo) {
    	// The sidecar sits next to the image, e.g. beach.jpg.properties; a save failure is only
    	// printed, so the entry is still added.
    	String path = itemInfo.getM_strPath() + ".properties";
    	
    	try {
    		PropertyFile propFile = new PropertyFile(path);
        	propFile.setProperty("bkname", itemInfo.getM_strName());
        	propFile.setProperty("author", itemInfo.getAuthor());
        	propFile.setProperty("publishdate", CommonUtils.formatDateTime(itemInfo.getPublishDate()));
        	propFile.setProperty("bksize", String.valueOf(itemInfo.getSkinSize()));
        	propFile.setProperty("rate", String.valueOf(itemInfo.getRating()));
    		
    		propFile.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

	private long getFileSize(BkItemInfo itemInfo) {
		File file = new File(itemInfo.getM_strPath());
		return file.length();
	}

	private void removeBackground(String path) {
		// Only the first match is removed, and paths compare case-insensitively.
		int index = indexOfPath(setupList, path);
		if (index >= 0)
			setupList.remove(index);
	}

	private int indexOfPath(List<BkItemInfo> list, String path) {
		for (int i = 0, size = list.size(); i < size; i++) {
			if (list.get(i).getM_strPath().equalsIgnoreCase(path)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 将背景的副本加入已安装列表
	 */
	private void copyToSetupList(BkItemInfo itemInfo) {
		if (setupList.isEmpty()) 
			return;
		
		// Fields are copied into a new object, so the setupList entry is a separate instance from
		// the returned itemInfo.
		BkItemInfo copyItemInfo = new BkItemInfo();
		copyItemInfo.setAuthor(itemInfo.getAuthor());
		copyItemInfo.setM_bFlag(itemInfo.isM_bFlag());
		copyItemInfo.setM_strName(itemInfo.getM_strName());
		copyItemInfo.setM_strPath(itemInfo.getM_strPath());
		copyItemInfo.setSkinName(itemInfo.getSkinName());
		copyItemInfo.setDetailInfo(itemInfo.getDetailInfo());
		copyItemInfo.setPreviewUrl(itemInfo.getPreviewUrl());
		copyItemInfo.setSetuped(itemInfo.isSetuped());
		copyItemInfo.setSkinUrl(itemInfo.getSkinUrl());
		copyItemInfo.setSkinId(itemInfo.getSkinId());
		copyItemInfo.setSkinSize(itemInfo.getSkinSize());
		copyItemInfo.setPublishDate(itemInfo.getPublishDate());
		setupList.add(copyItemInfo);
		presenter.notifyDataChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Stored before delegating so onActivityResult can map a returned result to this item.
		selectedPosition = position;
		presenter.onItemClick(position);
	}

	void updateSetupStates(List<BkItemInfo> list,
			boolean checkInstalled) {
		// Only items whose flag equals checkInstalled are checked: with true, an installed item
		// whose file is gone becomes uninstalled; with false, an uninstalled item whose file
		// exists becomes installed.
		for (BkItemInfo itemInfo : list) {
			boolean oldState = itemInfo.isSetuped();
			if (oldState != checkInstalled)
				continue;
			File localFile = getSkinFile(itemInfo);
			if (!localFile.exists() == checkInstalled) {
				itemInfo.setSetuped(!oldState);
			}
		}
	}

	// update Path for saved skin
	void resolveSkinPaths(List<BkItemInfo> list) {
		// Fills the path of installed items that lack one, using the skin file in the background
		// folder when it exists.
		for (BkItemInfo itemInfo : list) {
			if (!itemInfo.isSetuped()) // not setuped, then skip
				continue;
			if (!TextUtils.isEmpty(itemInfo.getM_strPath())) { // path already set
				continue;
			}
			File localFile = getSkinFile(itemInfo);
			if (localFile.exists()) {
				itemInfo.setM_strPath(localFile.toString());
			}
		}
	}

	/**
	 * The local file is the background folder plus the last segment of the skin URL, e.g.
	 * ".../sea.jpg" gives <dir>/sea.jpg; null is returned if building it throws.
	 */
	private File getSkinFile(BkItemInfo itemInfo) {
		File skinFile = null;
		try {
			String skinUrl = itemInfo.getSkinUrl();
			File urlFile = new File(skinUrl);
			String calSkinPath = FileHelper.getCalendarUiBkDir();
			skinFile = new File(calSkinPath, urlFile.getName());

		} catch (Exception e) {
		}
		return skinFile;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBackground();
	}

	@Override
	protected void applyActionBarStyle(ActionBar actionBar) {
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.setup_header_color)));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read in restoreState.
		outState.putSerializable("setup", setupList);
		outState.putSerializable("net", netList);
		outState.putInt("tab", tabIndicator.getSelectedIndex());
	}

}

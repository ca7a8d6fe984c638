/*
 * Lets the user pick a city and hands it back to the caller as a CityStruct in the result extra
 * city_struct. Three tabs (hot cities, scenic spots, overseas) each show a first-level grid and a
 * second list. refreshView draws the screen chosen jointly by tabIndex and viewState. Grid clicks
 * either finish with a CityStruct or store selectedCity or selectedDistrict, move viewState one
 * layer deeper and redraw. Typing in the action-bar search box swaps the grids for a merged result
 * list built from CityNameResolver lookups. Back presses first clear the search, then step
 * viewState back one layer.
 */
package com.nd.yuanweather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.SearchInfo;
import com.nd.calendar.common.CalendarConstants;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.adapter.CityListAdapter;
import com.nd.yuanweather.adapter.SearchInfoAdapter;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.CityNameResolver;
import com.nd.yuanweather.scenelib.state.SceneViewUtils;
import com.nd.yuanweather.widget.TabIndicatorView;
import com.nd.yuanweather.widget.OnBoundsChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市。
 * */
public class SelectCityActivity extends BaseActivity implements TextWatcher,
		OnClickListener, AnimationListener, OnItemClickListener,
		OnCheckedChangeListener, OnBoundsChangedListener
{
	private final int tabNationalId = 1;
	private final int tabAllId = 2;
	private final int tabOverseasId = 3;
	/**
	 * Radio buttons of the three tabs in tabIndex order. updateTabs disables the entry whose
	 * position equals tabIndex, so the current tab cannot be clicked again. Entry 1 is hidden when
	 * scenic spots are excluded.
	 */
	private View[] tabViews = new View[3];

	private String TAG = "SelectCityActivity";

	private TabIndicatorView tabIndicator;

	/* 搜索相关数据和变量。 **************************************************************************/
	// 搜索城名输入框。
	private EditText searchEditText = null;
	// 搜索结果。成员变量，主要是用于clear。
	List<SearchInfo> searchResults;
	// 搜索结果的list。
	private ListView searchList = null;
	// 搜索结果的list对应的Adapter。
	private SearchInfoAdapter searchAdapter = null;

	/* 热门城市，经典景点，国内国外。 **********************************************************************/
	// 列出这个一级菜单上的Grid View。
	private GridView primaryGrid = null;
	// 一个Level上的布局，包括一级和二级。
	private LinearLayout levelLayout = null;
	// 热门城市的Adapter。
	private CityListAdapter hotCityAdapter;
	// 已生效的城市Adapter。
	private CityListAdapter regionCityAdapter;
	// 全球城市一级列表Adapter。也就是国内国外。
	private CityListAdapter overseasAdapter;

	/* 全球城市，国内城市，景点列表。 ********************************************************************/
	// 显示二级菜单列表的Grid View。
	private GridView secondaryGrid = null;
	// 显示下一级列表的Grid View。
	private GridView tertiaryGrid = null;
	// 二级菜单的adapter。
	private CityListAdapter secondaryListAdapter;
	// 全国。
	private CityListAdapter provinceAdapter;
	// 国家，县。
	private CityListAdapter countyAdapter;
	// 乡镇。
	private CityListAdapter townAdapter;
	// 某个国家下的城市。
	private CityListAdapter overseasCityAdapter;
	// 景点三级列表。
	private CityListAdapter scenicSpotAdapter;

	/* 具体城数据结构。(large amount of data) ***************************************************************/
	// 热门城市。用来显示主界面。
	private ArrayList<CityStruct> hotCities;
	// 已生效的城市。
	private ArrayList<CityStruct> regionCities;
	// 全球城市列表，用来显示二级列表。
	private ArrayList<CityStruct> nationalCities;
	// 过滤过的全球城市列表，去掉了第二项。用来显示二级列表。
	private ArrayList<CityStruct> nationalCitiesFiltered;
	// 全国城市。用来显示三级列表。
	private ArrayList<CityStruct> provinceCities;
	// 国家，县。
	private ArrayList<CityStruct> countyCities;
	// 乡镇。
	private ArrayList<CityStruct> townCities;
	// 国外国家。
	private ArrayList<CityStruct> regionList;
	// 景点。
	private List<CityStruct> scenicSpots;
	// 国外。
	private ArrayList<CityStruct> overseasCities;
	// 名字匹配搜索。
	private ArrayList<CityStruct> nameMatchCities;
	// 拼音匹配搜索。
	private ArrayList<CityStruct> pinyinMatchCities;
	// 模糊匹配搜索。
	private ArrayList<CityStruct> fuzzyMatchCities;

	private GridView thirdLevelGrid; // 第三个标签下的二级列表。
	private RadioGroup tabGroup; // 子菜单。
	private View bottomPanel; // 底部面板。
	private View breadcrumbBar;// 面包屑。
	private TextView regionLabel; // 标签。比如"全国"。
	private TextView primaryCrumb; // 一级目录标签。下同。
	private TextView secondaryCrumb; // 二级目录标签。下同。
	private TextView tertiaryCrumb; // 三级目录标签。下同。
	private View dividerView; // 分割线。
	/**
	 * Assigned only in onCheckedChanged: 0 is hot cities, 1 is scenic spots, 2 is overseas.
	 */
	private int tabIndex = 0; // 列表的子菜单选中标示。
	/**
	 * 1 is the top grids, 2 is the list under selectedCity, and 3 is the towns under
	 * selectedDistrict, which only tab 0 reaches. It is 0 only until onCreate sets it to 1.
	 */
	private int viewState = 0; // 哪一层的界面。

	/**
	 * Starts as a placeholder from initData and is replaced by a second-level or overseas-country
	 * click before layer 2 reads its name or code.
	 */
	private CityStruct selectedCity; // 选中的一个国家，或者一个位于中国的城市。
	private CityStruct selectedDistrict; // 选中了该城市下的一个选区。

	private int selectedTextColor = 0;
	private int normalTextColor = 0;

	private CityNameResolver cityDataManager; // 提供城市信息相关数据服务。

	/**
	 * Set by a tab switch and cleared at the end of every refreshView. A layer-2 redraw right
	 * after a switch therefore drops to layer 1 instead of listing the old selection under the new
	 * tab.
	 */
	private boolean tabChanged = false; // tab 是否已切换。
	/**
	 * True when the caller passed no_scenic. This hides the scenic tab, shrinks the indicator to
	 * two slots and leaves scenic matches out of search.
	 */
	private boolean noScenic; // 是否不包括名胜选择。

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The flag must be read before the views are built, because getActionBarHeight hides the
		// scenic tab based on it.
		Intent intent = getIntent();
		if (intent != null)
		{
			noScenic = intent.getBooleanExtra("no_scenic", false); // 是否不包括名胜。
		}

		// 初始化各种组件。
		getActionBarHeight();

		// 初始化数据。
		initData();

		// 绘制界面。
		viewState = 1;
		// Layer 1 of tab 0 is the first screen. initData must already have created the lists and
		// the resolver that the show methods fill.
		refreshView();

		// 默认隐藏软键盘。
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/*
	 * 仅在 API 18 及以上重新设置窗口背景。
	 * */
	@SuppressLint("NewApi")
	@Override
	public void onBoundsChanged(int l, int t, int r, int b) {
		// updateTabs registers this callback on the tab indicator. On API 18 and above, 200 ms
		// after the bounds change, the decor view's current bitmap is wrapped in a new
		// BitmapDrawable and set as the background again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			final View DecorView = getWindow().getDecorView();   
			final BitmapDrawable background = (BitmapDrawable)(DecorView.getBackground());   
			if (background != null) {
				DecorView.postDelayed(new Runnable() {
					@Override
					public void run() {
						Bitmap bmp = background.getBitmap();
						Drawable d = new BitmapDrawable(getResources(), bmp);
						DecorView.setBackground(d);
					}   
				}, 200);  
			}
		}
	}
	
	/**
	 * 初始化界面组件。
	 * */
	private void getActionBarHeight()
	{
		// 加载界面。
		setContentView(R.layout.ui_calendar_city_list);

		// 初始化主要组件。
		searchList = (ListView) findViewById(R.id.search_list);
		levelLayout = (LinearLayout) findViewById(R.id.first_and_second_level);
		primaryGrid = (GridView) findViewById(R.id.first_level_grid);
		secondaryGrid = (GridView) findViewById(R.id.second_level_grid);
		// Looked up by a raw resource id. onItemClick matches the same number to recognise clicks
		// on this grid.
		tertiaryGrid = (GridView) findViewById(2131362072);

		breadcrumbBar = findViewById(R.id.breadcrumb_bar);
		regionLabel = (TextView) findViewById(R.id.region_label);
		primaryCrumb = (TextView) findViewById(R.id.first_level_label);
		secondaryCrumb = (TextView) findViewById(R.id.second_level_label);
		tertiaryCrumb = (TextView) findViewById(R.id.more_third_level_label);

		tabGroup = (RadioGroup) findViewById(R.id.tabhost_rgroup);
		
		tabIndicator = (TabIndicatorView)
				findViewById(R.id.tab_indicator_view);
		bottomPanel = this.findViewById(R.id.six_city_tab_host);

		// The order must match tabIndex values, because updateTabs compares each array position
		// with tabIndex.
		tabViews[0] = findViewById(R.id.tabRegion_rb);
		tabViews[1] = findViewById(R.id.tabAll_rb);
		tabViews[2] = findViewById(R.id.tabInternational_rb);

		// 设置“不包含名胜”时的各种界面状态。
		if (noScenic)
		{
			// 隐藏第二个标签。
			tabViews[1].setVisibility(View.GONE);
			
			// 滑动条只显示两项。
			tabIndicator.setTabCount(2);
		}

		thirdLevelGrid = (GridView) findViewById(R.id.more_third_level_grid);
		dividerView = findViewById(R.id.divider);

		// 初始化事件监听。
		tabGroup.setOnCheckedChangeListener(this);
		// One listener serves all four grids; onItemClick branches on the id of the clicked grid.
		primaryGrid.setOnItemClickListener(this);
		secondaryGrid.setOnItemClickListener(this);
		tertiaryGrid.setOnItemClickListener(this);
		thirdLevelGrid.setOnItemClickListener(this);
		findViewById(R.id.region_label).setOnClickListener(this);
		// Only the region label and the first crumb react to clicks; onClick maps them to layers 1
		// and 2.
		this.primaryCrumb.setOnClickListener(this);

		// 下面是searchList的初始化。
		this.searchResults = new ArrayList<SearchInfo>();
		// search() clears and refills this same list object, then sets this adapter on the result
		// list.
		searchAdapter = new SearchInfoAdapter(getBaseContext(), searchResults);
		searchAdapter.setFlags(2);

		bindSearchListener();
	}

	/**
	 * 初始化数据。
	 * */
	private void initData()
	{
		// The selected colour is used for the first-level grids and the county and overseas-city
		// lists. The normal colour is used for the second-level, country, province and town lists.
		selectedTextColor = SceneViewUtils.getThemeColor(this,
				R.attr.common_list_city_first_selecte_color);
		normalTextColor = SceneViewUtils.getThemeColor(this,
				R.attr.common_list_city_first_normal_color);

		// 初始化城市相关的数据变量。
		nationalCities = new ArrayList<CityStruct>();
		nationalCitiesFiltered = new ArrayList<CityStruct>();
		hotCities = new ArrayList<CityStruct>();
		regionCities = new ArrayList<CityStruct>();
		provinceCities = new ArrayList<CityStruct>();
		countyCities = new ArrayList<CityStruct>();
		townCities = new ArrayList<CityStruct>();
		regionList = new ArrayList<CityStruct>();
		scenicSpots = new ArrayList<CityStruct>();
		overseasCities = new ArrayList<CityStruct>();
		nameMatchCities = new ArrayList<CityStruct>();
		pinyinMatchCities = new ArrayList<CityStruct>();
		fuzzyMatchCities = new ArrayList<CityStruct>();
		// Both start as non-null placeholders, so the crumb text and loader calls in refreshView
		// never dereference null before a pick.
		selectedCity = new CityStruct();
		selectedDistrict = new CityStruct();
		selectedCity.setCode("-1");
		selectedDistrict.setCode("-1");
		cityDataManager = WeatherBackgroundManager.getInstance(this).getAlmanacService();
	}

	/**
	 * 刷新界面内容
	 */
	private void refreshView()
	{
		/*
		 * 2个变量（tabIndex ， viewState）控制整个本页面的逻辑。
		 * tabIndex ： 用来表示当前选中是哪个tab。
		 * viewState ： 用来表示当前界面是哪一层。
		 * 注意，不同tab下的列表复用了viewState的同一个值，所以tabIndex需要联合判断。
		 */
		switch (this.viewState)
		{
		case 1:
			switch (this.getTabIndex())
			{
			case 0:
				// 热门城市。
				this.showHotCities();
				// Tab 0 shows the full list from reloadProvinces; tab 1 shows the filtered copy.
				this.showSecondaryList(false);
				break;
			case 1:
				// 经典景点。
				this.showRegionCities();
				this.showSecondaryList(true);
				break;
			case 2:
				// 国外城市。
				this.showRegions();
				// Overseas puts its second list in thirdLevelGrid instead of secondaryGrid, which
				// is why the visibility swap below depends on tabIndex.
				this.showScenicSpots();
				break;
			default:
				// 热门城市。
				this.showHotCities();
				this.showSecondaryList(false);
				break;
			}
			if (tabIndex == 2)
			{
				this.thirdLevelGrid.setVisibility(View.VISIBLE);
				this.secondaryGrid.setVisibility(View.GONE);
			} else
			{
				this.thirdLevelGrid.setVisibility(View.GONE);
				this.secondaryGrid.setVisibility(View.VISIBLE);
			}
			this.primaryGrid.setVisibility(View.VISIBLE);
			this.levelLayout.setVisibility(View.VISIBLE);
			this.breadcrumbBar.setVisibility(View.GONE);
			this.searchList.setVisibility(View.GONE);
			break;
		case 2:
			// The recursive call redraws layer 1 of the new tab and ends, because viewState is now
			// 1.
			if (tabChanged)
			{
				// tab 已切换，回到第一层。
				this.viewState = 1;
				refreshView();
			} else
			{
				switch (this.getTabIndex())
				{
				case 0:
					// 热门城市。
					this.showCitiesInProvince();
					this.regionLabel.setText("全国");
					break;
				case 1:
					// 经典景点。
					this.showCountiesInCity();
					this.regionLabel.setText("全国");
					break;
				case 2:
					// 国外城市。
					this.showOverseasCountries();
					this.regionLabel.setText("国外");
					break;
				default:
					// 热门城市。
					this.showCitiesInProvince();
					this.regionLabel.setText("全国");
					break;
				}
				this.tertiaryGrid.setVisibility(View.VISIBLE);
				this.regionLabel.setVisibility(View.VISIBLE);
				this.breadcrumbBar.setVisibility(View.VISIBLE);
				this.levelLayout.setVisibility(View.GONE);
				this.searchList.setVisibility(View.GONE);
				// The first crumb shows the province or country the current layer-2 list was
				// loaded for.
				this.primaryCrumb.setText(this.selectedCity.getName());
				this.primaryCrumb.setVisibility(View.VISIBLE);
				this.secondaryCrumb.setVisibility(View.GONE);
				this.tertiaryCrumb.setVisibility(View.GONE);
			}
			break;
		case 3:
			// Only tab 0 has a third layer. Other tabs fall back to layer 2, which in turn falls
			// back to layer 1 if tabChanged is still set.
			if (this.getTabIndex() == 0)
			{
				// 热门城市。
				this.showTownsInCity();
				this.tertiaryGrid.setVisibility(View.VISIBLE);
				this.breadcrumbBar.setVisibility(View.VISIBLE);
				this.levelLayout.setVisibility(View.GONE);
				this.searchList.setVisibility(View.GONE);
				this.primaryCrumb.setText(this.selectedCity.getName());
				this.primaryCrumb.setVisibility(View.VISIBLE);
				this.secondaryCrumb.setText(this.selectedDistrict.getName());
				this.secondaryCrumb.setVisibility(View.VISIBLE);
				this.tertiaryCrumb.setVisibility(View.VISIBLE);
			} else
			{
				this.viewState = 2;
				this.refreshView();
			}
			break;
		default:
			break;
		}
		// Cleared after every draw, so only the first redraw after a switch sees the flag.
		tabChanged = false;
	}

	/**
	 * 展示热门城市。
	 * */
	private void showHotCities()
	{
		// The list is built once, from the first two entries of each row of defaultCityCodes;
		// later calls only reattach the adapter and refresh it.
		primaryGrid.setNumColumns(4);
		if (hotCityAdapter == null)
		{
			hotCityAdapter = new CityListAdapter(primaryGrid.getContext());
		}
		if (hotCityAdapter != null)
		{
			hotCityAdapter.setTextColor(selectedTextColor);
			if (hotCities.isEmpty())
			{
				for (String[] cityData : CalendarConstants.defaultCityCodes)
				{
					hotCities.add(new CityStruct(cityData[0], cityData[1]));
				}
				hotCityAdapter.setCities(hotCities);
			}
			primaryGrid.setAdapter(hotCityAdapter);
			hotCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示已生效的城市。
	 * */
	private void showRegionCities()
	{
		// Three columns here versus four for the other first-level grids. The list is filled once
		// from scenicSpotCodes.
		primaryGrid.setNumColumns(3);
		if (regionCityAdapter == null)
		{
			regionCityAdapter = new CityListAdapter(primaryGrid.getContext());
		}
		if (regionCityAdapter != null)
		{
			regionCityAdapter.setTextColor(selectedTextColor);
			if (regionCities.isEmpty())
			{
				for (String[] defaultCityCodes :
					CalendarConstants.scenicSpotCodes)
				{
					regionCities.add(new CityStruct(defaultCityCodes[0],
							defaultCityCodes[1]));
				}

				regionCityAdapter.setCities(regionCities);
			}
			primaryGrid.setAdapter(regionCityAdapter);
			regionCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示二级列表。
	 * */
	private void showSecondaryList(boolean scenicSpotType)
	{
		if (secondaryListAdapter == null)
		{
			secondaryListAdapter = new CityListAdapter(
					secondaryGrid.getContext());
		}

		if (secondaryListAdapter != null)
		{
			// Queries the resolver only while the adapter is empty, so both lists are reused
			// across tab switches.
			if (secondaryListAdapter.isEmpty())
			{
				nationalCities.clear();
				nationalCitiesFiltered.clear();

				cityDataManager.reloadProvinces(nationalCities, null);

				nationalCitiesFiltered.addAll(nationalCities);
				if (nationalCitiesFiltered.size() > 2)
				{
					// The filtered copy drops the entry at index 1 only when there are more than
					// two. For example, 34 entries give 33, while a two-entry list stays whole.
					nationalCitiesFiltered.remove(1);
				}

				secondaryListAdapter.setTextColor(normalTextColor);
			}

			// Tab 1 gets the filtered copy and tab 0 the full list; the same adapter switches
			// between them on each call.
			if (scenicSpotType)
			{
				secondaryListAdapter.setCities(nationalCitiesFiltered);
			} else
			{
				secondaryListAdapter.setCities(nationalCities);
			}

			secondaryGrid.setAdapter(secondaryListAdapter);
			secondaryListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示海外城市的国家。此为国外热门城市的一级菜单。
	 * */
	private void showRegions()
	{
		primaryGrid.setNumColumns(4);
		if (overseasAdapter == null)
		{
			overseasAdapter = new CityListAdapter(primaryGrid.getContext());
		}
		if (overseasAdapter != null)
		{
			// Countries from foreignCityCodes are appended to regionList only while the adapter is
			// empty.
			if (overseasAdapter.isEmpty())
			{
				for (String[] defaultForeignCityCodes : CalendarConstants.foreignCityCodes)
				{
					regionList.add(new CityStruct(defaultForeignCityCodes[0],
							defaultForeignCityCodes[1]));
				}
				overseasAdapter.setTextColor(selectedTextColor);
				overseasAdapter.setCities(regionList);
			}
			primaryGrid.setAdapter(overseasAdapter);
			overseasAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示第三个标签下的二级列表。
	 * */
	private void showScenicSpots()
	{
		// 用作二级列表的数据。
		if (scenicSpots.size() <= 0)
		{
			// Fills scenicSpots through loadCountries only when it is empty. The adapter is
			// created and attached to thirdLevelGrid on the first call only and kept afterwards.
			cityDataManager.loadCountries(scenicSpots, null);
		}

		// 用于二级列表的adapter，只创建一次。
		if (scenicSpotAdapter == null)
		{
			scenicSpotAdapter = new CityListAdapter(
					secondaryGrid.getContext());
			scenicSpotAdapter.setTextColor(normalTextColor);

			scenicSpotAdapter.setCities(scenicSpots);
			thirdLevelGrid.setAdapter(scenicSpotAdapter);
			scenicSpotAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示落入某一个国家的城市列表。
	 * 
	 * 根据selectedCity的Code，找到其下的城市列表。
	 * */
	private void showOverseasCountries()
	{
		if (overseasCityAdapter == null)
		{
			overseasCityAdapter = new CityListAdapter(tertiaryGrid.getContext());
		}
		if (overseasCityAdapter != null)
		{
			// Reloaded on every layer-2 redraw for selectedCity's code. The list is cleared first
			// so results from an earlier country don't accumulate.
			overseasCities.clear();

			// 数据。
			cityDataManager.loadForeignCitiesOfCountry(selectedCity.getCode(), overseasCities);

			// Adapter。
			overseasCityAdapter.setTextColor(selectedTextColor);
			overseasCityAdapter.setCities(overseasCities);

			// 界面与交互。
			tertiaryGrid.setAdapter(overseasCityAdapter);
			overseasCityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示落入某个省份的城市列表。对应于viewState 2。
	 * 
	 * 根据selectedCity的Code，找到其下的城市列表。
	 * */
	private void showCitiesInProvince()
	{
		if (provinceAdapter == null)
		{
			provinceAdapter = new CityListAdapter(tertiaryGrid.getContext());
		}
		if (provinceAdapter != null)
		{
			// 准备数据。
			provinceCities.clear();
			// Keyed by the code of the province picked in secondaryGrid on tab 0, and cleared
			// before each load.
			cityDataManager.loadAreasOfProvince(selectedCity.getCode(), provinceCities);

			// adapter。
			provinceAdapter.setTextColor(normalTextColor);
			provinceAdapter.setCities(provinceCities);
			tertiaryGrid.setAdapter(provinceAdapter);
			provinceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示某个城市下的区县。
	 * 
	 * 根据selectedCity的名称，找到其下的区县列表。
	 * */
	private void showCountiesInCity()
	{
		if (countyAdapter == null)
		{
			countyAdapter = new CityListAdapter(tertiaryGrid.getContext());
		}

		if (countyAdapter != null)
		{
			// 准备数据。
			countyCities.clear();
			// Looks up by selectedCity's name instead of a code, unlike the other loaders.
			cityDataManager.findCitiesByName(selectedCity.getName(), countyCities);

			// adapter。
			countyAdapter.setTextColor(selectedTextColor);
			countyAdapter.setCities(countyCities);
			tertiaryGrid.setAdapter(countyAdapter);
			countyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 展示某个区下的街道/乡镇。
	 * 
	 * 根据selectedDistrict的Code，找到其下的列表。
	 * */
	private void showTownsInCity()
	{
		if (townAdapter == null)
		{
			townAdapter = new CityListAdapter(tertiaryGrid.getContext());
		}

		if (townAdapter != null)
		{
			// 准备数据。
			townCities.clear();
			// Keyed by selectedDistrict, which a click at layer 2 of tab 0 sets just before moving
			// to layer 3.
			cityDataManager.loadCitiesOfArea(selectedDistrict.getCode(), townCities);

			// adapter。
			townAdapter.setTextColor(normalTextColor);
			townAdapter.setCities(townCities);
			tertiaryGrid.setAdapter(townAdapter);
			townAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		CityStruct cityStruct = null;

		// Any exception, such as a position outside an adapter's list, is printed and the click is
		// ignored.
		try
		{
			switch (parent.getId())
			{
			// Which adapter this grid holds depends on the tab and layer, so these branches mirror
			// refreshView.
			case 2131362072: // 下一级列表。
				if (this.getTabIndex() == 1)
				{
					// Tabs 1 and 2 end at layer 2: a click returns the county or overseas city
					// directly.
					finishWithCity(this.countyAdapter.getCities().get(position));
				} else if (this.getTabIndex() == 2)
				{
					finishWithCity(this.overseasCityAdapter.getCities().get(
							position));
				}
				if (this.getTabIndex() == 0)
				{
					// At layer 2 of tab 0 the pick becomes selectedDistrict. The break skips the
					// layer-3 check below, which would otherwise read townAdapter.
					if (this.viewState == 2)
					{
						// 选中省份下的城市，进入第三层。
						this.selectedDistrict = this.provinceAdapter
								.getCities().get(position);
						this.viewState = 3;
						this.refreshView();
						break;
					}
					if (this.viewState == 3)
					{
						finishWithCity(this.townAdapter.getCities().get(
								position));
					}
				}
				break;
			case R.id.first_level_grid: // 一级thumbnail。
				// First-level picks finish at once; they lead to no deeper layer.
				if (tabIndex == 0)
				{
					// 热门城市。
					cityStruct = this.hotCityAdapter.getCities().get(position);
				} else if (1 == tabIndex)
				{
					// 经典景点。
					cityStruct = this.regionCityAdapter.getCities().get(
							position);
				} else if (2 == tabIndex)
				{
					// 国外城市。
					cityStruct = this.overseasAdapter.getCities().get(position);
				}

				// 返回选中的城市。
				finishWithCity(cityStruct);
				break;
			case R.id.second_level_grid: // 二级thumbnail。
				// secondaryGrid is hidden on tab 2, so selectedCity is taken from it only on tabs
				// 0 and 1.
				if ((this.getTabIndex() == 0) || (1 == this.getTabIndex()))
				{
					this.selectedCity = this.secondaryListAdapter.getCities()
							.get(position);
				}
				// 点击二级标题，进入该标题下的列表选中。
				this.viewState = 2;
				refreshView();
				break;
			case R.id.more_third_level_grid:
				// An overseas country picked in thirdLevelGrid becomes selectedCity, whose code
				// showOverseasCountries loads at layer 2.
				this.selectedCity = this.scenicSpotAdapter.getCities().get(
						position);

				this.viewState = 2;
				this.refreshView();
				break;
			default:
				break;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 将选定的城市结构体传回调用方
	 * */
	private void finishWithCity(CityStruct cityData)
	{
		Intent data = new Intent();
		// The caller reads the pick from the city_struct extra. putExtra accepts the object only
		// as a Serializable or Parcelable.
		data.putExtra("city_struct", cityData);
		setResult(Activity.RESULT_OK, data);

		finish(); // 直接finish掉该activity。
	}

	/**
	 * 处理用户在面包屑上的点击操作。
	 * */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Jumps straight back to the top grids from layer 2 or 3.
		case R.id.region_label: // 一级根目录——“全国”标签。
			this.viewState = 1;
			refreshView();
			break;
		// From layer 3 this returns to the list of the same selectedCity.
		case R.id.first_level_label: // 二级目录标签。
			this.viewState = 2;
			this.refreshView();
			break;
		default:
			break;
		}
	}

	/**
	 * 当用户点击返回键时，返回上一层菜单。
	 */
	@Override
	public void onBackPressed()
	{
		// The activity closes normally only when there is nothing to undo: layer 1 with no search
		// showing.
		if (!goBackOneLevel())
		{
			super.onBackPressed();
		}
	}

	/**
	 * 更新tab标签。
	 * */
	private void updateTabs()
	{
		// Registered on every tab switch; onBoundsChanged then re-applies the window background.
		tabIndicator.setOnBoundsChangedListener(this);
		
		// 不包含名胜时第二个标签被隐藏，第三个标签显示在位置1。
		if (noScenic && tabIndex == 2)
		{
			tabIndicator.setCurrentTab(1);
		} else
		{
			tabIndicator.setCurrentTab(tabIndex);
		}
		for (int i = 0; i < tabViews.length; i++)
		{
			// For example, with tabIndex 2 only the first two buttons stay enabled.
			tabViews[i].setEnabled(i != tabIndex);
		}
	}

	/**
	 * 绑定搜索城市事件监听器。
	 * */
	private void bindSearchListener()
	{
		this.searchList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id)
			{
				// pos indexes searchResults in the order search() added them. The tag set there is
				// the CityStruct returned.
				SearchInfo searchInfo = searchResults.get(pos);
				CityStruct cityStruct = ((CityStruct) (searchInfo.getTag()));
				finishWithCity(cityStruct);
			}
		});
	}

	/**
	 * 搜索城市。
	 */
	private void search(String query)
	{
		String str = query;
		// Non-empty text hides the grids, tabs and crumbs and shows the results. Empty text, such
		// as after goBackOneLevel clears the box, restores the panels and redraws the current
		// layer.
		if (null != str && str.length() > 0)
		{
			this.searchList.setVisibility(View.VISIBLE);
			this.breadcrumbBar.setVisibility(View.GONE);
			this.levelLayout.setVisibility(View.GONE);
			this.tabIndicator.setVisibility(View.GONE);
			this.bottomPanel.setVisibility(View.GONE);
			this.dividerView.setVisibility(View.GONE);

			// Results are rebuilt from scratch on every edit: name matches first, then scenic
			// spots unless excluded, then foreign cities.
			searchResults.clear();
			this.nameMatchCities.clear();
			cityDataManager.searchCity(query, this.nameMatchCities);
			SearchInfo searchInfo = null;
			CityStruct cityStruct = null;
			if (!this.nameMatchCities.isEmpty())
			{
				int n = nameMatchCities.size();
				for (int i = 0; i < n; i++)
				{
					cityStruct = nameMatchCities.get(i);
					searchInfo = new SearchInfo();
					searchInfo.setRecent(false);
					searchInfo.setText(cityStruct.getName());
					// The note shows each entry's province name in parentheses beside the city
					// name.
					searchInfo.setNote("(" + cityStruct.getProvName() + ")");
					searchInfo.setTag(cityStruct);
					searchResults.add(searchInfo);
				}
			}

			// 包含名胜时才搜索这一部分。
			if (!noScenic)
			{
				this.pinyinMatchCities.clear();
				cityDataManager.searchScenics(query,
						pinyinMatchCities);
				if (!pinyinMatchCities.isEmpty())
				{
					int n = pinyinMatchCities.size();
					for (int i = 0; i < n; i++)
					{
						cityStruct = pinyinMatchCities.get(i);
						searchInfo = new SearchInfo();
						searchInfo.setRecent(false);
						searchInfo.setText(cityStruct.getName());
						searchInfo.setNote("(" + cityStruct.getProvName() + ")");
						searchInfo.setTag(cityStruct);
						searchResults.add(searchInfo);
					}
				}
			}

			// 补充其余的搜索结果。
			fuzzyMatchCities.clear();
			cityDataManager.searchForeignCities(query,
					fuzzyMatchCities);

			if (fuzzyMatchCities.isEmpty() == false)
			{
				int n = fuzzyMatchCities.size();
				for (int i = 0; i < n; i++)
				{
					cityStruct = fuzzyMatchCities.get(i);
					searchInfo = new SearchInfo();
					searchInfo.setRecent(false);
					searchInfo.setText(cityStruct.getName());
					searchInfo.setNote("(" + cityStruct.getProvName() + ")");
					searchInfo.setTag(cityStruct);
					searchResults.add(searchInfo);
				}
			}

			// 展示搜索结果。
			this.searchList.setAdapter(searchAdapter);
		} else
		{
			// 显示出最外层的界面。
			this.searchList.setVisibility(View.GONE);
			// The tab buttons are restored along with bottomPanel and the indicator, undoing
			// everything the non-empty branch hid except breadcrumbBar and levelLayout, which
			// refreshView sets itself.
			this.bottomPanel.setVisibility(View.VISIBLE);
			this.tabIndicator.setVisibility(View.VISIBLE);
			this.dividerView.setVisibility(View.VISIBLE);
			this.refreshView();
		}
	}

	/**
	 * getTabIndex()返回当前处于主界面的哪一项。
	 */
	private int getTabIndex()
	{
		return tabIndex;
	}

	/**
	 * 响应用户切换tab的操作事件。
	 * 
	 * 当点击tab按钮时调用该方法。
	 * */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// 切换界面。
		switch (checkedId)
		{
		// A tab click records the tab and moves the indicator. The lists are redrawn right after
		// the switch.
		case R.id.tabRegion_rb:
			// Only tabIndex changes and tabChanged mark a real switch; a click on the current tab
			// leaves the layer as it is.
			if (viewState != 0)
			{
				this.tabIndex = 0;
				tabChanged = true;
			}
			updateTabs();
			break;
		case R.id.tabAll_rb:
			if (this.tabIndex != 1)
			{
				this.tabIndex = 1;
				tabChanged = true;
			}
			updateTabs();
			break;
		case R.id.tabInternational_rb:
			if (this.tabIndex != 2)
			{
				tabIndex = 2;
				tabChanged = true;
			}
			updateTabs();
			break;
		default:
			break;
		}
		// Redraws even when the tab did not change. With tabChanged set, a layer-2 or layer-3 view
		// drops to layer 1.
		refreshView();
	}

	/*
	 * 清空搜索或返回上一层，已处理时返回true。
	 */
	private boolean goBackOneLevel()
	{
		boolean handled = true;
		// Clearing the text makes afterTextChanged run search with an empty string, which hides
		// the results and redraws the grids.
		if (this.searchList.isShown())
		{
			this.searchEditText.setText("");
			return handled;
		}
		switch (this.viewState)
		{
		// Layer 2 returns to 1 and layer 3 to 2. Layer 1 reports unhandled so the activity closes.
		case 2:
			this.viewState = 1;
			this.refreshView();
			break;
		case 3:
			this.viewState = 2;
			this.refreshView();
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	public static void launch(Activity activity)
	{
		Intent intent = new Intent(activity, SelectCityActivity.class);
		// Starts the picker for a result under request code 4097, with all tabs shown.
		activity.startActivityForResult(intent, 4097);
	}

	public static void launchWithoutScenic(Activity activity)
	{
		Intent intent = new Intent(activity, SelectCityActivity.class);
		// Same request code. The extra hides the scenic tab and leaves scenic matches out of
		// search.
		intent.putExtra("no_scenic", true);
		activity.startActivityForResult(intent, 4097);
	}

	@Override
	protected void initCustomActionBar()
	{
		// searchEditText is created here. goBackOneLevel clears it, and every edit reaches
		// afterTextChanged.
		customActionBarView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_search_city, null);
		// 搜索栏。
		searchEditText = (EditText) customActionBarView
				.findViewById(R.id.search_edit);
		searchEditText.addTextChangedListener(this);
		// The hint string is parsed as HTML, so markup in the resource is rendered rather than
		// shown as text.
		searchEditText.setHint(Html.fromHtml(getString(R.string.nd_city_search_hint)));
		
		// 返回按钮。
		customActionBarView.findViewById(R.id.back_img).setOnClickListener(
				backClickListener);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	public void afterTextChanged(Editable s)
	{
		// Every edit, including clearing the box, reruns search with the full current text.
		search(s.toString());
	}

	public void onAnimationEnd(Animation animation)
	{
		// The end of an animation redraws whatever layer and tab are current.
		refreshView();
	}

	public void onAnimationRepeat(Animation animation)
	{

	}

	public void onAnimationStart(Animation animation)
	{

	}
}

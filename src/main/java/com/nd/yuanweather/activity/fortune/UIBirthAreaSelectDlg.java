/*
 * Lets the user pick a birthplace and returns it to the calling activity as a CityStruct in the
 * "city_struct" extra with RESULT_OK. The viewState field steps between three screens: home (a
 * hot-city grid plus a province or overseas-region grid), list (the children of selectedCity) and
 * detail (the districts of selectedSubCity, domestic tab only). refreshView redraws whichever
 * screen viewState names. currentTab chooses domestic (0) or overseas (1) data for each screen.
 * Typing in the title search box runs searchCities against the city database and shows the hits in
 * a ListView; clearing the text brings the browse panels back. Back and the clickable labels move
 * viewState up a level, and a tap in a grid either goes down a level or finishes with the chosen
 * city.
 */
package com.nd.yuanweather.activity.fortune;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.SearchInfo;
import com.nd.calendar.common.CityConstants;
import com.nd.calendar.data.CityDatabase;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.adapter.CityGridAdapter;
import com.nd.yuanweather.adapter.SearchResultAdapter;
import com.nd.yuanweather.widget.TabIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Registers itself as the listener for text edits, label clicks, grid item clicks, tab radio
 * changes and animation ends. Most callbacks change viewState or currentTab and then call
 * refreshView.
 */
public class UIBirthAreaSelectDlg extends BaseActivity
        implements TextWatcher, View.OnClickListener, Animation.AnimationListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /*
     * 出生地选择界面：分为浏览和搜索两块，浏览由国内、国外两个选项组成，选中的结果以城市结构体返回
     */

    private LinearLayout hotCityLayout = null;
    /**
     * Top grid on the home screen. Both hotCityAdapter and overseasAdapter are attached to it,
     * depending on currentTab.
     */
    private GridView hotCityGrid = null;
    /**
     * Domestic province grid on the home screen, bound to view id day_city_grid. On the overseas
     * tab it is hidden and abroadGrid takes its place.
     */
    private GridView provinceGrid = null;
    /**
     * Shared grid for the list and detail screens, bound to view id day_provinces_grid. Its
     * adapter is swapped between countryAdapter, cityAdapter and districtAdapter, so onItemClick
     * uses currentTab and viewState to know which list a position indexes.
     */
    private GridView cityGrid = null;
    /**
     * Scroll area that holds cityGrid and the labels; refreshView shows it only on the list and
     * detail screens.
     */
    private View contentPanel = null;

    /**
     * Labels along the top. A click on countryLabel goes to home and a click on cityLabel goes to
     * list; subCityLabel and districtLabel are made visible only on the detail screen.
     */
    private TextView countryLabel = null;
    private TextView cityLabel = null;
    private TextView subCityLabel = null;
    private TextView districtLabel = null;

    private int currentTab = 0;// 当前选择的Tab为国内
    /**
     * After onCreate this holds STATE_HOME, STATE_LIST or STATE_DETAIL; handleBack and onClick
     * move it between them.
     */
    private int viewState = 0;// 当前显示的界面状态
    /**
     * Set by a tab change. The next refreshView in STATE_LIST then redraws the home screen for the
     * new tab instead of the list. Every pass through refreshView clears it at the end.
     */
    private boolean pendingRefresh = false;

    private ListView searchList = null;
    private SearchResultAdapter searchAdapter = null;
    private EditText searchEdit;
    private RadioGroup tabGroup;
    private TabIndicatorView tabIndicator;
    private View browsePanel;
    /**
     * The two tab radio buttons, index 0 domestic and index 1 overseas; updateTabs disables the
     * one that matches currentTab.
     */
    private View[] tabViews = new View[2];
    private View footerPanel;

    /**
     * Theme color used for the hot, overseas, city and district grids. normalColor is used for the
     * province, region and county grids.
     */
    private int highlightColor = 0;
    private int normalColor = 0;
    private GridView abroadGrid;

    private final int STATE_HOME = 1;
    private final int STATE_LIST = 2;
    private final int STATE_DETAIL = 3;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the Toast and the network check in onItemClick.
        context = this;
        // Both initViews and initData must run before refreshView, which reads the grids and calls
        // cityDataManager.
        initViews();
        initData();
        viewState = STATE_HOME;
        refreshView();
        // Keeps the soft keyboard hidden on entry, even though the search box sits in the title
        // bar.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //注：需用return语句，否则会退到上一界面
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // handleBack returns true when it has used the key, by clearing the search or moving
            // up a level. Only on the home screen does the key reach super and close the activity.
            if (handleBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.birtharea_select_dlg);
        searchList = (ListView) this.findViewById(R.id.day_search_list);
        hotCityLayout = (LinearLayout) this.findViewById(R.id.hot_city_layout);
        hotCityGrid = (GridView) this.findViewById(R.id.hot_city_grid);
        provinceGrid = (GridView) this.findViewById(R.id.day_city_grid);
        // cityGrid is bound to day_provinces_grid and provinceGrid to day_city_grid. onItemClick
        // switches on these view ids, not on the field names.
        cityGrid = (GridView) this.findViewById(R.id.day_provinces_grid);
        contentPanel = this.findViewById(R.id.day_area_scroll_view);

        countryLabel = (TextView) this.findViewById(R.id.day_country_label);
        cityLabel = (TextView) this.findViewById(R.id.day_city_label);
        subCityLabel = (TextView) this.findViewById(R.id.day_subcity_label);
        districtLabel = (TextView) this.findViewById(R.id.day_district_label);
        
        tabGroup = (RadioGroup) this.findViewById(R.id.day_tab_group);
        tabIndicator = (TabIndicatorView) this.findViewById(R.id.day_tab_indicator);
        browsePanel = this.findViewById(R.id.ui_day_area_select_dlg);
        tabViews[0] = this.findViewById(R.id.day_main_cities_tab);
        tabViews[1] = this.findViewById(R.id.day_aboard_tab);
        abroadGrid = (GridView) this.findViewById(R.id.day_select_abroad_grid);
        footerPanel = this.findViewById(R.id.ui_day_area_select_dlg_footer);

        // One listener object serves all four grids; onItemClick tells them apart by the parent
        // view id.
        tabGroup.setOnCheckedChangeListener(this);
        hotCityGrid.setOnItemClickListener(this);
        provinceGrid.setOnItemClickListener(this);
        cityGrid.setOnItemClickListener(this);
        abroadGrid.setOnItemClickListener(this);

        ((TextView) this.findViewById(R.id.day_country_label)).setOnClickListener(this);
        cityLabel.setOnClickListener(this);

        // searchResults is created here rather than in initData because the adapter is built over
        // it. searchCities clears and refills this same list instead of making a new one.
        searchResults = new ArrayList<SearchInfo>();
        searchAdapter = new SearchResultAdapter(searchList.getContext(), searchResults);
        searchAdapter.setNoteStyle(2);
        searchAdapter.setNoteColor(getResources().getColor(R.color.common_text_color_normal));
        bindListClick();
    }

    private void initData() {
        highlightColor = getResources().getColor(R.color.calendar_theme_color);
        normalColor = getResources().getColor(R.color.common_text_color_normal);
        provinces = new Vector<CityStruct>();
        hotCities = new Vector<CityStruct>();
        countries = new Vector<CityStruct>();
        districts = new Vector<CityStruct>();

        overseasCities = new Vector<CityStruct>();
        abroadRegions = new ArrayList<CityStruct>();
        cities = new Vector<CityStruct>();

        searchProvinceCities = new Vector<CityStruct>();
        searchDistricts = new Vector<CityStruct>();
        selectedCity = new CityStruct();
        selectedSubCity = new CityStruct();

        // Placeholder code "-1" means selectedCity and selectedSubCity are never null when the
        // list or detail screens call getName or getCode.
        selectedCity.setCode("-1");
        selectedSubCity.setCode("-1");
        cityDataManager = CityDataProvider.getDatabase();
    }

    /**
     * Redraws the screen named by viewState for the current tab. Each case loads its grid data,
     * then sets visibility so that only one of hotCityLayout, contentPanel and searchList is
     * shown.
     */
    private void refreshView() {
        switch (viewState) {
        case STATE_HOME:
            switch (getCurrentTab()) {
            case 0:
                showHotCities();
                showProvinces();
                break;
            case 1:
                showOverseasCities();
                showAbroadRegions();
                break;
            default:
                showHotCities();
                showProvinces();
                break;
            }

            // Only one of abroadGrid and provinceGrid is visible at a time, matching the data
            // loaded just above.
            if (currentTab == 1) {
                abroadGrid.setVisibility(View.VISIBLE);
                provinceGrid.setVisibility(View.GONE);
            } else {
                abroadGrid.setVisibility(View.GONE);
                provinceGrid.setVisibility(View.VISIBLE);
            }

            hotCityGrid.setVisibility(View.VISIBLE);
            hotCityLayout.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
            searchList.setVisibility(View.GONE);

            break;
        case STATE_LIST:
            // A tab change while on a list means selectedCity belongs to the other tab, so the
            // list is replaced by home. The recursion ends because the STATE_HOME case never
            // recurses.
            if (pendingRefresh) {
                viewState = STATE_HOME;
                refreshView();
                return;
            }

            switch (getCurrentTab()) {
            case 0:
                showCountries();
                countryLabel.setText("全国");
                break;
            case 1:
                showCities();
                countryLabel.setText("国外");
                break;
            default:
                showCountries();
                countryLabel.setText("全国");
                break;
            }

            cityGrid.setVisibility(View.VISIBLE);
            countryLabel.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.VISIBLE);
            hotCityLayout.setVisibility(View.GONE);
            searchList.setVisibility(View.GONE);

            // The label shows the province or country picked on the home screen.
            cityLabel.setText(selectedCity.getName());
            cityLabel.setVisibility(View.VISIBLE);
            subCityLabel.setVisibility(View.GONE);
            districtLabel.setVisibility(View.GONE);
            break;
        case STATE_DETAIL:
            // Overseas has no district level. A detail request on tab 1 is therefore redrawn as
            // the list screen.
            if (getCurrentTab() == 0) {
                showDistricts();

                cityGrid.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.VISIBLE);
                hotCityLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.GONE);

                cityLabel.setText(selectedCity.getName());
                cityLabel.setVisibility(View.VISIBLE);
                subCityLabel.setText(selectedSubCity.getName());
                subCityLabel.setVisibility(View.VISIBLE);
                districtLabel.setVisibility(View.VISIBLE);

            } else {
                viewState = STATE_LIST;
                refreshView();
            }
            break;
        default:
            break;
        }

        // Reached after every case, including the recursive ones, so any pending tab change is
        // consumed by one redraw.
        pendingRefresh = false;
    }

    List<SearchInfo> searchResults;
    private CityGridAdapter hotCityAdapter;
    private CityGridAdapter provinceAdapter;
    private CityGridAdapter countryAdapter;
    private CityGridAdapter districtAdapter;
    private CityGridAdapter overseasAdapter;
    private CityGridAdapter abroadAdapter;
    private CityGridAdapter cityAdapter;

    private Vector<CityStruct> hotCities;
    private Vector<CityStruct> provinces;
    private Vector<CityStruct> countries;
    private Vector<CityStruct> districts;
    private Vector<CityStruct> overseasCities;
    private List<CityStruct> abroadRegions;
    private Vector<CityStruct> cities;
    private Vector<CityStruct> searchProvinceCities;
    private Vector<CityStruct> searchDistricts;

    private CityDatabase cityDataManager;

    CityStruct selectedCity; // 即现在的省或直辖市，或国外的国家
    CityStruct selectedSubCity; // 即现在选择的市，或全国下的省

    /**
     * 显示热门城市
     */
    public void showHotCities() {
        hotCityGrid.setNumColumns(4);
        if (hotCityAdapter == null) {
            hotCityAdapter = new CityGridAdapter(hotCityGrid.getContext());
        }
        if (hotCityAdapter != null) {
            hotCityAdapter.setTextColor(highlightColor);
            // hotCities is filled from CityConstants.HOT_CITIES only the first time; elements [0]
            // and [1] of each entry become the CityStruct constructor arguments. Later calls reuse
            // the list and only attach the adapter again.
            if (hotCities.isEmpty()) {
                for (String[] city : CityConstants.HOT_CITIES) {
                    CityStruct cityStruct = new CityStruct(city[0], city[1]);
                    hotCities.add(cityStruct);
                }
                hotCityAdapter.setCityList(hotCities);
            }
            // The adapter is attached again each time because showOverseasCities puts its own
            // adapter on this same grid.
            hotCityGrid.setAdapter(hotCityAdapter);
            hotCityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示省会
     * 
     */
    public void showProvinces() {
        if (provinceAdapter == null) {
            provinceAdapter = new CityGridAdapter(provinceGrid.getContext());
        }
        if (provinceAdapter != null) {
            // Regions are loaded from the database only while provinceAdapter reports empty. After
            // that the same list is shown again without a query.
            if (provinceAdapter.isEmpty()) {
                provinces.clear();
                cityDataManager.loadRegionList(provinces, null);
                provinceAdapter.setTextColor(normalColor);
                provinceAdapter.setCityList(provinces);
            }
            provinceGrid.setAdapter(provinceAdapter);
            provinceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 国外的显示城市
     */
    public void showOverseasCities() {
        // Uses the hot-city grid with the same four columns, so switching tabs only swaps
        // adapters.
        hotCityGrid.setNumColumns(4);
        if (overseasAdapter == null) {
            overseasAdapter = new CityGridAdapter(hotCityGrid.getContext());
        }
        if (overseasAdapter != null) {
            // overseasCities is built from CityConstants.OVERSEAS_CITIES once, the same way as the
            // hot cities; after that only the adapter is attached again.
            if (overseasAdapter.isEmpty()) {
                for (String[] overseasCity : CityConstants.OVERSEAS_CITIES) {
                    CityStruct overseasCityStruct = new CityStruct(overseasCity[0],
                            overseasCity[1]);
                    overseasCities.add(overseasCityStruct);
                }
                overseasAdapter.setTextColor(highlightColor);
                overseasAdapter.setCityList(overseasCities);
            }
            hotCityGrid.setAdapter(overseasAdapter);
            overseasAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 国外的显示地区
     */
    public void showAbroadRegions() {
        // The countries are loaded once and abroadRegions keeps them for later calls.
        if (abroadRegions.size() <= 0) {
            cityDataManager.loadCountries(abroadRegions, null);
        }
        // The adapter is created and attached only on the first call. No other adapter is set on
        // abroadGrid, so later home refreshes leave it as it is.
        if (abroadAdapter == null) {
            abroadAdapter = new CityGridAdapter(provinceGrid.getContext());
            abroadAdapter.setTextColor(normalColor);
            abroadAdapter.setCityList(abroadRegions);
            abroadGrid.setAdapter(abroadAdapter);
            abroadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询并显示所选国外地区下的城市
     */
    public void showCities() {
        if (cityAdapter == null) {
            cityAdapter = new CityGridAdapter(cityGrid.getContext());
        }
        if (cityAdapter != null) {
            // Cleared and reloaded on every call because the list depends on the country currently
            // held in selectedCity.
            cities.clear();
            cityDataManager.loadOverseasCities(selectedCity.getCode(), cities);
            cityAdapter.setTextColor(highlightColor);
            cityAdapter.setCityList(cities);
            cityGrid.setAdapter(cityAdapter);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询并显示此省下的县城
     */
    public void showCountries() {
        if (countryAdapter == null) {
            countryAdapter = new CityGridAdapter(cityGrid.getContext());
        }
        if (countryAdapter != null) {
            // Reloaded on every call from the code of the chosen province or municipality in
            // selectedCity.
            countries.clear();
            cityDataManager.loadChildCities(selectedCity.getCode(), countries);
            countryAdapter.setTextColor(normalColor);
            countryAdapter.setCityList(countries);
            cityGrid.setAdapter(countryAdapter);
            countryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询并显示此县下的镇
     */
    public void showDistricts() {
        if (districtAdapter == null) {
            districtAdapter = new CityGridAdapter(cityGrid.getContext());
        }
        if (districtAdapter != null) {
            districts.clear();
            // Keyed on selectedSubCity, the county picked on the list screen, not on selectedCity.
            cityDataManager.loadChildDistricts(selectedSubCity.getCode(), districts);
            districtAdapter.setTextColor(highlightColor);
            districtAdapter.setCityList(districts);
            cityGrid.setAdapter(districtAdapter);
            districtAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the dialog with the chosen city. Every grid and search selection that completes goes
     * through here.
     */
    private void finishWithCity(CityStruct city) {
        Intent result = new Intent();
        result.putExtra("city_struct", city);
        this.setResult(RESULT_OK, result);
        this.finish();
    }

    private void updateTabs() {
        tabIndicator.setup(this);
        tabIndicator.setCurrentTab(currentTab);
        for (int index = 0; index < tabViews.length; index++) {
            // Disables the button of the tab that is already current and enables the other one.
            tabViews[index].setEnabled(index != currentTab);
        }
    }

    /**
     * 进行搜索的绑定
     */
    private void bindListClick() {
        searchList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // arg2 indexes searchResults directly, because the adapter rows come from that
                // list. The tag holds the CityStruct set in searchCities; a null tag leaves the
                // dialog open.
                CityStruct cityStruct = (CityStruct) searchResults.get(arg2).getTag();
                if (cityStruct != null) {
                    finishWithCity(cityStruct);
                }
            }
        });
    }

    /**
     * 此方法用于搜索城市，并把搜索出来的结构体，转换为界面需要的格式
     * 
     * @param strToSearch
     */
    void searchCities(String strToSearch) {
        // Non-empty text hides all browse panels and shows the results list. Null or empty text
        // takes the else branch back to browsing.
        if (strToSearch != null && strToSearch.length() > 0) {
            searchList.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
            hotCityLayout.setVisibility(View.GONE);
            browsePanel.setVisibility(View.GONE);
            footerPanel.setVisibility(View.GONE);
            searchResults.clear(); // 清空

            int size = 0;
            searchProvinceCities.clear();
            // City matches are added first and district matches after them, so city rows always
            // come first. For example, two city hits and one district hit give three rows: indices
            // 0 and 1 are cities and 2 is the district. Each note is the province name in
            // parentheses.
            cityDataManager.searchCities(strToSearch, searchProvinceCities);
            if (!searchProvinceCities.isEmpty()) {
                size = searchProvinceCities.size();
                for (int i = 0; i < size; i++) {
                    CityStruct cityStruct = searchProvinceCities.get(i);
                    SearchInfo info = new SearchInfo();
                    info.setRecent(false);
                    info.setText(cityStruct.getName());
                    info.setNote("(" + cityStruct.getProvName() + ")");
                    info.setTag(cityStruct);
                    searchResults.add(info);
                }
            }

            // 搜索区镇
            searchDistricts.clear();
            cityDataManager.searchDistricts(strToSearch, searchDistricts);
            if (!searchDistricts.isEmpty()) {
                size = searchDistricts.size();
                for (int i = 0; i < size; i++) {
                    CityStruct cityStruct = searchDistricts.get(i);
                    SearchInfo info = new SearchInfo();
                    info.setRecent(false);
                    info.setText(cityStruct.getName());
                    info.setNote("(" + cityStruct.getProvName() + ")");
                    info.setTag(cityStruct);
                    searchResults.add(info);
                }
            }
            // Setting the adapter again makes the ListView show the refilled searchResults.
            searchList.setAdapter(searchAdapter);
        } else {
            // 搜索为空的时候，依然用GridView来显示数据
            searchList.setVisibility(View.GONE);
            browsePanel.setVisibility(View.VISIBLE);
            footerPanel.setVisibility(View.VISIBLE);
            // viewState was left untouched during the search, so refreshView brings back the
            // screen the user left before typing.
            refreshView();
        }
    }

    private int getCurrentTab() {
        return currentTab;
    }

    /**
     * 此方法中 处理的是Back键按下 使用的即依然是此界面的 刷新
     * 
     * @return 搜索状态与浏览状态的回退不一样
     */
    private boolean handleBack() {
        boolean result = true;
        // While search results are shown, clearing the box fires afterTextChanged with empty text,
        // which restores browsing. viewState is not changed.
        if (searchList.isShown()) {
            searchEdit.setText("");
        } else {
            switch (viewState) {
            case STATE_LIST:
                // The literals 1 and 2 used here equal STATE_HOME and STATE_LIST.
                viewState = 1;
                refreshView();
                break;
            case STATE_DETAIL:
                viewState = 2;
                refreshView();
                break;
            default:
                // On the home screen false is returned, so the callers fall through to the default
                // back behavior.
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The screen is redrawn once an animation this activity listens to has finished.
        refreshView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.day_main_cities_tab:
            // Sets the domestic tab and marks pendingRefresh. The overseas case below does this
            // only when the tab actually changes.
            if (viewState != 0) {
                currentTab = 0;
                pendingRefresh = true;
            }
            // updateTabs only moves the indicator and toggles the buttons; the screen contents are
            // redrawn on the next refreshView.
            updateTabs();
            break;
        case R.id.day_aboard_tab:
            if (currentTab != 1) {
                currentTab = 1;
                pendingRefresh = true;
            }
            updateTabs();
            break;
        default:
            break;
        }
    }

    /*
     * 这里的OnItemClick 是最主要的，数据处理，它返回的是一个城市的结构体
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityStruct resultStruct = null;
        try {
            // The grid is identified by its view id. A tap either finishes with a city or stores a
            // selection and descends one level.
            switch (parent.getId()) {
            case R.id.hot_city_grid:
                if (currentTab == 0) {
                    resultStruct = (CityStruct) hotCityAdapter.getCityList().get(position);
                    // A hot city with code "000000000" is returned only when HttpUtil reports a
                    // network. Otherwise a toast is shown and the break leaves the switch without
                    // finishing.
                    if (resultStruct.getCode().equals("000000000")) {
                        if (!HttpUtil.isNetworkAvailable(context)) {
                            Toast.makeText(context, "没有可用的网络，无法进行自动定位操作", Toast.LENGTH_SHORT)
                                    .show();
                            break; // 断网时点击不做反应
                        }
                    }
                } else if (1 == currentTab) {
                    // On the overseas tab the hot grid holds overseasAdapter, so the position
                    // indexes its list.
                    resultStruct = (CityStruct) overseasAdapter.getCityList().get(position);
                }
                finishWithCity(resultStruct);
                break;

            case R.id.day_city_grid: // 各省或直辖市
                // This grid is hidden on the overseas tab, so only domestic provinces set
                // selectedCity here.
                if (getCurrentTab() == 0) {
                    selectedCity = (CityStruct) provinceAdapter.getCityList().get(position);
                }
                viewState = STATE_LIST;
                refreshView();
                break;
            case R.id.day_select_abroad_grid:
                // The chosen country becomes selectedCity, and showCities then loads its cities
                // for the list screen.
                selectedCity = (CityStruct) abroadAdapter.getCityList().get(position);
                viewState = STATE_LIST;
                refreshView();
                break;
            case R.id.day_provinces_grid:
                // Overseas cities are leaf choices and finish the dialog at once.
                if (getCurrentTab() == 1) {
                    finishWithCity((CityStruct) cityAdapter.getCityList().get(position));
                }

                if (getCurrentTab() == 0) {
                    // On the domestic tab a tap on the list screen picks a county and opens the
                    // detail screen; a tap on the detail screen returns the district.
                    if (viewState == STATE_LIST) {
                        selectedSubCity = (CityStruct) countryAdapter.getCityList().get(position);
                        viewState = STATE_DETAIL;
                        refreshView();
                    } else if (viewState == STATE_DETAIL) {
                        // 只能选择县,区
                        finishWithCity((CityStruct) districtAdapter.getCityList().get(position));
                    }
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Label clicks jump straight to home or to the list for the current selectedCity.
        switch (v.getId()) {
        case R.id.day_country_label:
            viewState = STATE_HOME;
            refreshView();
            break;
        case R.id.day_city_label:
            viewState = STATE_LIST;
            refreshView();
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onKeyDown so that back is handled the same way when it arrives through this
        // callback.
        if (!handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 启动 UIBirthAreaSelectDlg
     * 
     * @param activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UIBirthAreaSelectDlg.class);
        // The caller receives the chosen city in onActivityResult, under request code 4097, in the
        // "city_struct" extra.
        activity.startActivityForResult(intent, 4097);
    }

    @Override
    protected void initSearchView() {
        // Builds the custom title with the search box. It assigns searchEdit, which handleBack
        // uses, and registers this activity as the text watcher that drives searchCities.
        customTitleView = LayoutInflater.from(this).inflate(R.layout.day_city_search_view, null);
        searchEdit = (EditText) customTitleView.findViewById(R.id.day_search_edit);
        searchEdit.addTextChangedListener(this);
        searchEdit.setHint(Html.fromHtml(getString(R.string.family_fortune_ui_find_by_city_hint)));
        // The back button in the title uses the base class's backClickListener.
        customTitleView.findViewById(R.id.btn_back).setOnClickListener(backClickListener);
    }

    /**
     * 配合TextWatcher属性 监听EditText的内容
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs a full database search on every edit, including the clearing done by handleBack.
        searchCities(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}

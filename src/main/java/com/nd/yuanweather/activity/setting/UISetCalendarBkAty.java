/*
 * Activity that lets the user browse calendar background skins in two tabs: an online list loaded
 * page by page, and a local list built from two built-in entries plus files found in the skin
 * directory. Tab clicks animate the indicator, and the grid's adapter is switched only when that
 * animation ends. setupData runs from onAttachedToWindow to build both adapters and pick the
 * starting tab. The loading and allLoaded flags are shared by loadPage and onScroll, so a page is
 * requested only when the grid reaches its end and no load is running. Item clicks open a detail
 * screen for a result, and onActivityResult uses the saved currItem to update install state in
 * both lists; picking a gallery image copies it into the skin directory and applies it.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.util.HttpUtil;
import com.nd.calendar.data.SkinConfig;
import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.DateParser;
import com.nd.calendar.util.PropertiesFile;
import com.nd.calendar.util.SkinStorage;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseActivity;
import com.nd.yuanweather.adapter.BkItemAdapter;
import com.nd.yuanweather.data.WeatherDataManager;
import com.nd.yuanweather.widget.TabIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Listens for its own tab clicks, grid scrolling and grid item clicks; initViews registers it for
 * all three.
 */
public class UISetCalendarBkAty extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener
{

    GridView gridView;
    private TabIndicatorView tabIndicator;
    
    /**
     * Indexed by tab index: slot 0 is the online tab button and slot 1 the local one. Each
     * button's tag holds its index, so onClick can read it back.
     */
    private View[] tabButtons = new View[2];
    private final int sortTabIndex = 0;
    private final int localTabIndex = 1;

    /**
     * sortAdapter and sortList belong to the online tab; setupData binds them with setData(...,
     * true), while the local pair gets false.
     */
    BkItemAdapter sortAdapter;
    private BkItemAdapter localAdapter;
    List<BkItemInfo> sortList;
    private List<BkItemInfo> localList;
    /**
     * refreshSkinList shows sortProgress for a reload from page 0, and loadPage shows
     * loadingProgress for every load; loadPage hides both when there is no network.
     */
    ProgressBar loadingProgress;
    ProgressBar sortProgress;
    LinearLayout loadingLayout;
    TextView statusText, hintText;
    private TextView tabTitle;
    /**
     * -1 means no tab has been chosen yet, and setupData then picks one by network state; a
     * restored state sets it before that.
     */
    int currentTab = -1;
    /**
     * Page number handed to loadPage; refreshSkinList resets it to 0 and loadMore passes it on
     * unchanged.
     */
    int currentPage = 0;
    /**
     * Set by loadPage before a request starts, so neither loadPage nor onScroll starts a second
     * one; showLocalTab clears it when a subscription is pending.
     */
    boolean loading = false;
    /**
     * showOnlineTab compares the online list size against this: with, say, 5 entries the loading
     * footer is hidden, and with 8 or more it is left as it was.
     */
    private final int pageSize = 8;
    /**
     * Position of the last clicked grid item, kept across recreation so onActivityResult looks up
     * the same entry; -1 until the first click.
     */
    private int currItem = -1;
    /**
     * Read only by onScroll, which stops requesting pages once it is true.
     */
    boolean allLoaded = false;
    SkinConfig skinConfig = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setcalendarbkmainlayout);
        // Views are looked up before the saved state is read; the lists and adapters are built
        // later in setupData, not here.
        initViews();

        // A restored currentTab stops setupData from choosing a tab by network state; getInt
        // without a default yields 0, the online tab, if the key is absent.
        if (savedInstanceState != null)
        {
            currItem = savedInstanceState.getInt("curr_item", currItem);
            currentTab = savedInstanceState.getInt("curr_select");
        }

        setPageName("SetCalendarBk");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tab0:
            case R.id.tab1:
                // The tag was set in initViews to the tab's index.
                int newTab = (Integer) v.getTag();
                currentTab = newTab;
                // The grid is not switched here: tabListener calls switchTab with currentTab when
                // the indicator animation ends.
                tabIndicator.setAnimationListener(tabListener);
                tabIndicator.moveTo(newTab);
                // The selected tab's button is disabled so it can't be clicked again; the other
                // stays enabled.
                for (int i = 0; i < tabButtons.length; i++) {
                    tabButtons[i].setEnabled(i != newTab);
                }
                break;
        }
    }

    private void initViews()
    {
        // Only looks up views and wires listeners; the tab methods attach the adapters later.
        gridView = (GridView) findViewById(R.id.skinList);
        tabButtons[sortTabIndex] = findViewById(R.id.tab0);
        tabButtons[localTabIndex] = findViewById(R.id.tab1);
        hintText = (TextView) findViewById(R.id.search_end);
        tabIndicator = (TabIndicatorView) findViewById(R.id.tabscroller);
        
        statusText = (TextView) findViewById(R.id.loadingText);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        sortProgress = (ProgressBar) findViewById(R.id.loadingPb);
        loadingProgress = (ProgressBar) findViewById(R.id.pageLoadingPb);

        gridView.setGravity(Gravity.CENTER);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        tabButtons[sortTabIndex].setTag(sortTabIndex);
        tabButtons[localTabIndex].setTag(localTabIndex);
        tabButtons[sortTabIndex].setOnClickListener(this);
        tabButtons[localTabIndex].setOnClickListener(this);
        skinConfig = WeatherDataManager.getInstance(this).getSkinConfig();
    }

    /**
     * Builds fresh, empty lists and adapters for both tabs, so any earlier contents are dropped.
     * It must run before any switchTab call, because both tab methods read these lists.
     */
    final void setupData()
    {
        sortList = new ArrayList<BkItemInfo>();
        Display display = this.getWindowManager().getDefaultDisplay();
        sortAdapter = new BkItemAdapter(this, display);
        sortAdapter.setData(sortList, true);

        localList = new ArrayList<BkItemInfo>();
        localAdapter = new BkItemAdapter(this, display);
        localAdapter.setData(localList, false);

        // With no restored tab, a reachable network starts on the online tab and forces a
        // first-page load. switchTab then calls refreshSkinList(false), which sees the list still
        // empty and calls loadPage again, but the loading flag makes that second call return at
        // once.
        if (currentTab == -1)
        {
            if (HttpUtil.isNetworkAvailable(this))
            {
                currentTab = sortTabIndex;
                refreshSkinList(true);
            }
            else
            {
                currentTab = localTabIndex;
                hintText.setText(R.string.skin_no_network);
                // showLocalTab hides this hint right away, but the text stays set, so
                // showOnlineTab shows it when the online tab is opened later.
                hintText.setVisibility(View.VISIBLE);
            }
        }
        // Runs for restored tabs too, so a restored online tab loads its first page through
        // refreshSkinList(false).
        switchTab(currentTab);
        tabIndicator.setCurrent(currentTab);
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setEnabled(i != currentTab);
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        // setupData runs here rather than in onCreate, so both lists are built only once the
        // window is attached.
        super.onAttachedToWindow();
        runOnUiThread(new Runnable(){

            public void run()
            {
                setupData();
            }});
    }

    /**
     * Reloads the online skin list from the first page when forced or when it
     * is still empty; otherwise just refreshes the grid.
     */
    private void refreshSkinList(boolean force)
    {
        // Example: returning to the online tab with 16 entries only redraws the grid, while with 0
        // entries it starts over at page 0.
        if (force || sortList == null || sortList.isEmpty())
        {
            sortProgress.setVisibility(View.VISIBLE);
            currentPage = 0;
            loadPage(currentPage);
        }
        else
        {
            sortAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onScroll calls this when the last item is visible; it passes currentPage as it stands.
     */
    private void loadMore()
    {
        loadPage(currentPage);
    }

    private void loadPage(int page)
    {
        // Drops the call while a load is running, so repeated scroll events can't stack requests.
        if (loading)
        {
            return;
        }
        // Negative page numbers are clamped to 0.
        if (page < 0)
        {
            page = 0;
        }
        // Without a network nothing is requested and loading stays false, so a later scroll or
        // refresh can try again; the footer shows the retry text.
        if (!HttpUtil.isNetworkAvailable(getApplicationContext()))
        {
            statusText.setText(R.string.retry);
            statusText.setCompoundDrawables(null, null, null, null);
            loadingProgress.setVisibility(View.GONE);
            sortProgress.setVisibility(View.GONE);
            Toast.makeText(this, R.string.skin_no_network, Toast.LENGTH_SHORT).show();
        }
        else
        {
            loading = true;
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            statusText.setCompoundDrawables(null, null, null, null);
            statusText.setText(R.string.loading);
            // The subscription is kept in loadSubscription, which showLocalTab and onDestroy check
            // for null before calling c on it.
            loadSubscription = loadSkinList(page).a(new SkinListLoadedAction(this), new SkinListErrorAction(this));
        }
    }

    /**
     * Rebuilds the local list: clears it, adds two built-in entries, appends files from the skin
     * directory, fills in any missing sizes, then redraws.
     */
    private void addDefaultSkins()
    {
        Date instDate = new Date(112, 9, 12);
        localList.clear();
        BkItemInfo skinInfo = new BkItemInfo();
        // Built-in entries are flagged true, and the local branch of onActivityResult ignores
        // entries with that flag.
        skinInfo.setM_bFlag(true);
        skinInfo.setAuthor("示例工作室");
        skinInfo.setPublishDate(instDate);
        skinInfo.setRating(5.0f);
        // The path is a short name rather than a file path, and the size is set here, so
        // fillSkinSizes never measures this entry.
        skinInfo.setM_strPath("bk");
        skinInfo.setSkinSize(26 * 1024);
        localList.add(skinInfo);

        BkItemInfo skinInfoApp = new BkItemInfo();
        skinInfoApp.setM_bFlag(true);
        skinInfoApp.setAuthor("示例工作室");
        skinInfoApp.setPublishDate(instDate);
        skinInfoApp.setRating(5.0f);
        skinInfoApp.setSkinSize(29 * 1024);
        skinInfoApp.setM_strPath("one");
        localList.add(skinInfoApp);
        // An empty skin directory path skips scanning, leaving only the two built-in entries.
        String dir = SkinStorage.getSkinDir();
        if (!TextUtils.isEmpty(dir))
        {
            scanLocalSkins(new StringBuilder(dir).append(File.separator).toString());
        }
        fillSkinSizes(localList);
        localAdapter.notifyDataSetChanged();
    }

    private void fillSkinSizes(List<BkItemInfo> proList)
    {
        for (BkItemInfo skin : proList)
        {
            // Sizes above 0 are kept; otherwise the file length, a long, is cast to int.
            if (skin.getSkinSize() <= 0)
            {
                skin.setSkinSize((int) fileSize(skin));
            }
        }
    }

    /**
     * Treats the entry's path as a file path; File.length returns 0 for a file that does not
     * exist.
     */
    private long fileSize(BkItemInfo skin)
    {
        File file = new File(skin.getM_strPath());
        return file.length();
    }

    /**
     * Scans a directory for skin files and adds them to the local list.
     *
     * @param dir
     */
    private void scanLocalSkins(String dir)
    {
        File pFile = new File(dir);
        File[] mFiles = pFile.listFiles();
        // listFiles returns null when the path is not a readable directory, and the list is then
        // left unchanged.
        if (mFiles != null)
        {
            for (int i = 0; i < mFiles.length; i++)
            {
                // Skips subdirectories and the .properties side files written next to skins, so
                // every other file becomes one local entry flagged false.
                if (!mFiles[i].isDirectory() && !mFiles[i].getName().endsWith(".properties"))
                {
                    BkItemInfo skinInfo = new BkItemInfo();
                    skinInfo.setM_bFlag(false);
                    skinInfo.setM_strPath(mFiles[i].getPath());
                    readSkinProperties(skinInfo);
                    // When no name was read, the generic skin string is used.
                    if (TextUtils.isEmpty(skinInfo.getM_strName()))
                    {
                        skinInfo.setM_strName(getString(R.string.skin));
                    }
                    localList.add(skinInfo);
                }
            }
        }
    }

    /**
     * Stores the entry's name, author, date, size and rating in a side file named after its path
     * plus .properties, so a/b.jpg gives a/b.jpg.properties. Any exception is ignored.
     */
    private void writeSkinProperties(BkItemInfo skinInfo)
    {
        String proName = new StringBuilder(String.valueOf(skinInfo.getM_strPath())).append(".properties").toString();
        try
        {
            PropertiesFile properties = new PropertiesFile(proName);
            properties.setProperty("bkname", skinInfo.getM_strName());
            properties.setProperty("author", skinInfo.getAuthor());
            properties.setProperty("publishdate", CommonUtils.formatDateTime(skinInfo.getPublishDate()));
            properties.setProperty("bksize", String.valueOf(skinInfo.getSkinSize()));
            properties.setProperty("rate", String.valueOf(skinInfo.getRating()));
            properties.save();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reads the same keys back in the same order. An exception at any key, such as a missing or
     * non-numeric size, leaves that field and every later one unset but keeps the earlier ones.
     */
    private void readSkinProperties(BkItemInfo skinInfo)
    {
        String proName = new StringBuilder(String.valueOf(skinInfo.getM_strPath())).append(".properties").toString();
        try
        {
            PropertiesFile properties = new PropertiesFile(proName);
            skinInfo.setM_strName(properties.getProperty("bkname"));
            skinInfo.setAuthor(properties.getProperty("author"));
            skinInfo.setPublishDate(DateParser.parse(properties.getProperty("publishdate")));
            skinInfo.setSkinSize(Integer.valueOf(properties.getProperty("bksize")));
            skinInfo.setRating(Float.valueOf(properties.getProperty("rate")));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Passes the path to skinHelper and then calls refreshSkin; it returns true whatever they do.
     */
    public boolean applySkin(String skinPath, boolean isLocal)
    {
        skinHelper.setSkin(skinPath, isLocal);
        refreshSkin();
        return true;
    }

    /**
     * Shows the online tab or the local tab.
     *
     * @param newTab
     */
    private void switchTab(int newTab)
    {
        // Any index other than 0 shows the local tab.
        if (newTab == sortTabIndex)
        {
            showOnlineTab();
        }
        else
        {
            showLocalTab();
        }
    }

    private void showOnlineTab()
    {
        currentTab = sortTabIndex;
        gridView.setAdapter(sortAdapter);
        // With fewer than pageSize entries the loading footer is hidden; refreshSkinList then
        // loads page 0 if the list is empty, or only redraws the grid.
        if (sortList.size() < pageSize)
        {
            loadingLayout.setVisibility(View.GONE);
        }
        refreshSkinList(false);
        tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_ic_earth, 0, 0);
        tabTitle.setText(R.string.skin_shop);
        // The hint reappears only if it holds text, such as the no-network message set in
        // setupData.
        if (!TextUtils.isEmpty(hintText.getText().toString()))
        {
            hintText.setVisibility(View.VISIBLE);
        }
        else
        {
            hintText.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        // Both tab methods use tabTitle to set their icon and title.
        tabTitle = (TextView)titleBar.findViewById(R.id.titleText);
    }

    private void showLocalTab()
    {
        // A pending online load gets a call to c and the loading flag is cleared, so returning to
        // the online tab can start a new load.
        if (loadSubscription != null)
        {
            loadSubscription.c();
            loading = false;
        }
        currentTab = localTabIndex;
        gridView.setAdapter(localAdapter);
        loadingLayout.setVisibility(View.GONE);
        sortProgress.setVisibility(View.GONE);
        // The local list is built on the first visit, and again whenever it has become empty.
        if (localList.isEmpty())
        {
            addDefaultSkins();
        }
        tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.app_ic_folder, 0, 0);
        tabTitle.setText(R.string.skin_local);
        hintText.setVisibility(View.GONE);
    }

    /**
     * Fills in the local path of installed skins that have none yet, when the
     * skin file exists in the skin directory.
     *
     * @param listInstalled
     */
    private void resolveSkinPaths(List<BkItemInfo> listInstalled)
    {
        for (BkItemInfo skin : listInstalled)
        {
            if (!skin.isSetuped()
                    || !TextUtils.isEmpty(skin.getM_strPath()))
            {
                continue;
            }
            File file = skinFile(skin);
            if (file.exists())
            {
                skin.setM_strPath(file.toString());
            }
        }
    }

    /**
     * Maps the last name in the skin URL to a file of that name in the skin directory, so a URL
     * ending in blue.zip gives blue.zip in that directory; any exception yields null.
     */
    private File skinFile(BkItemInfo skin)
    {
        try
        {
            String skinUrl = skin.getSkinUrl();
            File file = new File(skinUrl);
            String dir = SkinStorage.getSkinDir();
            return new File(dir, file.getName());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Case-insensitive linear search by path that returns the first match or -1.
     */
    private int indexOfPath(List<BkItemInfo> list, String path)
    {
        final int count = list.size();
        for (int i = 0; i < count; i++)
        {
            if (list.get(i).getM_strPath().equalsIgnoreCase(path))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Flips the setup flag of skins whose flag equals isSetup but whose skin
     * file existence does not match it.
     *
     * @param list
     * @param isSetup
     */
    private void syncSetupState(List<BkItemInfo> list, boolean isSetup)
    {
        for (BkItemInfo skin : list)
        {
            // Example with isSetup true: an installed entry whose file is gone is marked not
            // installed, while an installed entry whose file exists, or any uninstalled entry, is
            // left alone.
            if (skin.isSetuped() != isSetup || skinFile(skin).exists() == isSetup)
            {
                continue;
            }
            skin.setSetuped(!isSetup);
        }
    }

    /**
     * Copies the fields one by one into a new entry, so later changes to the passed entry don't
     * reach the local list.
     */
    private void addLocalCopy(BkItemInfo keySkin)
    {
        // An empty local list is left empty, because showLocalTab fills an empty list from disk on
        // its next visit.
        if (!localList.isEmpty())
        {
            BkItemInfo skin = new BkItemInfo();
            skin.setAuthor(keySkin.getAuthor());
            skin.setM_bFlag(keySkin.isM_bFlag());
            skin.setM_strName(keySkin.getM_strName());
            skin.setM_strPath(keySkin.getM_strPath());
            skin.setSkinName(keySkin.getSkinName());
            skin.setDetailInfo(keySkin.getDetailInfo());
            skin.setPreviewUrl(keySkin.getPreviewUrl());
            skin.setSetuped(keySkin.isSetuped());
            skin.setSkinUrl(keySkin.getSkinUrl());
            skin.setSkinId(keySkin.getSkinId());
            skin.setSkinSize(keySkin.getSkinSize());
            skin.setPublishDate(keySkin.getPublishDate());
            localList.add(skin);
            if (currentTab == localTabIndex)
            {
                localAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds a gallery-picked image as a local entry that is flagged false, not installed, sized
     * from its file and dated now. Its side properties file is written so a later scan of the skin
     * directory can restore these fields.
     */
    private void addPickedSkin(String path)
    {
        BkItemInfo skinInfo = new BkItemInfo();
        skinInfo.setAuthor("");
        skinInfo.setM_bFlag(false);
        skinInfo.setM_strName(getString(2131363198));
        skinInfo.setM_strPath(path);
        skinInfo.setSkinName("");
        skinInfo.setDetailInfo("");
        skinInfo.setPreviewUrl("");
        skinInfo.setSetuped(false);
        skinInfo.setSkinUrl("");
        skinInfo.setSkinSize((int) fileSize(skinInfo));
        skinInfo.setPublishDate(System.currentTimeMillis());
        skinInfo.setRating(4.5f);
        writeSkinProperties(skinInfo);
        localList.add(skinInfo);
        localAdapter.notifyDataSetChanged();
    }

    private b.a_2<List<BkItemInfo>> loadSkinList(int currentPage)
    {
        // Builds the request for one page from a SkinListOnSubscribe given this activity and the
        // page number.
        return b.a_2.a(new SkinListOnSubscribe(this, currentPage)).a(b.a.b.a_2.a()).b(b.h.n.b());
    }

    private b.l loadSubscription;

    /**
     * Executed in UI-thread.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any exception in either branch is caught and printed, so the steps before the failing
        // one keep their effect.
        try
        {
            switch (requestCode)
            {
                case 3:// 选择从本地相册选图片修改背景
                    if (resultCode == Activity.RESULT_OK)
                    {
                        Uri uri = intent.getData();
                        // 是文件还是相册
                        File file = new File(uri.getPath());
                        String path = "";
                        String name = "";
                        // 存放位置
                        String dir = SkinStorage.getSdcardDir();
                        if (file.exists())
                        {
                            path = file.getPath();
                            name = file.getName();
                        }
                        else
                        {
                            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                            try
                            {
                                cursor.moveToFirst();
                                // 图片路径
                                path = cursor.getString(1);
                                // 图片名称
                                name = cursor.getString(3);
                            }
                            finally
                            {
                                cursor.close();
                            }
                        }
                        // An empty sdcard directory skips the copy. Otherwise dir is reused as the
                        // target path in the skin directory, keeping the picked file's name.
                        if (!dir.equalsIgnoreCase(""))
                        {
                            dir = new StringBuilder(String.valueOf(SkinStorage.getSkinDir())).append(File.separator).append(name).toString();
                            // Only a successful copy applies the skin and adds it to the local
                            // list.
                            if (SkinStorage.copyFile(path, dir))
                            {
                                applySkin(dir, true);
                                addPickedSkin(dir);
                            }
                        }
                    }
                break;
                case 10003: // Return from skin-detail-activity.
                    if (intent != null && resultCode == Activity.RESULT_OK)
                    {
                        BkItemInfo pickedSkin = (BkItemInfo) intent.getSerializableExtra("bk_info");
                        if (pickedSkin != null )
                        {
                            // is_sort selects the list that currItem is looked up in; onItemClick
                            // sends the same key.
                            boolean fromOnline = intent.getBooleanExtra("is_sort", false);
                            if (fromOnline)
                            {
                                if (currItem < sortList.size())
                                {
                                    BkItemInfo skin = sortList.get(currItem);
                                    // Compares the online entry's state with the returned one. A
                                    // newly uninstalled skin has its local entry with the same
                                    // path removed, a newly installed one is copied into the local
                                    // list, and an unchanged state breaks out with nothing to
                                    // redraw.
                                    if (skin.isSetuped())
                                    {
                                        if (pickedSkin.isSetuped())
                                        {
                                            break;
                                        }
                                        skin.setSetuped(false);
                                        removeLocalSkin(skin.getM_strPath());
                                    }
                                    else
                                    {
                                        if (!pickedSkin.isSetuped())
                                        {
                                            break;
                                        }
                                        skin.setSetuped(true);
                                        // The returned path is stored before the copy is made, so
                                        // the online entry and its local copy share it and
                                        // removeLocalSkin can later find the copy by path.
                                        skin.setM_strPath(pickedSkin.getM_strPath());
                                        addLocalCopy(pickedSkin);
                                    }
                                    if (currentTab == sortTabIndex && sortAdapter != null)
                                    {
                                        sortAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else if (!pickedSkin.isM_bFlag())
                            {
                                if ( currItem < localList.size() )
                                {
                                BkItemInfo localSkin = localList.get(currItem);
                                // An uninstall removes the local entry, and syncSetupState then
                                // marks any installed online entry whose file is gone as not
                                // installed.
                                if (!pickedSkin.isSetuped())
                                {
                                    localSkin.setSetuped(false);
                                    removeLocalSkin(localSkin.getM_strPath());
                                    syncSetupState(sortList, true);
                                }
                                if (currentTab == localTabIndex && localAdapter != null)
                                {
                                    localAdapter.notifyDataSetChanged();
                                }
                                }
                            }
                        }
                    }
                break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        // A pending load gets a call to c before the local adapter is released; releaseAdapter
        // ignores any exception from release.
        if (loadSubscription != null)
        {
            loadSubscription.c();
        }
        releaseAdapter();
        super.onDestroy();
    }

    private void releaseAdapter()
    {
        try
        {
            if (localAdapter != null)
            {
                localAdapter.release();
            }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int position, long arg3)
    {
        switch (list.getId())
        {
            case R.id.skinList:
                currItem = position;
                Intent introIntent = new Intent(this, UICalendarBkIntroAty.class);
                // Records the position and which list it belongs to; request code 10003 routes the
                // answer back to onActivityResult.
                boolean isSort = currentTab == sortTabIndex ? true : false;
                BkItemInfo bkinfo = isSort ? sortList.get(position) : localList.get(position);
                introIntent.putExtra("bk_info", bkinfo);
                // false is local 
                introIntent.putExtra("is_sort", isSort);
                // Starts the detail screen only when CommonUtils.isActivityMissing reports that
                // the intent can be handled.
                if (!CommonUtils.isActivityMissing(this, introIntent))
                {
                    startActivityForResult(introIntent, 10003);
                }

            break;
        }
    }

    @Override
    public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Requests a page only on the online tab, with more than 4 items, when the last item is
        // visible and no load is running or finished; for example first 4, visible 4, total 8
        // calls loadMore.
        if (currentTab == sortTabIndex && totalItemCount > 4
                && firstVisibleItem + visibleItemCount == totalItemCount && !allLoaded && !loading)
        {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the clicked position and tab so onCreate can restore them after recreation.
        outState.putInt("curr_item", currItem);
        outState.putInt("curr_select", currentTab);
    }

    private void removeLocalSkin(String path)
    {
        // Removes only the first local entry whose path matches, ignoring case; with no match the
        // list is left as is.
        int index = indexOfPath(localList, path);
        if (index >= 0)
        {
            localList.remove(index);
        }
    }

    /**
     * onClick sets this listener before each move, so the grid and title change only after the
     * indicator finishes, by which time currentTab already holds the new index.
     */
    private Animation.AnimationListener tabListener = new Animation.AnimationListener(){

        public void onAnimationEnd(Animation animation)
        {
            switchTab(currentTab);
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

        public void onAnimationStart(Animation animation)
        {
        }};

    @Override
    public boolean onCreateOptionsMenu(Menu item)
    {
        getSherlock().getMenuInflater().inflate(R.menu.setcalendarbkoption, item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        switch (item.getItemId())
        {
            // On the local tab the refresh item opens the gallery picker with request code 3; on
            // the online tab it forces a reload from page 0.
            case R.id.menuRefresh:
                if (currentTab == localTabIndex)
                {
                    // 选取本地图片作为皮肤
                    if (!TextUtils.isEmpty(SkinStorage.getSdcardDir()))
                    {
                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 3);
                        }
                        catch (Exception e)
                        {
                            Toast.makeText(this, R.string.no_gallery_hint, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.no_sdcard_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    refreshSkinList(true);
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

}

/*
 * Lists the pictures in the calendar background folder as the installed tab of
 * SetCalendarBkActivity, keeping the activity's setupList and setupAdapter as the shared state.
 * reload empties the list and calls loadNextPage, which reads the folder only while the list is
 * empty, so the whole folder forms one page. readItem turns each picture into an item, taking
 * name, author and rating from the companion ".properties" file when it has them. Clicking an item
 * opens UICalendarBkIntroAty with it.
 */
package com.nd.yuanweather.activity.setting;

import android.text.TextUtils;
import android.view.View;

import com.ralrazo.CommData.BkItemInfo;
import com.nd.calendar.common.FileHelper;
import com.nd.calendar.util.PropertyFile;

import java.io.File;

/**
 * The installed tab: the pictures in the calendar background folder, each described by the
 * ".properties" file that SetCalendarBkActivity writes beside it.
 */
class SetupPresenter implements BkListView {
    final SetCalendarBkActivity activity;

    SetupPresenter(SetCalendarBkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void reload() {
        // Clearing must come first: loadNextPage returns early while the list holds items, so
        // without it a reload would keep the old entries and read nothing.
        activity.setupList.clear();
        loadNextPage();
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void bindView() {
        // Drops any listener left on the shared grid, so scrolling this tab never asks for more
        // pages.
        activity.gridView.setOnScrollListener(null);
        activity.gridView.setAdapter(activity.setupAdapter);
        activity.emptyView.setVisibility(View.GONE);
    }

    /**
     * Lists the folder once; a list that already holds items is kept.
     */
    @Override
    public void loadNextPage() {
        String dir = FileHelper.getCalendarUiBkDir();
        // An empty or null folder path gives no items, and the adapter is not notified either.
        if (!activity.setupList.isEmpty() || TextUtils.isEmpty(dir)) {
            return;
        }
        // listFiles gives null when the path is not a readable directory; the list then stays
        // empty, but the adapter is still notified.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders and the description files are skipped, so "a.jpg" and
                // "a.jpg.properties" give one item.
                if (file.isFile() && !file.getName().endsWith(".properties")) {
                    activity.setupList.add(readItem(file));
                }
            }
        }
        notifyDataChanged();
    }

    private BkItemInfo readItem(File file) {
        BkItemInfo item = new BkItemInfo();
        item.setM_bFlag(false);
        item.setM_strPath(file.getAbsolutePath());
        item.setM_strName(file.getName());
        item.setSkinUrl("");
        item.setPreviewUrl("");
        item.setSkinSize((int) file.length());
        item.setSetuped(true);
        // A failure is printed, and the item keeps whatever was set before it. For example, a rate
        // of "x" fails in parseFloat after bkname and author were already applied.
        try {
            PropertyFile properties = new PropertyFile(file.getAbsolutePath() + ".properties");
            String name = properties.getProperty("bkname");
            if (!TextUtils.isEmpty(name)) {
                item.setM_strName(name);
            }
            item.setAuthor(properties.getProperty("author"));
            String rate = properties.getProperty("rate");
            if (!TextUtils.isEmpty(rate)) {
                item.setRating(Float.parseFloat(rate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public void notifyDataChanged() {
        activity.setupAdapter.notifyDataSetChanged();
    }

    @Override
    public BkItemInfo getItemAt(int position) {
        return activity.setupList.get(position);
    }

    @Override
    public void onItemClick(int position) {
        UICalendarBkIntroAty.start(activity, getItemAt(position), false);
    }
}

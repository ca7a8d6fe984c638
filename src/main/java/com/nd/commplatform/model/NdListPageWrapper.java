/*
 * Stores page results by page index and maps a flat item position to the page and offset that hold
 * it. onPageLoaded records each result, resets the store when the reported total changes, and
 * notifies the listener, which NdListAdapter uses to create or refresh its ListView adapter. The
 * loaded count is derived from the number of valid pages times the page size. Subclasses only
 * define how to read a total, an index, emptiness and an item from a result.
 */
package com.nd.commplatform.model;

import android.util.SparseArray;
import android.widget.ListView;

public abstract class NdListPageWrapper<K, V> {

	private OnListPageUpdateListener pageListener;

	public static interface OnListPageUpdateListener {

		void onPageUpdated(int pageIndex);

		void onPageStateChanged(int loadedItemCount,
				boolean amountUpdated);
	}

	public final void setPageListener(OnListPageUpdateListener pageListener) {

		this.pageListener = pageListener;
	}

	public final int onPageLoaded(int errorCode, K pageKey) {

		// Results without a key, or with a negative page index, are ignored and return -1.
		if (null == pageKey) {
			return -1;
		}
		
		boolean amountUpdated = false;
		int pageIndex = getPageIndex(pageKey);
		
		if (pageIndex < 0) {
			return -1;
		}
		
		// A failed load with no items drops the page's record and notifies no listener.
		if (errorCode != 0 && isEmpty(pageKey)) {
			updateRecord(pageIndex, NdListItemState.INVALID);
		} else {
			int totalCount = getTotalCount(pageKey);
			// A negative total is treated as 0, so a result without one still counts as loaded.
			if (totalCount < 0) {
				totalCount = 0;
			}

			boolean pageUpdated;
			// A changed total makes earlier pages stale, so they are cleared before this page is
			// recorded; e.g. a total going from 25 to 30 discards all loaded pages.
			if (totalCount != this.totalCount) {
				clearPages();
				this.totalCount = totalCount;
				amountUpdated = true;
				pageUpdated = addRecord(pageIndex, NdListItemState.VALID, pageKey);
			} else {

				pageUpdated = addRecord(pageIndex, NdListItemState.VALID, pageKey);
			}

			if (pageListener != null) {
				if (pageUpdated) {
					pageListener.onPageUpdated(pageIndex);
				}
				pageListener.onPageStateChanged(getLoadedItemCount(),
						amountUpdated);
			}
			return this.totalCount;
		}

		return -1;
	}

	public final void setPagePending(int pageIndex) {

		putRecord(pageIndex, NdListItemState.PENDING, null);
	}

	private PageRecords<K> putRecord(int pageIndex, NdListItemState state,
			K pageKey) {

		PageRecords<K> ret = new PageRecords<K>();
		ret.state = state;
		ret.key = pageKey;

		pageRecords.put(pageIndex, ret);

		return ret;
	}

	protected abstract int getTotalCount(K pageResult);

	public abstract V getItem(K pageResult, int offsetInPage);

	protected abstract boolean isEmpty(K pageResult);

	protected abstract int getPageIndex(K pageResult);

	/**
	 * -1 until a page is loaded and again after clearPages; NdListAdapter reads it as nothing
	 * loaded yet.
	 */
	private int totalCount = -1;

	/**
	 * Number of pages currently VALID, not a number of items.
	 */
	private int itemCount = 0;

	public static class PageRecords<K> {
		public NdListItemState state;

		public K key;

		public PageRecords() {

			state = NdListItemState.INVALID;
		}
	}

	private SparseArray<PageRecords<K>> pageRecords;

	public final void clearPages() {

		pageRecords.clear();

		totalCount = -1;
		itemCount = 0;
	}

	{
		pageRecords = new SparseArray<PageRecords<K>>();
	}

	private int pageSize = 10;

	public final V getItem(int indexOfAll) {

		V ret = null;

		int pageIndex = getPageOf(indexOfAll);
		int offsetInPage = getOffsetInPage(indexOfAll);

		if (pageIndex >= 0 && offsetInPage >= 0) {

			PageRecords<K> pageRecord = pageRecords.get(pageIndex);
			if (pageRecord != null && pageRecord.state == NdListItemState.VALID) {

				ret = getItem(pageRecord.key, offsetInPage);
			}
		}
		return ret;
	}

	public final int getTotalCount() {

		return totalCount;
	}

	public final int getLoadedItemCount() {

		// E.g. 3 valid pages of 10 with a total of 25 gives 30, clamped to 25. With a total of -1
		// the result ends at 0.
		int loadedItemCount = itemCount * pageSize;

		if (loadedItemCount > totalCount) {
			loadedItemCount = totalCount;
		}

		loadedItemCount = loadedItemCount < 0 ? 0 : loadedItemCount;

		return loadedItemCount;

	}

	public final boolean isFullyLoaded() {

		return getLoadedItemCount() == totalCount;
	}

	public final int getLoadedPageCount() {

		// Returns the next page index to load, e.g. 20 of 25 loaded gives 2. It returns -1 when
		// everything is loaded, including when the total is 0.
		return isFullyLoaded() ? -1 : (getLoadedItemCount() / pageSize);
	}

	private boolean addRecord(int pageIndex, NdListItemState state, K pageKey) {

		PageRecords<K> last = pageRecords.get(pageIndex);
		// The loaded count grows only when a page becomes VALID from another state, so reloading a
		// page does not count it twice.
		boolean wasValid = last != null && NdListItemState.VALID == last.state;

		PageRecords<K> items = putRecord(pageIndex, state, pageKey);

		if (NdListItemState.VALID == items.state && !wasValid) {
			itemCount++;
		}

		boolean changed = NdListItemState.VALID == items.state;

		return changed;
	}

	public final void attachView(int pageIndex, final ListView listView) {
	}

	/**
	 * Invalidates or removes the record of a page; returns true when a
	 * loaded page was dropped from the loaded count.
	 * 
	 * @param pageIndex
	 */
	private boolean updateRecord(int pageIndex, NdListItemState state) {

		boolean changed = false;
		PageRecords<K> items = pageRecords.get(pageIndex);

		if (items != null) {
			NdListItemState lastState = items.state;

			// INVALID_PENDING keeps the record without its key and INVALID removes it. Either way,
			// a page that was VALID leaves the loaded count.
			if (state == NdListItemState.INVALID_PENDING) {
				items.key = null;
				items.state = state;

			} else if (state == NdListItemState.INVALID) {
				pageRecords.remove(pageIndex);
			}

			if (lastState == NdListItemState.VALID && itemCount > 0) {
				itemCount--;
				changed = true;
			}
		}

		return changed;
	}

	public final PageRecords<K> getRecords(int pageIndex) {

		return pageRecords.get(pageIndex);
	}

	public final int getPageSize() {

		return pageSize;
	}

	public final int getPageOf(int indexOfAll) {

		// E.g. item 23 with page size 10 is on page 2 at offset 3; negative indexes give -1 for
		// both.
		return indexOfAll < 0 ? -1 : (indexOfAll / pageSize);
	}

	public final int getOffsetInPage(int indexOfAll) {

		return indexOfAll < 0 ? -1 : (indexOfAll % pageSize);
	}
}

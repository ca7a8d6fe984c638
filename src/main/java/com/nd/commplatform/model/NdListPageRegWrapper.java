/*
 * Page wrapper for NdPageList results: items come from the page's item list, the total from the
 * result, and the page index from its pagination.
 */
package com.nd.commplatform.model;

import com.nd.commplatform.entry.NdPageList;

import java.util.List;

public class NdListPageRegWrapper<T> extends NdListPageWrapper<NdPageList<T>, T> {

	@Override
	public T getItem(NdPageList<T> feedPageResult, int offsetInPage) {

		T t = null;
		if (feedPageResult != null) {

			List<T> feedList = feedPageResult.getItems();

			// Offsets past the end of the list give null instead of throwing.
			if (feedList != null && feedList.size() > offsetInPage) {
				t = feedList.get(offsetInPage);
			}
		}

		return t;
	}

	@Override
	protected int getTotalCount(NdPageList<T> pageResult) {

		return pageResult == null ? -1 : pageResult.getTotalCount();
	}

	@Override
	protected int getPageIndex(NdPageList<T> pageResult) {

		// Converts the one-based page number to the zero-based index, e.g. page 1 becomes 0.
		return pageResult.getPagination().getPage() - 1;
	}

	@Override
	protected boolean isEmpty(NdPageList<T> pageResult) {
		return pageResult.getItems() == null;
	}
}

/*
 * Drives a paged ListView. refresh clears the page store and asks the view wrapper to load page 0,
 * and each result comes back through onLoadComplete, which hands it to the page wrapper. The page
 * wrapper then calls back onPageUpdated and onPageStateChanged: the ArrayAdapter is created on the
 * first result and only notified after that. Rows, the empty and loading view, the footer and the
 * header all come from the wrapper interfaces, and this class only decides when they are added,
 * refreshed or removed. Further pages load when the footer is clicked or the list is scrolled to
 * its end.
 */
package com.nd.commplatform.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.util.HttpToast;

public class NdListAdapter<K, V> implements View.OnClickListener,
    NdListPageWrapper.OnListPageUpdateListener {

    ListView listView;

    Context context;

    NdListViewChoiceMode<V> choiceMode;

    /**
     * Created on the first page state change and null until then, so notifyDataChanged does
     * nothing before the first load.
     */
    private ArrayAdapter<V> adapter;

    boolean inited = false;

    boolean enabled = true;

    /**
     * Set while a page requested through the footer is loading. The footer click ignores taps
     * until onLoadComplete clears it.
     */
    boolean loading = false;

    View footerView;

    /**
     * Whether the footer is currently in the list. It is removed when no pages remain and re-added
     * by ensureFooterView on the next load.
     */
    boolean footerAttached = false;

    private View headerView;

    private NdListViewHeaderWrapper headerWrapper;

    private View emptyView;

    NdListViewWrapper<V> viewWrapper;

    NdListPageWrapper<K, V> pageWrapper;

    public void init(Context context, ListView listView,
        final NdListViewWrapper<V> viewWrapper,
        final NdListPageWrapper<K, V> pageWrapper) {

        this.context = context;

        this.listView = listView;

        this.viewWrapper = viewWrapper;

        this.pageWrapper = pageWrapper;

        // Registers this adapter so that page results stored in pageWrapper call back
        // onPageUpdated and onPageStateChanged.
        this.pageWrapper.setPageListener(this);

        // Adds nothing unless setHeaderWrapper was called before init; onLoadComplete tries again.
        ensureHeaderView();

    }

    public void setHeaderWrapper(NdListViewHeaderWrapper headerWrapper) {

        this.headerWrapper = headerWrapper;
    }

    public void refresh() {
        setupViews();

        // setupViews has just cleared the pages, so the total is -1: showLoadingView shows the
        // loading state and hasMorePages reports true.
        showLoadingView();
        updateFooter();
        notifyDataChanged();
    }

    private void attachScrollListener() {

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView v, int firstVisibleItem,
                int visibleItemCount, int totalCount) {
                // reaching the end of the list loads the next page through the footer
                if (totalCount != 0
                    && (firstVisibleItem + visibleItemCount >= totalCount)
                    && footerView != null && footerAttached) {
                    // totalCount here also counts header and footer rows. The footer's click
                    // handler does the actual load and skips it while one is running, so repeated
                    // scroll events do not stack up requests.
                    if (hasMorePages()) {
                        footerView.performClick();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0,
                int scrollState) {}
        });
    }

    public final void ensureEmptyView() {

        // Built only once. The wrapper may return null, in which case no empty view is installed
        // and later empty and loading updates are skipped.
        if (emptyView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            emptyView = viewWrapper.createEmptyView(layoutInflater);

            if (emptyView != null) {
                showLoadingView();

                // The empty view is wrapped in a full-size RelativeLayout that is added to the
                // list's parent, which therefore must be a ViewGroup. setEmptyView then lets the
                // ListView show it only while the adapter is empty, and it starts GONE until the
                // ListView decides.
                RelativeLayout frameLayout = new RelativeLayout(
                    listView.getContext());
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT);
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.FILL_PARENT,
                    android.view.ViewGroup.LayoutParams.FILL_PARENT);
                emptyView.setLayoutParams(childParams);
                frameLayout.addView(emptyView);

                ((ViewGroup) listView.getParent()).addView(frameLayout);
                listView.setEmptyView(frameLayout);
            }
        }
    }

    private void ensureHeaderView() {

        if (headerWrapper != null && headerView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            headerView = headerWrapper.createHeaderView(layoutInflater);
            // the header can only be added while no adapter is set
            if (listView.getAdapter() == null && headerView != null) {
                listView.addHeaderView(headerView, null, false);
            }
        }
    }

    private void ensureFooterView() {

        // The first call inflates and adds the footer and gives it a click handler that requests
        // the next unloaded page. Later calls only re-add a footer that updateFooter removed.
        if (footerView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            footerView = viewWrapper.createFooterView(layoutInflater);
            listView.addFooterView(footerView);

            footerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    if (!loading) {
                        // The next page index is the loaded item count divided by the page size,
                        // e.g. 20 loaded items with page size 10 request page 2. -1 means
                        // everything is loaded, so nothing is requested.
                        int pageIndex = pageWrapper.getLoadedPageCount();

                        if (pageIndex >= 0) {
                            viewWrapper.loadPage(pageIndex);
                            setLoading(true);
                        }
                    }
                }
            });

            footerAttached = true;
        }

        if (!footerAttached) {
            listView.addFooterView(footerView);

            footerAttached = true;
        }
    }

    private void updateEmptyView(int ndErrorCode) {

        if (viewWrapper == null || emptyView == null) {
            return;
        }

        int totalCount = pageWrapper.getTotalCount();
        // A total of 0 means the load finished with no items, so the wrapper shows its empty state
        // with the error code, which may be 0.
        if (totalCount == 0) {
            viewWrapper.updateEmptyView(emptyView, ndErrorCode);
        }
        // on an error before anything was loaded, show the error state as well
        else if (ndErrorCode != 0 && -1 == totalCount) {
            viewWrapper.updateEmptyView(emptyView, ndErrorCode);
        }
    }

    private void showLoadingView() {

        // only show loading while nothing has been loaded yet
        if (viewWrapper != null && emptyView != null
            && -1 == pageWrapper.getTotalCount()) {
            viewWrapper.showLoading(emptyView);
        }
    }

    private void setLoading(boolean loading) {

        // Every change of the flag refreshes the footer so it can show or hide its loading state.
        this.loading = loading;

        updateFooter();
    }

    private void updateFooter() {

        boolean hasMorePages = hasMorePages();

        // The footer is dropped once every item is loaded, e.g. 25 loaded of 25.
        if (footerAttached && !hasMorePages) {
            listView.removeFooterView(footerView);
            footerAttached = false;
        }

        if (footerAttached && hasMorePages) {
            int loadedItemCount = pageWrapper.getLoadedItemCount();
            int totalCount = pageWrapper.getTotalCount();

            viewWrapper.updateFooterView(footerView, loadedItemCount,
                totalCount, loading);
        }
    }

    /**
     * The order matters. The scroll listener is set, the pages are cleared so the total is -1, and
     * the empty view is installed showing loading before page 0 is requested.
     */
    public final void setupViews() {

        attachScrollListener();

        clearPages();

        ensureEmptyView();

        viewWrapper.loadPage(0);
    }

    private void clearPages() {

        pageWrapper.clearPages();
    }

    public final void onLoadComplete(final NdCallbackListener<?> listener,
        int ndErrorCode, K pageKey) {

        // Errors are shown as a toast but still passed on, so the page wrapper can drop the page
        // and the empty view can show the error.
        if (ndErrorCode != 0) {
            if (context != null) {
                HttpToast.showErrorToast(listener, context, ndErrorCode);
            }
        }

        // Header and footer are added before onPageLoaded, because the first successful page makes
        // onPageStateChanged set the adapter, after which the header is no longer added.
        ensureHeaderView();
        ensureFooterView();

        if (pageWrapper != null) {
            pageWrapper.onPageLoaded(ndErrorCode, pageKey);
        }
        updateEmptyView(ndErrorCode);

        // Clearing loading last lets the footer accept the next request and refreshes it with the
        // new counts.
        setLoading(false);
    }

    /**
     * Creates the list adapter once; with a header view the adapter never
     * reports itself empty, so the header stays visible.
     */
    private ArrayAdapter<V> createAdapter() {

        if (adapter != null) {
            return adapter;
        }

        if (headerView != null) {
            adapter = new PageArrayAdapter(this, context, 0, 0) {
                @Override
                public boolean isEmpty() {

                    return false;
                }
            };
        } else {
            adapter = new PageArrayAdapter(this, context, 0, 0);
        }

        return adapter;

    }

    @Override
    public void onClick(View v) {

        // The tag is the holder set in getView, whose position is updated on every bind. Clicks
        // only count for holders marked checked, and a position whose page is not loaded gives
        // null and is ignored.
        NdListItemHolder holder = (NdListItemHolder) v.getTag();

        if (holder != null && holder.isChecked()) {
            V data = pageWrapper.getItem(holder.getPosition());

            if (data != null) {
                viewWrapper.onItemClicked(data, holder);
            }
        }

    }

    @Override
    public void onPageUpdated(int pageIndex) {

        if (pageWrapper != null && listView != null) {
            pageWrapper.attachView(pageIndex, listView);
        }
    }

    @Override
    public void onPageStateChanged(int pageState, boolean pageCountUpdated) {

        if (listView != null) {
            // The first page result sets the adapter on the list; later results only notify it.
            if (adapter == null) {
                adapter = createAdapter();
                listView.setAdapter(adapter);
            } else {
                notifyDataChanged();
            }
        }
    }

    /**
     * Reads counts and items straight from pageWrapper instead of the ArrayAdapter's own list. The
     * resource ids passed to ArrayAdapter are 0 because getView builds the rows itself.
     */
    private class PageArrayAdapter extends ArrayAdapter<V>

    {

        NdListAdapter<K, V> adapter;

        public PageArrayAdapter(final NdListAdapter<K, V> listAdapter,
            Context context, int textViewResourceId, int textViewResourceId2) {
            super(context, textViewResourceId, textViewResourceId2);

            this.adapter = listAdapter;
        }

        @Override
        public int getCount() {

            // The count is the reported total, not the loaded count, so rows of unloaded pages are
            // still shown, through onItemStateChanged.
            return pageWrapper.getTotalCount();
        }

        @Override
        public V getItem(final int position) {


            return pageWrapper.getItem(position);
        }

        @Override
        public long getItemId(final int position) {


            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            View itemView = convertView;
            NdListItemHolder holder;
            if (itemView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = viewWrapper.createItemView(layoutInflater);
                holder = viewWrapper.createHolder(itemView);
                itemView.setTag(holder);
                // Clicks go to the enclosing NdListAdapter.onClick, which finds the item through
                // the holder in the tag.
                itemView.setOnClickListener(adapter);
            } else {
                holder = (NdListItemHolder) itemView.getTag();
            }
            // The position is set on every bind, because a recycled view carries the holder of an
            // earlier row.
            holder.setPosition(position);

            V item = getItem(position);
            if (item != null) {
                viewWrapper.bindItem(holder, item);
            } else {
                // A null item means the row's page is not loaded yet.
                viewWrapper.onItemStateChanged(holder);
            }
            return itemView;
        }
    }

    public final void notifyDataChanged() {

        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    protected final boolean hasMorePages() {
    	boolean hasMorePages = false;
    	if (null != pageWrapper) {
    		int loadedItemCount = pageWrapper.getLoadedItemCount();
    		int totalCount = pageWrapper.getTotalCount();
    		
    		// A total of -1 means nothing is known yet, which counts as more pages. With a total
    		// of 25, 20 loaded gives true and 25 loaded gives false.
    		hasMorePages = (totalCount == -1 || loadedItemCount != totalCount);
    	}

        return hasMorePages;
    }
}

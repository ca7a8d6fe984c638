/*
 * Backs a paged list view by delegating to its owning NdListAdapter. The item count comes from
 * that adapter's page wrapper. Each row is built by its view wrapper and wrapped in a
 * ListItemContainer. getView maps the position to a page and, by the page's state, either requests
 * the page, keeps a loading row, or binds the element from a valid page. Holders live in the inner
 * view's tag, so recycled containers reuse them, and every reuse resets position, checked state,
 * visibility and click handling before the page state is applied.
 */
package com.nd.commplatform.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;

class PageArrayAdapter
    extends ArrayAdapter
{
    public PageArrayAdapter
    (NdListAdapter listAdapter, Context context, int resId1, int resId2)
    {
        super(context, resId1, resId2);
        this.listAdapter = listAdapter;
    }

    @Override
    public int getCount()
    {
        if (listAdapter.pageWrapper != null)
        {
            int count = listAdapter.pageWrapper.getItemCount();
            // A negative count from the page wrapper is clamped to 0, so the list shows as empty.
            if (count <= 0)
            {
                count = 0;
            }
            return count;
        }
        return 0;
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ListItemContainer container;
        // For a fresh row, the item view and its holder are created once and the holder is stored
        // in the view's tag. A recycled container gives the same view back as its first child.
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)
                listAdapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = listAdapter.viewWrapper.createItemView(inflater);
            view.setFocusable(false);
            NdListItemHolder holder = listAdapter.viewWrapper.createItemHolder(view);
            holder.setChecked(false);
            view.setTag(holder);

            container = new ListItemContainer(listAdapter, listAdapter.listView.getContext());
            container.setFocusable(false);
            container.addView(view, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        else
        {
            container = (ListItemContainer)convertView;
            view = container.getChildAt(0);
        }

        NdListItemHolder holder = (NdListItemHolder)view.getTag();
        holder.setPosition(position);
        // These resets undo what a previous item may have left: a checked state, a hidden view or
        // a click listener.
        holder.setChecked(false);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(null);
        view.setClickable(false);

        // stays true until the item's data is bound
        boolean isWaiting = true;
        int pageIndex = listAdapter.pageWrapper.getPageIndex(position);
        // With a negative page index, no page is requested or bound, and isWaiting stays true.
        if (pageIndex >= 0)
        {
            NdListPageWrapper.PageRecords records = listAdapter.pageWrapper.getPageRecords(pageIndex);
            if (records == null)
            {
                // This page has no records yet, so it is marked pending and requested, and the row
                // shows loading until the page is loaded.
                listAdapter.pageWrapper.addPendingPage(pageIndex);
                listAdapter.viewWrapper.requestPage(pageIndex);
                listAdapter.viewWrapper.showLoading(holder);
            }
            else if (NdListItemState.PENDING == records.state)
            {
                listAdapter.viewWrapper.showLoading(holder);
            }
            else if (NdListItemState.INVALID_PENDING == records.state)
            {
                // The page was invalidated while pending. It is requested again and set back to
                // PENDING, so later rows of the same page only show loading instead of requesting
                // it again.
                listAdapter.viewWrapper.requestPage(pageIndex);
                listAdapter.viewWrapper.showLoading(holder);
                records.state = NdListItemState.PENDING;
            }
            else if (NdListItemState.VALID == records.state)
            {
                int elemIndex = listAdapter.pageWrapper.getIndexInPage(position);
                Object item = listAdapter.pageWrapper.getItem(records.key, elemIndex);
                // A valid page with no element at this index, such as a page shorter than full,
                // hides the row.
                if (item != null)
                {
                    isWaiting = false;
                    holder.setChecked(true);
                    listAdapter.viewWrapper.bindItem(holder, item);
                    // Taps are handled by the list adapter itself, and only while it is enabled.
                    if (listAdapter.enabled)
                    {
                        view.setOnClickListener(listAdapter);
                    }
                }
                else
                {
                    view.setVisibility(View.GONE);
                    listAdapter.viewWrapper.showLoading(holder);
                    Log.d("NdListAdapter<K, V>", "getView-sever no full page " + position);
                }
            }
        }

        if (listAdapter.choiceMode != null && (view instanceof Checkable))
        {
            // A row counts as checked only when its data is bound and the list adapter is inited.
            boolean isChecked = (!isWaiting && listAdapter.inited);
            listAdapter.choiceMode.updateItemState(view, isChecked);
        }

        return container;
    }

    final NdListAdapter listAdapter;
}

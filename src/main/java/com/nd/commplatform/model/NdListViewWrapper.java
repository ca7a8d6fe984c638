/*
 * Everything NdListAdapter needs from a concrete list: building the empty, footer and item views
 * and holders, showing loading and error states, binding rows, and starting page loads.
 */
package com.nd.commplatform.model;

import android.view.LayoutInflater;
import android.view.View;

public interface NdListViewWrapper<T> {
    
    View createEmptyView(LayoutInflater inflater);
    
    void showLoading(View emptyView);
    
    void updateEmptyView(View emptyView, int ndErrorCode);
    
    View createFooterView(LayoutInflater inflater);
    
    void updateFooterView(View footerView, int loadedCount,
        int totalCount, boolean loading); 
    
    View createItemView(LayoutInflater inflater);
    
    NdListItemHolder createHolder(View itemView);
    
    void loadPage(int pageIndex);
    
    void bindItem(NdListItemHolder holder, T data);
    
    /**
     * Called for rows whose page is not loaded yet, in place of bindItem.
     */
    void onItemStateChanged(NdListItemHolder holder);
   
    void onItemClicked(T data, NdListItemHolder holder);
}

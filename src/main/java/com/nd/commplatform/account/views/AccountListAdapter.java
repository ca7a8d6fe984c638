/*
 * List adapter behind the account-manage view. reload fills it with up to ten suggested names from
 * AccountPool and marks the row equal to the SDK's current login name. getView inflates or reuses
 * a row and binds it through an AccountItemHolder kept in the view's tag. removeAccount deletes a
 * name from the pool and from the rows, and setCheckable switches check mode while clearing every
 * row's check.
 */
package com.nd.commplatform.account.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.r.R;

import java.util.List;
import java.util.Vector;

class AccountListAdapter extends BaseAdapter {
	final NDAccountManageView ownerView;
	
	/**
	 * Rows in display order; getItem and getAccountItem index straight into it, so a position past
	 * the end throws.
	 */
	private Vector<AccountListItem> items;
	
	@Override
    public Object getItem(int position)
    {
        return getAccountItem(position);
    }
	
	public AccountListAdapter(NDAccountManageView ndaccountmanageview) {
		super();
		ownerView = ndaccountmanageview;
		items = new Vector<AccountListItem>(11);
	}
	
	public void reload( boolean flag )
	{
		// Clearing first makes reload replace the rows rather than append to them.
		items.clear( );
		
		String userName = NdCommplatformSdk.getInstance().getLoginName( );
    	// A missing login name becomes "" so it can still be passed to the pool and compared with
    	// equals below.
    	if( TextUtils.isEmpty( userName ) )
    		userName = "";
        List<String> history =  AccountPool.getSuggestedNames( ownerView.getContext( ), userName, true, 10 );
        for ( String name : history )
        	items.add( new AccountListItem( ownerView, name, name.equals( userName ) ) );

		// The bound list is refreshed only when flag is true; with false the caller must trigger
		// the refresh itself.
		if( flag )
			this.notifyDataSetChanged( );
	}
	
	public void removeAccount(String accountName ) {
		// The pool removal happens even if no row matches; after it, only the first matching row
		// is removed, then the list is redrawn.
		AccountPool.removeAccount(this.ownerView.getContext(), accountName, true);
		for ( int i = 0; i < items.size( ); i++ )
		{
			AccountListItem item = items.elementAt( i );
			if ( item.getAccountName( ).equals( accountName ) )
			{
				items.remove( i );
				break;
			}
		}
		this.notifyDataSetChanged( );
	}
	
	private boolean checkable;
	
	public void setCheckable( boolean check )
	{
		checkable = check;
		// Switching the mode in either direction resets every row to unchecked before the redraw.
		uncheckAll( );
		this.notifyDataSetChanged( );
	}
	
	public boolean isCheckable( )
	{
		return checkable;
	}
	
	final void uncheckAll( )
	{
		for ( AccountListItem item : items )
			item.setChecked( false );
	}
	
    public int getCount() {
        return items.size( );
    }

    public AccountListItem getAccountItem( int index ) {
        return items.get( index );
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View view, ViewGroup viewgroup) {
        if (view == null)
            view = View.inflate(ownerView.getContext(), R.layout.nd_account_list_item, null);
        // A recycled row without a holder gets one here; the holder then rebinds this position's
        // item and the current check mode on every call.
        if (view.getTag() == null)
            view.setTag(new AccountItemHolder(ownerView, view));
        ((AccountItemHolder) view.getTag()).bindAccount(
                getAccountItem(index), checkable);
        return view;
    }
}

/*
 * Row model for the account-manage list: an account name, whether it is the current login (fixed
 * at construction), and a check flag that starts false and is set by the adapter.
 */
package com.nd.commplatform.account.views;

class AccountListItem
{
	final NDAccountManageView ownerView;
	private String accountName;
	private boolean current;
	private boolean checked;
	
	public boolean isCurrent( )
	{
		return current;
	}
	
	public String getAccountName( )
	{
		return accountName;
	}
	
	public AccountListItem( NDAccountManageView ndaccountmanageview, String name, boolean cur )
	{
		ownerView = ndaccountmanageview;
		accountName = name; 
		current = cur;
		checked = false;
	}
	
	public boolean isChecked( )
	{
		return checked;
	}
	
	public void setChecked( boolean check )
	{
		checked = check;
	}
}

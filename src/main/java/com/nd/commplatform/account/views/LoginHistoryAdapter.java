/*
 * Drop-down adapter for the login view's account history. It loads up to ten suggested names from
 * AccountPool at construction and shows at most five of them, marking the selected one with a
 * check view. Each row's delete button is wired back to this adapter. A delete click registers a
 * LoginHistoryDeleteCallback and asks the SDK to delete the account. That callback then edits
 * history and selectedAccount directly and refreshes this adapter.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.account.AccountPool;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.List;

class LoginHistoryAdapter extends ArrayAdapter
    implements View.OnClickListener
{
	final NDAccountLoginView ownerView;
	
	public Object getItem(int position)
    {
        return getAccount(position);
    }
	
	private NdFrameInnerContent innerContent;
	/**
	 * Row counts and items come from history through the getCount and getItem overrides, not from
	 * ArrayAdapter's own list.
	 */
	public LoginHistoryAdapter(NDAccountLoginView ndaccountloginview, Context context, NdFrameInnerContent ndframeinnercontent, int resource, int textViewResourceId)
    {
        super(context, resource, textViewResourceId);
        ownerView = ndaccountloginview;
        String loginUsername = NdCommplatformSdk.getInstance().getLoginName();
        if (TextUtils.isEmpty(loginUsername))
            loginUsername = "";
        innerContent = ndframeinnercontent;
        // Loaded once here; later changes come from clear and LoginHistoryDeleteCallback, and each
        // of them must call notifyDataSetChanged.
        history = AccountPool.getSuggestedNames(context,loginUsername, false,10);
		// Starts empty, so no row shows the check view until setSelectedAccount names one.
		selectedAccount = "";
    }
	
    List<String> history;
    String selectedAccount;
	public void setSelectedAccount(String account)
	{
		selectedAccount = account;
	}
	
	public void clear( )
	{
		history.clear( );
		this.notifyDataSetChanged( );
	}
	
	public int getCount()
    {
        // Caps the visible rows at five; for example, with seven history names only the first five
        // show, though getAccount can still reach all seven.
        if (history.size() <= 5)
        	return history.size();
        return 5;
    }
	
	public String getAccount(int index)
    {
        return (String)history.get(index);
    }
	
	public View getView(int position, View convertView,
            ViewGroup parent)
    {
		// ArrayAdapter inflates or recycles the row; the title, delete tag and check visibility
		// are then overwritten for this position.
		View view = super.getView(position, convertView, parent);
        String account = getAccount(position);
		View delete_btn = view.findViewById(R.id.nd_account_login_item_delete);
        // The tag carries the account name to onClick, so a recycled row always deletes the name
        // it currently shows.
        delete_btn.setTag(account);
        delete_btn.setOnClickListener(this);
        TextView textview = (TextView) view.findViewById(R.id.nd_account_login_item_title);
        textview.setText(account);
        View checkview = view.findViewById(R.id.nd_account_login_item_checked);
        checkview.setVisibility(account.equals(selectedAccount)?View.VISIBLE:View.GONE);
        return view;
    }
	
	public void onClick(View v)
    {
        String account = (String)v.getTag();
        // A clicked view without a tag is ignored.
        if (account == null)
            return;
        String g_account;
        g_account = account;
        LoginHistoryDeleteCallback deleteCallback = new LoginHistoryDeleteCallback(this,account);
        ownerView.updateShowCount(false);
        // The callback goes into the inner content under key 5, replacing any pending one, and the
        // show count is raised before the request starts.
        innerContent.putListenerReplace(5, deleteCallback, true);
        ownerView.updateShowCount(true);
        NdCommplatformSdk.getInstance().deleteAccount(g_account,this.getContext(), deleteCallback);
    }
}

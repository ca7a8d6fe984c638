/*
 * Shows a product list screen whose header row holds the current user's virtual-currency balance,
 * with the list below it. Each time the screen becomes visible it reads its query arguments,
 * refreshes the balance, and only after a balance arrives does it set up the adapter and fetch
 * promotion text. The adapter then calls back into this class to build item, header, footer and
 * empty views and to load pages. The shared `balance` field feeds the header text, every item
 * binding and the detail screen, so it has to be set before the adapter is initialised.
 */
package com.nd.commplatform.goods;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdProductInfo;
import com.nd.commplatform.entry.NdVirtualCurrencyBalance;
import com.nd.commplatform.model.NdListAdapter;
import com.nd.commplatform.model.NdListItemDataWrapper;
import com.nd.commplatform.model.NdListItemHolder;
import com.nd.commplatform.model.NdListPageRegWrapper;
import com.nd.commplatform.model.NdListViewHeaderWrapper;
import com.nd.commplatform.model.NdListViewWrapper;
import com.nd.commplatform.model.NdUserListItemHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdListBlankView;
import com.nd.commplatform.widget.NdListViewFooter;
import com.nd.commplatform.widget.NdUserListItem;
import com.nd.commplatform.widget.goods.NdGoodsListItem;

import java.text.DecimalFormat;

public class NdGoodsListView extends NdFrameInnerContent implements NdListViewHeaderWrapper, NdListViewWrapper<NdProductInfo>{

	/**
	 * Holder for the balance header row; created once in createHeaderView and re-bound when the
	 * screen is hidden.
	 */
	NdUserListItemHolder itemHolder;
	/**
	 * Latest known balance; its currency is passed to every item binding and to the detail view,
	 * so those paths rely on it being non-null.
	 */
	NdVirtualCurrencyBalance balance;
	/**
	 * Paging adapter; it drives loadPage and the view factory methods below through the wrapper
	 * interfaces this class implements.
	 */
	NdListAdapter<NdPageList<NdProductInfo>, NdProductInfo> adapter = new NdListAdapter<NdPageList<NdProductInfo>, NdProductInfo>();
    private ListView listView;
    /**
     * Supplies the page size that loadPage sends to the server.
     */
    private NdListPageRegWrapper<NdProductInfo> pageRegWrapper = new NdListPageRegWrapper<NdProductInfo>();
    
    /**
     * Query arguments taken from the control-center message; `appId` and `feedType` default to 0
     * and `packageId` to its int default when the message lacks them.
     */
    private int appId = 0;
	private String cateId;
	private int feedType = 0;
	private int packageId;
    /**
     * Empty-state view built by createEmptyView; it stays null until the adapter asks for it, so
     * each use checks for null.
     */
    private NdListBlankView blankView;

    public NdGoodsListView(Context context) {
		super(context);
	}
	public NdGoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * When shown, arguments are reloaded and the whole balance-then-list sequence runs again. When
	 * hidden, the header is re-bound from the cached balance so it is current the next time it
	 * appears.
	 */
	@Override
	protected void onVisibilityChanged(boolean isVisible, int whichHost) {
	    if (isVisible) {
	    	loadArguments();
	    	initContent();
	    } else {
	    	final NdVirtualCurrencyBalance newValue = 
	    		ND2UITitleUserInfo.getInstance().getCurrencyBalance();
	    	// A null cached value keeps the previous balance rather than clearing it.
	    	if (newValue != null) {
	    	    balance = newValue;
	    	}
	        // Passing null only re-binds an existing holder; it builds nothing if no header exists
	        // yet.
	        bindItemHolder(null);
            adapter.notifyDataChanged();
	    }
	}
	
	/**
	 * Refreshes the balance and chains the rest of the setup off the result: an error shows a
	 * toast and a null result just hides the blank view. Only a real balance leads to initAdapter
	 * and requestProductList, so the list never binds items without a currency.
	 */
	private void initContent() {
		final NdCallbackListener<NdVirtualCurrencyBalance> cb = new NdCallbackListener<NdVirtualCurrencyBalance>() {
            @Override
            public void onResult(int errorCode, NdVirtualCurrencyBalance result) {
            	// Balances the updateShowCount(true) made before the request, on every outcome.
            	updateShowCount(false);
				if (errorCode != 0) {
					hideBlankView();
					HttpToast.showErrorToast(this, getContext(), errorCode);
					
				} else if (result == null) {
					hideBlankView();
				} else {
					// Assigned before initAdapter because setupViews may build the header, and the
					// header's description reads `balance`.
					balance = result;
					initAdapter();
					requestProductList();
				}
			}
		};
		updateShowCount(true);
		addListener(cb);
		// The balance request is issued after the callback is registered and the show count is
		// raised.
		ND2UITitleUserInfo.getInstance().refreshCurrencyBalance(getContext(), cb, false);
	}
	
	final void hideBlankView() {
	    if (blankView != null) {
	        blankView.setVisibility(View.INVISIBLE);
	    }
    }
	/**
	 * With a view it builds a new holder for that header row; with null it re-binds the existing
	 * holder, if any, to the current balance.
	 */
	private void bindItemHolder(NdUserListItem view) {
	    if (view == null && itemHolder != null) {
	        itemHolder.bind(balance, false);
	    } else if (view != null) {
            itemHolder = new NdUserListItemHolder<String>(view, new NdListItemDataWrapper<String>() {
                
                private String name = null;
                @Override
                public String getName() {
                    return name;
                }
                
                @Override
                public void setData(String data) {
                    this.name = data;
                }

                @Override
                public void setName(String name) {
                    this.name = name;
                }
                
                // The image source is the SDK's uin and the subtitle is its nickname, both read on
                // each call rather than stored.
                @Override
                public String getImageUrl() {
                    return NdCommplatformSdk.getInstance().getUin();
                }
                
                @Override
                public String getSubtitle() {
                    return NdCommplatformSdk.getInstance().getNickname();
                }
                
                // Builds "prefix, amount, unit, name" and colours only the amount. For example,
                // with a prefix of length 8 and a balance of 3, "3.00" spans indices 8 to 12 and
                // gets the span.
                @Override
                public CharSequence getDescription() {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff0000);
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append(getContext().getString(R.string.nd_balance_pre));
                    int amountBeginIndex = sb.length();
                    // Always two decimals: 3 becomes "3.00" and 0.5 becomes "0.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    sb.append(df.format(balance.getBalance()));
                    int amountEndIndex = sb.length();
                    sb.append(balance.getCurrency().getUnit());
                    sb.append(balance.getCurrency().getName());
                    // only the amount is highlighted
                    sb.setSpan(foregroundColorSpan, amountBeginIndex, amountEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return sb;
                }
            });
            itemHolder.bind(balance, false);
	    }
	}
	/**
	 * The header wrapper must be set before init and setupViews so the adapter can create the
	 * header row.
	 */
	final void initAdapter() {
		adapter.setHeaderWrapper(this);
		adapter.init(getContext(), listView, this, pageRegWrapper);
		adapter.setupViews();
	}
	
	/**
	 * Reads appId, cateId, feedType and packageId from pending message 7060, then removes the
	 * message so a later showing does not reuse stale arguments. Integer fields that are absent
	 * keep their current values, but cateId is overwritten, with null if absent.
	 */
	private void loadArguments() {
		ContentMessage extra = UtilControlView.getMessage(7060);
		if (extra != null) {
			Integer aid = (Integer) extra.getExtra("appId");
			if (aid != null) {
				appId = aid;
			}
			cateId = (String) extra.getExtra("cateId");
			Integer intObject = (Integer) extra.getExtra("feedType");
			if (intObject != null) {
				feedType = intObject;
			}
			Integer iPackageId = (Integer) extra.getExtra("packageId");
			if (iPackageId != null) {
				packageId = iPackageId;
			}
		}
		UtilControlView.removeMessage(7060);
	}
	
	/**
	 * Configures the base frame: the title bar with a return button and this screen's title, no
	 * right button, and no wrapping scroll view since the content is itself a ListView.
	 */
	@Override
	protected void onCreated() {
		Context context = getContext();
		titleBarVisible = true;
    	returnButtonVisible = true;
    	title = context.getString(R.string.nd_goods_list_title);
    	rightButtonVisible = false;
    	defaultVisible = false;
    	wrapInScrollView = false;
	}
	@Override
	protected View createContentView(LayoutInflater li) {
	    final View layout = li.inflate(R.layout.nd_goods_list, null);
		return layout;
	}
	
	@Override
	protected void onViewCreated(View view) {
		listView = (ListView) view.findViewById(R.id.nd_goods_listview);
	}
	
	/**
	 * Fetches promotion text for `appId`. An error shows a toast and non-empty text is shown in a
	 * dialog, while empty text does nothing.
	 */
	final void requestProductList() {
	    final NdCallbackListener<String> cb = new NdCallbackListener<String>() {
			
			@Override
			public void onResult(int nRet, String requestData) {
				updateShowCount(false);
				if (nRet != 0) {
					HttpToast.showErrorToast(this, getContext(), nRet);
				} else if (requestData != null && requestData.length() != 0) {
					showMessage(requestData);
				}
			}
		};
		addListener(cb);
		updateShowCount(true);
		NdCommplatformSdk.getInstance().getAppPromotionInfo(appId, getContext(), cb);
	}
	
	/**
	 * The text goes to ND2UITitleUserInfo.setKeyIfChanged first; only when that returns false is
	 * it shown to the user.
	 */
	private void showMessage(String result) {
        if (!handleError(result)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            // Newlines become spaces and carriage returns become U+FEFF, so the message is shown
            // without line breaks.
            dialog.setMessage(result.replace('\n', ' ').replace('\r', '\uFEFF'));
            dialog.setPositiveButton(R.string.nd_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The back key can dismiss the dialog but a touch outside it cannot.
            dialog.setCancelable(true);
            Dialog dialog2 = dialog.show();
            dialog2.setCanceledOnTouchOutside(false);
        }
	}
	private boolean handleError(String responseText) {
		return ND2UITitleUserInfo.getInstance().setKeyIfChanged(responseText);
	}
	
	
    @Override
    public View createItemView(LayoutInflater li) {
        NdGoodsListItem goodListItem = (NdGoodsListItem)li.inflate(R.layout.nd_goods_list_item, null);
        return goodListItem;
    }
	@Override
	public NdListItemHolder createHolder(View view) {
		return new NdGoodsListItemHolder((NdGoodsListItem)view);
	}
	
	/**
	 * Opens the detail screen with the tapped product and the currency of the current balance.
	 */
	@Override
	public void onItemClicked(NdProductInfo item, NdListItemHolder holder) {
		NdGoodsDetailView.openDetail(appId, item, balance.getCurrency());
	}
	
	/**
	 * A recycled or state-changed row is cleared through its holder's reset.
	 */
	@Override
	public void onItemStateChanged(NdListItemHolder item) {
	    NdGoodsListItemHolder holderX = (NdGoodsListItemHolder)item;
	    holderX.reset();
	}
	@Override
	public void bindItem(NdListItemHolder item, NdProductInfo data) {
	    NdGoodsListItemHolder holderX = (NdGoodsListItemHolder)item;
		holderX.bind(data, balance.getCurrency());
	 }
	@Override
	public void showLoading(View loadingView) {
	    NdListBlankView blankView = (NdListBlankView)loadingView;
		blankView.showLoading(0);
	 }
	/**
	 * The empty view always shows the same no-record text, whatever the page number.
	 */
	@Override
	public void updateEmptyView(View emptyView, int pageno) {
		NdListBlankView blankView = (NdListBlankView)emptyView;
		blankView.showNoDataText(R.string.nd_goods_no_record);
		
	}
	@Override
	public View createEmptyView(LayoutInflater from) {
		blankView = (NdListBlankView)from.inflate(R.layout.nd_blank_listview, null);
		return blankView;
	}
	@Override
	public View createFooterView(LayoutInflater li) {
		NdListViewFooter footerView =(NdListViewFooter)(li.inflate(R.layout.nd_listview_footer_ext, null));
		return footerView;
	}
	/**
	 * Only `hasLoaded` is used, passed straight to the footer's loading state; the page number and
	 * status are ignored.
	 */
	@Override
	public void updateFooterView(View footerView, int pageno, int status,
			boolean hasLoaded) {
	    NdListViewFooter footerX = (NdListViewFooter)footerView;
	    footerX.setLoading(hasLoaded);
		
	}
	
	/**
	 * The adapter's page index is zero-based and the server's is one-based, so page 0 is requested
	 * as page 1. The result goes back to the adapter first; then the blank view is shown only when
	 * the call succeeded and the total count is 0.
	 */
	@Override
	public void loadPage(int pageno) {
		final NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
		final NdCallbackListener<NdPageList<NdProductInfo>> cb = new NdCallbackListener<NdPageList<NdProductInfo>>() {
			@Override
			public void onResult(int code, NdPageList<NdProductInfo> result) {
				adapter.onLoadComplete(this, code, result);
				boolean visible = code == 0 && result != null && result.getTotalCount() == 0;
				notifyOuterVisible(visible);
			}
		};
		addListener(cb);
		NdPagination pagination = new NdPagination();
		pagination.setPage(pageno + 1);
		int pageSize = pageRegWrapper.getPageSize();
		pagination.setPageSize(pageSize);
		sdk.getProductInfoList(appId, cateId, feedType, packageId, pagination, getContext(), cb);
	}

    /**
     * Takes over empty-state display from the ListView: its empty view is cleared so the list does
     * not toggle the blank view itself. The blank view is shown only when `visible` is true and it
     * already has layout params; the same params are set again and it is redrawn.
     */
    private void notifyOuterVisible(boolean visible) {
        if (blankView != null) {
            listView.setEmptyView(null);
            if (!visible) {
                blankView.setVisibility(View.INVISIBLE);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blankView.getLayoutParams();
                if (lp != null) {
                    blankView.setVisibility(View.VISIBLE);
                    blankView.showNoDataText(R.string.nd_goods_no_record);
                    blankView.setLayoutParams(lp);
                    blankView.invalidate();
                }
            }
        }
    }
    
    /**
     * Wraps the user row in a RelativeLayout with vertical margins and binds it as the balance
     * header.
     */
    @Override
    public View createHeaderView(LayoutInflater li) {
        final RelativeLayout panel = new RelativeLayout(getContext());
        
        final NdUserListItem item = (NdUserListItem) li.inflate(R.layout.nd_user_item, null);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // 20 density-independent pixels converted to pixels, e.g. 40 px at density 2.0; the bottom
        // margin reuses the same value.
        lp.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
        lp.bottomMargin = lp.topMargin;
        panel.addView(item, lp);
        item.setBackgroundResource(R.drawable.nd_bk1);
        
        bindItemHolder(item);
        
        return panel;
    }

}

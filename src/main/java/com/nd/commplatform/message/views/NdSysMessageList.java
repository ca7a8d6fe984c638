/*
 * Lists system messages page by page. It serves both as the list view and as the adapter's
 * wrapper, supplying item, empty and footer views and binding each NdSysMsgWrapper to a row
 * holder. loadPage asks the SDK for one page, and toWrapperPage turns the returned records into
 * wrappers, forcing the first unreadCount positions across all pages to unread. Row icons come
 * from the SDK's app-icon loader, keyed by app id. A click marks the message read before its
 * detail is shown.
 */
package com.nd.commplatform.message.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.entry.NdIcon;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdSysMsgInfo;
import com.nd.commplatform.message.model.NdSysMsgWrapper;
import com.nd.commplatform.model.NdListItemHolder;
import com.nd.commplatform.model.NdListViewWrapper;
import com.nd.commplatform.model.NdMessageListDataWrapper;
import com.nd.commplatform.model.NdMessageListItemHolder;
import com.nd.commplatform.r.R;
import com.nd.commplatform.widget.NdListBlankView;
import com.nd.commplatform.widget.NdListViewFooter;
import com.nd.commplatform.widget.NdMessageListItem;

import java.util.ArrayList;
import java.util.List;

public class NdSysMessageList extends NdMessageList<NdSysMsgWrapper> implements NdListViewWrapper<NdSysMsgWrapper> {
	/**
	 * Count of leading messages, starting at the first item of page one, that toWrapperPage marks
	 * unread; it only affects pages converted after it is set.
	 */
	private int unreadCount = 0;
	
	public NdSysMessageList(Context context) {
		super(context);
	}
	
	public void setUnreadCount(int count) {
		unreadCount = count;
	}
	
	@Override
	public View createItemView(LayoutInflater inflater) {
		return (NdMessageListItem) inflater.inflate(R.layout.nd_user_message, null);
	}

	@Override
	public NdListItemHolder createHolder(View itemView) {
		// Maps wrapper fields onto the row: the image URL slot carries the app id, the name slot
		// holds the icon name, the subtitle is the app name and the detail is the message time.
		return new NdMessageListItemHolder<NdSysMsgWrapper>((NdMessageListItem) itemView,
				new NdMessageListDataWrapper<NdSysMsgWrapper>() {
			public String getSummary() {
				return data.getSummary();
			}

			@Override
			public String getImageUrl() {
				return data.getStatusCode();
			}

			@Override
			public String getName() {
				return data.getDetail();
			}

			@Override
			public void setName(String name) {
				data.setDetail(name);
			}

			@Override
			public String getSubtitle() {
				return data.getTitle();
			}

			@Override
			public CharSequence getDescription() {
				return getSummary();
			}

			@Override
			public String getDetail() {
				return data.getContent();
			}
		}){
			@Override
			protected void setDefaultIcon() {
				itemView.userImage.setImageResource(R.drawable.nd_app_icon_default);
			}

			@Override
			protected void loadIcon(String imageUrl, String iconName) {
				// The default icon is set before any request, so it stays when there is no app id
				// or when the load returns no bitmap.
				setDefaultIcon();
				if (imageUrl == null) {
					return;
				}
				if (iconName == null) {
					iconName = "";
				}
				NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
				iconCallback = new NdCallbackListener<NdIcon>() {
					@Override
					public void onResult(int responseCode, NdIcon result) {
						// A null result or bitmap leaves the default icon in place. Otherwise the
						// icon path is stored as the row name, which goes through setDetail into
						// the record, and then the bitmap is shown.
						if (result == null) {
							return;
						}
						Bitmap bitmap = result.getBitmap();
						if (bitmap == null) {
							return;
						}
						 dataWrapper.setNameSafe(result.getPath());
						itemView.userImage.setImageBitmap(bitmap);
					}
				};
				sdk.loadAppIcon(imageUrl, iconName, 1, itemView.getContext(), iconCallback);
			}
			
		};
	}

	@Override
	public void onItemClicked(NdSysMsgWrapper information, NdListItemHolder holder) {
		// The read flag is set on the record this row is bound to before the detail opens.
		information.markRead();
		NdSysMsgDetailViewSwitcher.show(information);
	}

	@Override
	public void onItemStateChanged(NdListItemHolder holder) {
		((NdMessageListItemHolder<?>)holder).showLoadingIcon();
	}

	@Override
	public void bindItem(NdListItemHolder holder, NdSysMsgWrapper information) {
		((NdMessageListItemHolder<NdSysMsgWrapper>)holder).bind(information);
	}

	@Override
	public void showLoading(View emptyView) {
		((NdListBlankView) emptyView).showLoading(R.color.nd_list_view_item_bg_1);
	}

	@Override
	public void updateEmptyView(View emptyView, int loadState) {
		((NdListBlankView) emptyView).showNoDataText(R.string.nd_no_sys_message_tip);
	}

	@Override
	public View createEmptyView(LayoutInflater inflater) {
		return (NdListBlankView) inflater.inflate(R.layout.nd_blank_listview, null);
	}

	@Override
	public View createFooterView(LayoutInflater inflater) {
		return (NdListViewFooter)inflater.inflate(R.layout.nd_listview_footer_ext, null);
	}

	@Override
	public void updateFooterView(View footerView, int currentState, int pageCount, boolean anyInBlackList) {
		((NdListViewFooter)footerView).setLoading(anyInBlackList);
	}

	@Override
	public void loadPage(int pagenum) {
		NdCommplatformSdk sdk = NdCommplatformSdk.getInstance();
		NdCallbackListener<NdPageList<NdSysMsgInfo>> callback = new NdCallbackListener<NdPageList<NdSysMsgInfo>>() {
			@Override
			public void onResult(int responseCode, NdPageList<NdSysMsgInfo> result) {
				adapter.onLoadComplete(this, responseCode, toWrapperPage(result));
			}
		};
		NdPagination pagination = new NdPagination();
		// The adapter counts pages from 0 while the request is 1-based, so adapter page 0 is
		// requested as page 1; toWrapperPage subtracts one again.
		pagination.setPage(pagenum + 1);
		pagination.setPageSize(pageWrapper.getPageSize());
		if (parentContent != null) {
			parentContent.addListener(callback);
		}
		sdk.getSysMsgList(pagination, super.getContext(), callback);
	}
	
	private NdPageList<NdSysMsgWrapper> toWrapperPage(NdPageList<NdSysMsgInfo> page) {
		NdPageList<NdSysMsgWrapper> data = null;
		// A null SDK result is forwarded to the adapter as a null page.
		if (page == null) {
			data = null;
		} else {
			int pageInex = page.getPagination().getPage() - 1;
			// A server page number below 1 is clamped to index 0.
			if (pageInex < 0) {
				pageInex = 0;
			}
			data = new NdPageList<NdSysMsgWrapper>();
			data.setPagination(page.getPagination());
			data.setTotalCount(page.getTotalCount());
			
			List<NdSysMsgInfo> infos = page.getItems();
			// Pagination and total count are copied even when the record list is null, in which
			// case the page has no items set.
			if (infos != null) {
				List<NdSysMsgWrapper> dataItems = new ArrayList<NdSysMsgWrapper>();
				NdSysMsgInfo info = null;
				NdSysMsgWrapper data2 = null;
				for (int i = 0, count = infos.size(); i < count; ++i) {
					info = infos.get(i);
					data2 = new NdSysMsgWrapper(info, getContext());
					// Worked example: with page size 20 and server page 2, the index is 1, so item
					// 3 sits at overall position 23 and is marked unread when unreadCount is 24 or
					// more.
					if (pageWrapper.getPageSize() * pageInex + i < unreadCount) {
						info.setRead(false);
					}
					dataItems.add(data2);
				}
				data.setItems(dataItems);
			}
		}
		return data;
	}

}

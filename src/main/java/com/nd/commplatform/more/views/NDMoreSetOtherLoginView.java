/*
 * Lists third-party login platforms in groups, leaving out the platform the user is currently
 * logged in with. Platforms that have an account entry go in one group, those without one go in
 * another, and a third group holds at most one platform that cannot be unbound. The platform list
 * and bound-account list come in message 4003 from AccountViewClickListener and are kept in
 * fields, so later redraws reuse the last data. Tapping a bound row unbinds it through the SDK and
 * redraws on success. Tapping any other row opens frame 1116 with message 4004, which
 * NDMoreSetOtherLoginSinaView reads.
 */
package com.nd.commplatform.more.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NDMoreSetOtherLoginView extends NdFrameInnerContent {

	/**
	 * Both lists stay set across visibility changes, and bindedAccounts is also changed in place
	 * after a successful unbind.
	 */
	List<NdThirdPartyPlatform> platforms;
	List<NdThirdAccountTypeInfo> bindedAccounts;

	public NDMoreSetOtherLoginView(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see com.nd.commplatform.widget.NdFrameInnerContent#initContent()
	 */
	@Override
	protected void onCreated() {
		titleBarVisible = true;
		returnButtonVisible = true;
		title = getContext().getString(R.string.nd_more_account_set_other_login);
		rightButtonVisible = false;
		rightButtonText = null;
		rightButtonListener = null;
		defaultVisible = false;
		wrapInScrollView = true;
	}

	/* (non-Javadoc)
	 * @see com.nd.commplatform.widget.NdFrameInnerContent#createContentView(android.view.LayoutInflater)
	 */
	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.nd_account_other_login, null);
	}

	/* (non-Javadoc)
	 * @see com.nd.commplatform.widget.NdFrameInnerContent#onViewCreated(android.view.View)
	 */
	@Override
	protected void onViewCreated(View layout) {
	}

	/* (non-Javadoc)
	 * @see com.nd.commplatform.widget.NdFrameInnerContent#onVisibilityChanged(boolean, int)
	 */
	@Override
	protected void onVisibilityChanged(boolean visible, int origin) {
		// The message is only read, and then consumed, when the view becomes visible.
		// showPlatforms still runs on hide or when no message exists, redrawing from the fields,
		// and it returns at once while platforms is null.
		if (visible) {
		    ContentMessage message = UtilControlView.getMessage(4003);
	        if (message == null) {
                return;
            }

	        platforms = (List<NdThirdPartyPlatform>)message.getExtra("list");
            bindedAccounts = (List<NdThirdAccountTypeInfo>)message.getExtra("binded");

            UtilControlView.removeMessage(4003);
		}
		showPlatforms(platforms);
	}
	
	/**
	 * Registers the callback with addListener before starting the SDK unbind. On code 0 the
	 * callback removes the first bound entry whose account type matches the returned type, then
	 * redraws. Any other code shows an error toast.
	 */
	private void unbindAccount(String type, String uid) {
        NdCallbackListener<String> cb = new NdCallbackListener<String>() {
            @Override
            public void onResult(int code, String type) {
            	updateShowCount(false);
                if (code == 0) {
                    for (NdThirdAccountTypeInfo item : bindedAccounts) {
                        // The returned type string is parsed with Integer.valueOf, so a
                        // non-numeric string throws NumberFormatException. The break right after
                        // remove stops the for-each before it steps over the changed list.
                        if (item.getAccountType() == Integer.valueOf(type)) {
                            bindedAccounts.remove(item);
                            break;
                        }
                    }
                    showPlatforms(platforms);
                } else {
                    HttpToast.showErrorToast(this, getContext(), code);
                }
            }
        };
        addListener(cb);
        updateShowCount(false);
        NdCommplatformSdk.getInstance().unbindThirdPartyPlatform(getContext(), type, uid, cb);
        updateShowCount(true);
    }
	
	/**
	 * A row's tag holds the platform set in showPlatforms, and untagged views are ignored. An
	 * account that exists and isBound() is unbound by its uid. A missing or unbound account opens
	 * the login frame, passing the platform and this view's own bindedAccounts list.
	 */
	class OtherLoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NdThirdPartyPlatform item = (NdThirdPartyPlatform)v.getTag();
			if(item == null)
				return;
			NdThirdAccountTypeInfo bindedAccount = findBindedAccount(item);
			if(bindedAccount != null && bindedAccount.isBound()) {
				unbindAccount(item.getPlatformId() , bindedAccount.getUid());
			}else{
				ContentMessage message = new ContentMessage(4004);
				message.putExtra("platform", item);
				message.putExtra("binded", bindedAccounts);
				UtilControlView.showControlFrame(1116, message);
			}
		}
	}
	
	/**
	 * Rebuilds all three groups from scratch on each call. Every group is cleared first, so
	 * repeated calls never duplicate rows, and a null list leaves the groups untouched.
	 */
	private void showPlatforms(List<NdThirdPartyPlatform> list) {
		if (list == null) {
			return;
		}
		OtherLoginClickListener unbindPlatformlistener = new OtherLoginClickListener();
		
		final LayoutInflater inflater = LayoutInflater.from(getContext());
        
		List<NdThirdPartyPlatform> unbindedList = new Vector<NdThirdPartyPlatform>(list.size());
		NdThirdPartyPlatform cannotUnbind = null;
		{
			//bind group
			ViewGroup group = (ViewGroup)findViewById(R.id.nd_account_other_login_group);
			group.removeAllViews();
			
			// isLastItem starts true and turns false after the first row. So only the group's
			// first row hides its separator line, and every later row shows it.
			boolean isLastItem = true;
			{
				Iterator<NdThirdPartyPlatform> iter = null;
				for (iter = list.iterator(); iter.hasNext(); ) {
					NdThirdPartyPlatform item = iter.next();
					// The current login platform appears in no group. Platforms without an account
					// entry are set aside for the unbound group in their original order.
					if (isCurrentAccount(item)) {
						continue;
					}
					if (findBindedAccount(item) == null) {
						unbindedList.add(item);
						continue;
					}
					View bindItem = inflater.inflate(R.layout.nd_thirdplatform_item, null);
					View inviteLayout = (bindItem.findViewById(R.id.nd_invite_sinafriend_layout));
					View line   = bindItem.findViewById(R.id.nd_sina_sperator_line_id);
					ImageView img        = (ImageView)bindItem.findViewById(R.id.nd_sina_image_id);
					TextView nameView    = (TextView) bindItem.findViewById(R.id.nd_name_id);
					TextView bindedView = (TextView) bindItem.findViewById(R.id.nd_more_account_other_binded_title);
					line.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
					loadPlatformIcon(img, item);
					nameView.setText(item.getPlatformName());
					bindedView.setText(getContext().getString(R.string.nd_more_account_has_bind));
					// A platform whose account entry exists but is not bound stays in this group,
					// with the login title in place of the "bound" text.
					if (!findBindedAccount(item).isBound()){
						bindedView.setText(R.string.nd_account_login_title);												
					} 
					bindedView.setVisibility(View.VISIBLE);
					
					inviteLayout.setTag(item);
					inviteLayout.setOnClickListener(unbindPlatformlistener);
					
					isLastItem = false;
					
					LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(-1, -2);
					group.addView(bindItem, itemLP);
				}
			}
			
			// An empty group is set to GONE so no blank section remains.
			int visibility = (group.getChildCount() > 0) ? View.VISIBLE : View.GONE;
			group.setVisibility(visibility);
		}
        
        
		{
			//cannotUnbind group
			ViewGroup group = (ViewGroup)findViewById(R.id.nd_account_other_login_cannot_unbinded_group);
			group.removeAllViews();
			
			boolean isLastItem = true;
            
			// Iterates a one-element array holding cannotUnbind and skips null, so this group gets
			// at most one row. That row uses the cannot-bind layout and gets no click listener.
			for (NdThirdPartyPlatform item : new NdThirdPartyPlatform[]{cannotUnbind}) {
				if (item == null) {
					continue;
				}
				
				View bindItem = inflater.inflate(R.layout.nd_thirdplatform_item, null);
				bindItem.findViewById(R.id.nd_more_account_bind_layout).setVisibility(View.GONE);
				bindItem.findViewById(R.id.nd_more_account_cannot_bind_layout).setVisibility(View.VISIBLE);
				
				View line   = bindItem.findViewById(R.id.nd_sina_sperator_line_id);
				ImageView img         = (ImageView)bindItem.findViewById(R.id.nd_sina_image_id);
				TextView nameView     = (TextView) bindItem.findViewById(R.id.nd_more_account_cannot_bind_title);
                
				line.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
				loadPlatformIcon(img, item);
				nameView.setText(item.getPlatformName());
				
				isLastItem = false;
				
				LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(-1, -2);
				group.addView(bindItem, itemLP);
			}
			
			int visibility = (group.getChildCount() > 0) ? View.VISIBLE : View.GONE;
			group.setVisibility(visibility);
		}
		
		{
			//unbind group
			ViewGroup group = (ViewGroup)findViewById(R.id.nd_account_other_login_unbinded_group);
			group.removeAllViews();
			
			boolean isLastItem = true;
			
			Iterator<NdThirdPartyPlatform> iter = null;
			// Unbound rows keep the order of the incoming list and share the row listener. Because
			// findBindedAccount returns null for them, a tap sends them to the login frame.
			for (iter = unbindedList.iterator(); iter.hasNext(); ) {
				NdThirdPartyPlatform item = iter.next();
				
				View bindItem = inflater.inflate(R.layout.nd_thirdplatform_item, null);
				View inviteLayout = (bindItem.findViewById(R.id.nd_invite_sinafriend_layout));
				View line = bindItem.findViewById(R.id.nd_sina_sperator_line_id);
				ImageView img = (ImageView)bindItem.findViewById(R.id.nd_sina_image_id);
				TextView nameView = (TextView) bindItem.findViewById(R.id.nd_name_id);
				TextView bindedView = (TextView) bindItem.findViewById(R.id.nd_more_account_other_binded_title);
				line.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
				loadPlatformIcon(img, item);
				nameView.setText(item.getPlatformName());
				bindedView.setText(getContext().getString(R.string.nd_more_account_not_bind));
				bindedView.setVisibility(View.VISIBLE);
				inviteLayout.setTag(item);
				inviteLayout.setOnClickListener(unbindPlatformlistener);
				
				isLastItem = false;
				
				LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(-1, -2);
				group.addView(bindItem, itemLP);
			}

			int visibility = (group.getChildCount() > 0) ? View.VISIBLE : View.GONE;
			group.setVisibility(visibility);
		}
	}
	
	/**
	 * 读取平台图标
	 * @param img
	 * @param item
	 */
	private void loadPlatformIcon(ImageView img, final NdThirdPartyPlatform item) {
		// The callback is registered with addListener before the SDK request starts. It receives
		// this view, the ImageView and the platform.
		PlatformIconCallback cb = new PlatformIconCallback(this, img, item);
		addListener(cb);
		NdCommplatformSdk.getInstance().load3rdPlatformIcon(item.getPlatformId(), item.getIconKey(), getContext(), cb);
	}
	
	/** Logs in again with the bound third-party account of type typeId. */
	final void switchToAccount(String typeId, String account) {
		// Switch-account listeners are notified with the result code whether or not the login
		// worked. Any non-zero code also shows an error toast.
		NdCommplatformSdk.getInstance().loginBy3rdAccount(account, typeId, getContext(),
				new NdCallbackListener<NdThirdAccountTypeInfo>() {
					@Override
					public void onResult(int code, NdThirdAccountTypeInfo info) {
						NdMiscCallbackListener.notifySwitchAccount(code);
						if (code != 0) {
							HttpToast.showErrorToast(this, getContext(), code);
						}
					}
				});
	}

	/**
	 * Compares the platform id with each entry's account type turned into a string, ignoring case,
	 * and returns the first match; for example, account type 3 matches platform id "3". Returns
	 * null when the list is null or empty or has no match.
	 */
	NdThirdAccountTypeInfo findBindedAccount(NdThirdPartyPlatform item) {
		String platformId = item.getPlatformId();
		if (bindedAccounts != null) {
		    int number = bindedAccounts.size();
		    for (int i = 0; i < number; i++) {
                if (String.valueOf(bindedAccounts.get(i).getAccountType()).equalsIgnoreCase(
                        platformId)) {
                    return bindedAccounts.get(i);
                }
            }
		} else {
		    return null;
		}
		return null;
	}
	
	/**
	 * True only when the title bar holds a current third-party account whose type, as a string,
	 * equals the platform id ignoring case. False when there is no such current account.
	 */
	private boolean isCurrentAccount(NdThirdPartyPlatform item) {
		ND2UITitleUserInfo titleInfo = ND2UITitleUserInfo.getInstance();
		NdThirdAccountTypeInfo current = titleInfo.getThirdAccountType();
		if (current == null) {
			return false;
		}
		return String.valueOf(current.getAccountType()).equalsIgnoreCase( item.getPlatformId() );
	}

}

/*
 * Renders one chat list row. setMessage picks one of two mirrored rows by isGroup() and fills the
 * time bar, avatar, nickname and status widgets from the message's chat type and sender id. It
 * then binds a content view built by MessageBuilderRegistry into the chosen row's container. Built
 * content views are kept per side in two maps keyed by sender id, so a recycled row reuses the
 * holder for the same id instead of building a new one. The face, fail and long-click listeners
 * act on the message stored by bindContentView, so they depend on setMessage having run once.
 */
package com.nd.android.chat.ui.widge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.chat.ConnectionManager;
import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatConfig;
import com.nd.android.chat.message.model.ChatMessage;
import com.nd.android.chat.message.model.MessageHolder;
import com.nd.android.im.message.dialog.item.ItemActionDialog;
import com.nd.android.chat.message.factory.MessageBuilderRegistry;
import com.nd.android.chat.message.erp.AppMessage;
import com.nd.android.chat.message.erp.BaseMessage;
import com.nd.android.chat.util.DensityUtils;
import com.nd.android.chat.util.ToastUtils;

import java.util.HashMap;

/**
 * The lint suppression covers the Integer-keyed HashMap caches below.
 */
@SuppressLint("UseSparseArrays")
public class ChatListItemView extends LinearLayout implements MessageHolder
{
	private LinearLayout meRow;
	private LinearLayout heRow;
	private TextView timeText;
	private View timeLayout;
	private TextView yuanText;
	ImageView meFace;
	private ImageView heFace;
	private TextView heUsername;
	private ProgressBar myLoading;
	private ProgressBar othersLoading;
	private ImageView myFailIcon;
	private ImageView othersFailIcon;
	private TextView unreadText;
	private TextView myDurationText;
	private TextView othersDurationText;
	private RelativeLayout readLayout;
	private LinearLayout othersContent;
	private LinearLayout myContent;
	private LinearLayout contentContainer;

	/**
	 * Content holders for the isGroup() row and for the other row, keyed by sender id; each map
	 * holds at most one holder per id and lives as long as this view.
	 */
	private HashMap<Integer, MessageHolder> myViewCache = new HashMap<Integer, MessageHolder>();
	private HashMap<Integer, MessageHolder> othersViewCache = new HashMap<Integer, MessageHolder>();

	/**
	 * Points at one of the two maps above; setMessage sets it before bindContentView reads it.
	 */
	private HashMap<Integer, MessageHolder> currentViewCache;

	/**
	 * Holder currently placed in contentContainer; bindContentView sets it and setMessage checks
	 * it afterwards for the GIF case.
	 */
	private MessageHolder contentView;

	Context context;
	/**
	 * The last bound message, null until the first setMessage; the click listeners read it.
	 */
	ChatMessage message;

	public ChatListItemView(Context context)
	{
		super(context);
		this.context = context;
		initViews();
	}

	protected void initViews()
	{
		// Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
		// so the findViewById calls below resolve against them.
		LayoutInflater.from(context).inflate(R.layout.chat_list_item, this, true);

		heRow = (LinearLayout)findViewById(R.id.messagedetail_row_layout_he);
		meRow = (LinearLayout)findViewById(R.id.messagedetail_row_layout_me);

		myContent = (LinearLayout)findViewById(R.id.llMyContent);
		othersContent = (LinearLayout)findViewById(R.id.llOthersContent);
		timeLayout = findViewById(R.id.chat_time_layout);
		timeText = (TextView)findViewById(R.id.messagedetail_time_tv);
		yuanText = (TextView)findViewById(R.id.messagedetail_yuan_tv);
		meFace = (ImageView)findViewById(R.id.messagedetail_row_face_me);
		heFace = (ImageView)findViewById(R.id.messagedetail_row_face_he);
		meFace.setOnClickListener(faceClickListener);
		heFace.setOnClickListener(faceClickListener);
		heUsername = (TextView)findViewById(R.id.messagedetail_heusername_tv);
		myLoading = (ProgressBar)findViewById(R.id.pbLoadingMy);
		othersLoading = (ProgressBar)findViewById(R.id.pbLoadingOthers);
		myFailIcon = (ImageView)findViewById(R.id.imgFailMy);
		myFailIcon.setOnClickListener(failClickListener);
		othersFailIcon = (ImageView)findViewById(R.id.imgFailOthers);
		othersFailIcon.setOnClickListener(failClickListener);
		unreadText = (TextView)findViewById(R.id.tvUnread);
		myDurationText = (TextView)findViewById(R.id.tvMyDuration);
		othersDurationText = (TextView)findViewById(R.id.tvOthersDuration);

		readLayout = (RelativeLayout)findViewById(R.id.rlRead);

		// Both content containers share one long-click listener; bindContentView also gives it to
		// each content view it adds.
		othersContent.setOnLongClickListener(longClickListener);
		myContent.setOnLongClickListener(longClickListener);
	}

    @Override
	public void setMessage(final ChatMessage item)
	{
		// getName() supplies the time-bar text; an empty value hides the whole time bar.
		String time = item.getName();

		String xiaoTxt = "";
		// Extras are looked up only for non-group BaseMessage items that carry exactly two
		// entries, passed as the two arguments of getRecordText; otherwise xiaoTxt stays empty.
		if(!item.isGroup() && (item instanceof BaseMessage)){
			String[] str = ((BaseMessage)item).extras;
			if(str!=null && str.length==2) {
				xiaoTxt = AppRecordManager.getInstance().getRecordText(str[0], str[1]);
			}

		}


		float textSize = ChatConfig.getInstance().getSmallTextSize();
		if (TextUtils.isEmpty(time)) {
			timeLayout.setVisibility(View.GONE);
		} else {
			timeText.setText(time);
			timeText.setTextSize(textSize);
			yuanText.setTextSize(textSize);
			// Text containing a closing tag such as "</b>" is parsed as HTML; anything else,
			// including empty text, is set as plain text.
			if(!TextUtils.isEmpty(xiaoTxt) && xiaoTxt.contains("</")){
				yuanText.setText(Html.fromHtml(xiaoTxt));
			}else {
                yuanText.setText(xiaoTxt);
            }
			timeLayout.setVisibility(View.VISIBLE);
		}

		setAvatar(item);

		// Direction 1 shows the sender's name, looked up by uidFrom; the cast assumes such items
		// are BaseMessage.
		if (item.getDirection() == 1) {
			String nickName = DownloadRegistry.INSTANCE.session.getUserName(((BaseMessage)item).uidFrom);
			heUsername.setText(nickName);
			heUsername.setTextSize(textSize);
			heUsername.setVisibility(View.VISIBLE);
		} else {
			heUsername.setVisibility(View.GONE);
		}

		// Every status widget is hidden first so a recycled row never keeps the previous message's
		// indicators; the switch below then turns on only those for this state.
		readLayout.setVisibility(View.GONE);


		// isGroup() chooses the row, its content container and its view cache together, and
		// bindContentView relies on all three matching.
		if(item.isGroup()) {
			heRow.setVisibility(View.GONE);
			meRow.setVisibility(View.VISIBLE);
			contentContainer = myContent;
			currentViewCache = myViewCache;
		} else {
			heRow.setVisibility(View.VISIBLE);
			meRow.setVisibility(View.GONE);
			contentContainer = othersContent;
			currentViewCache = othersViewCache;
		}

		othersFailIcon.setVisibility(View.GONE);
		myFailIcon.setVisibility(View.GONE);
		myLoading.setVisibility(View.GONE);
		othersLoading.setVisibility(View.GONE);
		unreadText.setVisibility(View.GONE);
		myDurationText.setVisibility(View.GONE);
		othersDurationText.setVisibility(View.GONE);

		// The chat type acts as the state and the sender id as the type. Example: state 1 with
		// type 4 is an upload type, so a non-group row shows the read layout with getDate() as its
		// text, while state 1 with type 5 shows both loading bars.
		int state = item.getChatType();
		int type = item.getSenderId();
		switch (state) {
			// State -1 with an upload type shows "0%" in the other side's duration text.
			case -1:
				if(isUploadType(type)) {
					readLayout.setVisibility(View.VISIBLE);
					othersDurationText.setVisibility(View.VISIBLE);
					othersDurationText.setText("0%");
				}

				break;
			// States 2, 4 and 8 show the fail icons; failClickListener reacts to the same three
			// states.
			case 2:
			case 4:
			case 8:
				myFailIcon.setVisibility(View.VISIBLE);
				othersFailIcon.setVisibility(View.VISIBLE);
				break;
			case 1:
			case 3:
			case 6:
				if(isUploadType(type)) {
					if(item.isGroup()) {
						myDurationText.setVisibility(View.VISIBLE);
						myDurationText.setText(item.getDate());
					} else {
						readLayout.setVisibility(View.VISIBLE);
						othersDurationText.setVisibility(View.VISIBLE);
						othersDurationText.setText(item.getDate());
					}
				} else {
				myLoading.setVisibility(View.VISIBLE);
				othersLoading.setVisibility(View.VISIBLE);
				}
				break;
			// In any other state, types 3, 4, 7 and 20480 show the read layout, the unread marker
			// when isSent() is false, and getCount() followed by a double quote; for example, 12
			// gives 12".
			default:
				if(type == 3
						|| type == 20480 || type == 4
						|| type == 7 ) {
					if(state == -1) {
						myLoading.setVisibility(View.VISIBLE);
						othersLoading.setVisibility(View.VISIBLE);
					} else {
				readLayout.setVisibility(View.VISIBLE);
				if (!item.isSent()) {
					unreadText.setVisibility(View.VISIBLE);
				}
				if(item.isGroup()) {
					myDurationText.setVisibility(View.VISIBLE);
					myDurationText.setText(item.getCount() + "\"");
				} else {
					othersDurationText.setVisibility(View.VISIBLE);
					othersDurationText.setText(item.getCount() + "\"");
				}
			}
		}
			break;
		}

		// Clearing the background first means a row with a visible GIF image, or a type-5 row,
		// ends with no background at all.
		contentContainer.setBackgroundResource(0);

		// Must follow the row selection above, since bindContentView reads contentContainer and
		// currentViewCache.
		bindContentView(item);

		// Type 5 hides the name and the other face even when direction 1 made the name visible
		// above.
		if (type == 5) {
			heUsername.setVisibility(View.GONE);
			heFace.setVisibility(GONE);
		} else {
			boolean hideBackground = false;
			if (contentView instanceof ChatListItemView_Image) {
				ChatListItemView_Image imageView = (ChatListItemView_Image) contentView;
				if (imageView.isGifVisible()) {
					hideBackground = true;
				}
			}

			if (hideBackground == false) {
				// App messages with appId 8001 get the _app variant of the bubble background on
				// either side.
				boolean isCommSDK = isAppMessage(item);

				if(item.isGroup()) {
					contentContainer.setBackgroundResource(
							isCommSDK ? R.drawable.chatto_bg_app : R.drawable.chatto_bg);
				} else {
					contentContainer.setBackgroundResource(
							isCommSDK ? R.drawable.chatfrom_bg_app : R.drawable.chatfrom_bg);
				}
			}
		}
	}

	private static boolean isAppMessage(ChatMessage item) {

		return (item instanceof AppMessage) && ((AppMessage)item).appId==8001;
	}

	/**
	 * Types 3, 4 and 20480 count as upload types; type 7 is handled only in the default branch of
	 * setMessage.
	 */
	private boolean isUploadType(int type) {
		return type == 3
			|| type == 20480 || type == 4;
	}

	private void bindContentView(final ChatMessage item) {
			int type = item.getSenderId();

			// Looks up a holder by sender id in the current side's cache and builds one only on a
			// miss. Example: the first type-3 message on the other side builds a holder and stores
			// it under 3; the next type-3 message on that side reuses it.
			contentView = currentViewCache.get(type);
			if (contentView == null) {
				contentView = MessageBuilderRegistry.INSTANCE.buildView(context, item, false);
			}
			// containsValue skips the put when the holder is already cached, so a cached holder
			// keeps its existing key.
			if (!currentViewCache.containsValue(contentView)) {
				currentViewCache.put(type, contentView);
			}

			// All children are removed before the holder is added again, so the holder is never
			// attached twice to this container.
			contentContainer.removeAllViews();
			contentContainer.addView((View) contentView);

			// Only the other side's row gets margins: type 5 spans the full width, while other
			// types keep 60dp on the right and 3dp on the left.
			if(!item.isGroup()) {
				LayoutParams layoutParams = (LayoutParams) heRow.getLayoutParams();
				if (type == 5) {
					layoutParams.rightMargin = 0;
					layoutParams.leftMargin = 0;
				} else {
					layoutParams.rightMargin = DensityUtils.dpToPx(context, 60);
					layoutParams.leftMargin = DensityUtils.dpToPx(context, 3);
				}
				heRow.setLayoutParams(layoutParams);
			}
			// The holder binds the same item, and its own long click goes to the shared listener,
			// so a long press anywhere on the content opens the item dialog.
			contentView.setMessage(item);

		((View) contentView).setOnLongClickListener(longClickListener);

		this.message = item;
	}

	/**
	 * Only the face on the selected side is shown and loaded; the boolean tells loadImage which
	 * side it is.
	 */
	protected void setAvatar(ChatMessage message) {

		if (message.isGroup()) {
			meFace.setVisibility(VISIBLE);
			heFace.setVisibility(GONE);
			message.loadImage(meFace, true);
		} else {
			meFace.setVisibility(GONE);
			heFace.setVisibility(VISIBLE);
			message.loadImage(heFace, false);
		}
	}

	private View.OnClickListener faceClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes whether the tapped view is the isGroup() side's face, together with the
			// context.
			message.setVisible(v.equals(meFace), context);
		}
	};

	private View.OnClickListener failClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only states 2, 4 and 8 react: with a network connection the message is reset,
			// otherwise a no-network toast shows; taps in other states are ignored.
			switch (message.getChatType()) {
				case 2:
				case 4:
					if (ConnectionManager.getInstance().isNetworkConnected()) {
						message.reset();
					} else {
						ToastUtils.showToastByResId(context, R.string.net_warn_no_network);
					}
					break;
				case 8:
					if (ConnectionManager.getInstance().isNetworkConnected()) {
						message.reset();
					} else {
						ToastUtils.showToastByResId(context, R.string.net_warn_no_network);
					}
					break;
			}
		}
	};

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(final View v)
		{
			// Opens the action dialog for the last bound message; returning true consumes the long
			// press so no click follows.
			ItemActionDialog.getInstance().showDialog(context,message);
			return true;
		}
	};

	@Override
	public ChatMessage getMessage() {return this.message;}

	@Override
	public boolean isValid() {
		return false;
	}

}

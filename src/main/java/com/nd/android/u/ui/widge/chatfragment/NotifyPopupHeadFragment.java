/*
 * Header for a popup that previews a chat. It shows the user's or group's avatar, the name, and
 * the signature or group name, and it either closes the popup or opens the full chat. Its data
 * comes from the host activity's intent extras, not from fragment arguments. openChat passes the
 * same target and any typed draft to the chat activity, then finishes the popup.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.cache.DownloadRegistry;
import com.nd.android.u.chat.R;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Group;
import com.nd.android.u.ui.activity.message_chat.ChatActivity_Person;
import com.nd.android.chat.util.TextHelper;

public class NotifyPopupHeadFragment extends Fragment implements View.OnClickListener {
	private ImageView faceImage;
	private TextView nicknameView;
	private TextView signView;
	private ImageView closeButton;

	private long targetId;
	private int chatType;
	private String targetName;
	private int groupType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_single_header, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		faceImage = (ImageView) getView().findViewById(R.id.chat_single_header_img_face);
		nicknameView = (TextView) getView().findViewById(R.id.chat_single_header_tx_nickname);
		signView = (TextView) getView().findViewById(R.id.chat_single_header_tx_sign);
		closeButton = (ImageView) getView().findViewById(R.id.chat_single_header_bt_close);

		getView().findViewById(R.id.imgEnter).setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// Missing keys fall back to -1, so a chatType other than 0 or 1 leaves the avatar and sign
		// line untouched.
		Bundle args = this.getActivity().getIntent().getExtras();
		targetId = args.getLong("generalid", -1L);
		chatType = args.getInt("MESSAGE_TYPE", -1);
		groupType = args.getInt("grouptype", -1);
		targetName = args.getString("name");
		nicknameView.setText(targetName);

		// A chatType of 0 is a one-to-one chat: the sign line shows the user's signature, with
		// null turned into an empty string.
		if (chatType == 0) {
			DownloadRegistry.INSTANCE.imageLoader.loadAvatar(faceImage, targetId);
			signView.setText(TextHelper.nullToEmpty(DownloadRegistry.INSTANCE.session.getUserSign(targetId)));
		} else if (chatType == 1) {
			String groupDesp = DownloadRegistry.INSTANCE.session.getGroupName(targetId);
			DownloadRegistry.INSTANCE.imageLoader.loadAvatar(faceImage, targetId);
			signView.setText(groupDesp);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.chat_single_header_bt_close) {
			getActivity().finish();
		} else if (vId == R.id.imgEnter) {
			openChat();
		}
	}

	protected void openChat() {
		// Extras use fid for a person, and gid plus grouptype for a group, to match the two chat
		// activities.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		Bundle bundle = new Bundle();
		if (chatType == 0) {
			intent.setClass(getActivity(), ChatActivity_Person.class);
			bundle.putLong("fid", targetId);
		} else if (chatType == 1) {
			intent.setClass(getActivity(), ChatActivity_Group.class);
			bundle.putInt("grouptype", groupType);
			bundle.putLong("gid", targetId);
		}

		intent.putExtras(bundle);
		intent.putExtra("name", targetName);
		// The edit box is looked up in the host activity, so text typed in the popup is carried
		// over as unsaved_input whenever that view exists.
		EditText editView = (EditText) getActivity().findViewById(R.id.chat_edit);
		if (editView != null) {
			intent.putExtra("unsaved_input", editView.getText().toString());
		}

		getActivity().startActivity(intent);
		getActivity().finish();
	}

}

/*
 * Chat screen title bar fragment that shows a title from its arguments, forwards left and right
 * button clicks to the host activity, and pops up a notice whenever the audio player changes mode.
 * Views are bound in onActivityCreated, after the layout is inflated. The mode listener is
 * registered in onResume and cleared in onStop.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.audio.AudioModeListener;
import com.common.audio.AudioPlayer;
import com.nd.android.u.chat.R;
import com.nd.android.chat.ui.widge.AudioNoticePopup;

/**
 * 聊天界面头部控件
 * 
 */
@SuppressLint("ValidFragment")
public class HeadFragment extends Fragment implements View.OnClickListener {
	private TextView titleView;
	private HeaderActionListener listener;
	private AudioNoticePopup volumePopup;
	private long generalId;
	private int messageType;
	private boolean showStatus = false;
	private ImageView leftButton;
	/**
	 * Handed to the AudioPlayer singleton while resumed; each mode change shows the volume popup.
	 */
	private AudioModeListener audioListener = new AudioModeListener() {
		@Override
		public void onModeChanged(int mode) {
			showVolume(mode);
		}
	};

	public static HeadFragment newInstance() {
		return new HeadFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = this.getArguments();
		try {
			FragmentActivity activity = getActivity();
			// Clicks are forwarded only when the host activity implements HeaderActionListener;
			// otherwise listener stays null and button taps do nothing.
			if (activity instanceof HeaderActionListener) {
				listener = (HeaderActionListener) activity;
			}
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// findViews and bindClick need getView(), which works here because onCreateView has
		// already returned the inflated layout.
		findViews();
		bindClick();
		if (args != null) {
			generalId = args.getLong("generalid");
			messageType = args.getInt("MESSAGE_TYPE");
			String title = args.getString("title");
			showStatus = args.getBoolean("SHOW_STATUS", false);
			args.getInt("resid");
			// An empty or missing title keeps whatever text the layout defines.
			if (!TextUtils.isEmpty(title))
				titleView.setText(title);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.header_refresh, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AudioPlayer.getInstance().setMode(0);
	}

	private void findViews() {
		titleView = (TextView) getView().findViewById(R.id.header_text_title);
		leftButton = (ImageView) getView().findViewById(R.id.header_btn_left);
	}

	/**
	 * titleView is assigned in onActivityCreated, so this must not be called before then; empty or
	 * null titles are ignored.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AudioPlayer.getInstance().setModeListener(audioListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		AudioPlayer.getInstance().clearModeListener();
	}

	/**
	 * The popup is created on first use, anchored to the header's root view, and reused for later
	 * mode changes.
	 */
	private void showVolume(int mode) {
		if (volumePopup == null)
			volumePopup = new AudioNoticePopup(getActivity(),
					getView().findViewById(R.id.header_fragment_rv));
		volumePopup.setAudioMode(mode);
		volumePopup.show();
	}

	private void bindClick() {
		leftButton.setOnClickListener(this);
		getView().findViewById(R.id.header_btn_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.header_btn_left) {
			notifyLeftClick();
		} else if (vId == R.id.header_btn_right) {
			notifyRightClick();
		}
	}

	private void notifyLeftClick() {
		if (listener != null)
			listener.onLeftClick();
	}

	private void notifyRightClick() {
		if (listener != null)
			listener.onRightClick();
	}

}

package com.nd.yuanweather.scenelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.scenelib.model.SceneEntry;
import com.nd.yuanweather.scenelib.state.EmojiManager;
import com.nd.yuanweather.widget.ResizeLayout;

/**
 * The comment bar under a scene: text input with an emoji pager and a menu of set phrases. Sending
 * posts the text on the bound scene photo (as a reply when one is set) and hands the new entry to
 * the select listener at once; CommentTask stores the server's id on it when the post returns.
 */
public class SceneCommentFragment extends Fragment implements View.OnClickListener, ItemClickListener {

	Context context;
	EmojiManager emoticonHelper;
	EditText inputView;
	View sendButton;
	View menuView;
	ViewPager pagerView;
	int screenWidth;
	CommentAccess mode = CommentAccess.FULL;
	/** True while the text input has the focus (the soft keyboard is up). */
	public boolean inputActive;

	private View panelView;
	private View actionView;
	private String sceneId;
	private String photoId;
	private long replyId;
	private boolean embedded;
	private ModelSelectListener selectListener;
	private ActionListener actionListener;
	private RefreshListener refreshListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		emoticonHelper = EmojiManager.getInstance(context);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		View view = inflater.inflate(R.layout.scene_fragment_comment_bar, container, false);
		inputView = (EditText) view.findViewById(R.id.comment_input);
		sendButton = view.findViewById(R.id.comment_send);
		panelView = view.findViewById(R.id.comment_panel);
		pagerView = (ViewPager) view.findViewById(R.id.comment_emoji_pager);
		menuView = view.findViewById(R.id.comment_menu);
		actionView = view.findViewById(R.id.comment_action);
		pagerView.setAdapter(new EmojiPagerAdapter(this));
		((GridView) menuView).setAdapter(new TextMenuAdapter(this, this));
		sendButton.setOnClickListener(this);
		view.findViewById(R.id.comment_emoji).setOnClickListener(this);
		view.findViewById(R.id.comment_phrase).setOnClickListener(this);
		inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				inputActive = hasFocus;
				if (hasFocus) {
					closePanel();
				}
			}
		});
		applyMode(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// embedded, the bar waits for a tap; getView is the frame the fragment manager wraps it in
		if (embedded) {
			getView().setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_send) {
			send();
		} else if (id == R.id.comment_emoji) {
			togglePanel(pagerView);
		} else if (id == R.id.comment_phrase) {
			togglePanel(menuView);
		}
	}

	/** A set phrase from the menu goes into the input. */
	@Override
	public void onItemClick(String label, String value) {
		inputView.getText().insert(Math.max(0, inputView.getSelectionStart()), value);
	}

	private void send() {
		String text = inputView.getText().toString().trim();
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(sceneId)) {
			return;
		}
		AccountManager account = AccountManager.getInstance(context);
		if (account.getCurrentUid() <= 0) {
			Toast.makeText(context, R.string.scene_login_comment, Toast.LENGTH_LONG).show();
			if (actionListener != null) {
				actionListener.onAction();
			}
			return;
		}
		SceneEntry entry = new SceneEntry();
		entry.name = text;
		entry.sortKey = account.getCurrentUid();
		// the row shows my name at once, as the like list does for my like
		entry.title = TextUtils.isEmpty(account.getNickname())
				? context.getString(R.string.scene_user_fallback_name, entry.sortKey) : account.getNickname();
		entry.startTime = replyId;
		entry.duration = System.currentTimeMillis();
		new CommentTask(this, entry, photoId, sceneId, replyId).execute();
		inputView.setText("");
		replyId = 0;
		inputView.setHint(R.string.scene_comment_hint);
		closePanel();
		if (selectListener != null) {
			selectListener.onSelect(entry);
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void togglePanel(View page) {
		boolean show = panelView.getVisibility() != View.VISIBLE || page.getVisibility() != View.VISIBLE;
		pagerView.setVisibility(page == pagerView ? View.VISIBLE : View.GONE);
		menuView.setVisibility(page == menuView ? View.VISIBLE : View.GONE);
		panelView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			hideKeyboard();
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		inputView.clearFocus();
		inputActive = false;
	}

	public boolean isPanelShown() {
		return panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	public void closePanel() {
		if (panelView != null) {
			panelView.setVisibility(View.GONE);
		}
	}

	/** Hides the emoji/phrase panel; true when it was showing. */
	public boolean hidePanel() {
		boolean shown = isPanelShown();
		closePanel();
		return shown;
	}

	public void setScene(String sceneId, String photoId) {
		this.sceneId = sceneId;
		this.photoId = photoId;
		replyId = 0;
	}

	/** The next comment answers the comment with this id, written by name. */
	public void replyTo(long commentId, String name) {
		replyId = commentId;
		if (inputView != null) {
			inputView.setHint(getString(R.string.scene_comment_reply_hint, name));
			inputView.requestFocus();
		}
	}

	public void setMode(CommentAccess mode) {
		this.mode = mode;
		if (getView() != null) {
			applyMode(getView());
		}
	}

	private void applyMode(View view) {
		boolean ad = mode == CommentAccess.ADOPTION_WEB || mode == CommentAccess.ADOPTION_SOFT;
		boolean open = mode == CommentAccess.FULL || mode == CommentAccess.SIMPLY || mode == CommentAccess.LOGIN;
		view.findViewById(R.id.comment_input_bar).setVisibility(ad ? View.GONE : View.VISIBLE);
		actionView.setVisibility(ad ? View.VISIBLE : View.GONE);
		inputView.setEnabled(open);
		sendButton.setEnabled(open);
		if (!open) {
			inputView.setHint(R.string.scene_comment_forbidden);
			closePanel();
		} else if (replyId == 0) {
			inputView.setHint(R.string.scene_comment_hint);
		}
		if (mode == CommentAccess.GONE) {
			view.setVisibility(View.GONE);
		}
	}

	public View getActionView() {
		return actionView;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}

	/** The page's root layout: a tap on it outside the bar closes the panel. */
	public void setResizeLayout(ResizeLayout layout) {
		if (layout != null) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePanel();
				}
			});
		}
	}

	public void setSelectListener(ModelSelectListener listener) {
		selectListener = listener;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}
}

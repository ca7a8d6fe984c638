/*
 * Static access point to the one registered NDControlCenter and to a registry of ContentMessage
 * objects keyed by message id. Navigation calls hide the keyboard, register the message so content
 * can fetch it by id, then forward to the control center. With no center registered they do
 * nothing, except the start methods, which launch a new activity instead. Login helpers open the
 * login activity and refresh the control center when the login state changes.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.NdCommplatformShell;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdMiscCallbackListener.OnLoginProcessListener;
import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.activity.SNSLoginActivity;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.HashMap;

public class UtilControlView {
	/**
	 * Set through setControlCenter; null means no control center activity is live, which most
	 * methods here check.
	 */
	protected static NDControlCenter controlCenter;
	/**
	 * Created lazily by registerMessage and dropped when the control center is cleared.
	 */
	protected static HashMap<Integer, ContentMessage> messages;

	/**
	 * Clearing the center also discards every registered message, without calling release on them.
	 */
	public static void setControlCenter(NDControlCenter center) {
		UtilControlView.controlCenter = center;
		if (null == center && null != messages) {
			messages.clear();
			messages = null;
		}
	}

	public static Intent getIntent2() {
		return controlCenter == null ? null : controlCenter.getActivity()
				.getIntent();
	}

	public static Activity getActivity() {
		return controlCenter == null ? null : controlCenter.getActivity();
	}

	public static void startControlCenter(Context from, Intent intent,
			int category, int subCategory) {
		startControlCenterActivity(from, category, subCategory, null, intent);
	}

	public static void startControlCenterView(Context from, int category,
			int subCategory, ContentMessage message) {
		startControlCenterActivity(from, category, subCategory, message, null);
	}

	/**
	 * The message is registered before switchTo, so it is already in the registry when the new
	 * frame is created.
	 */
	public static void showControlView(int category, int subCategory,
			ContentMessage message) {
		if (null != controlCenter) {
			hideKeyboard();
			registerMessage(message);
			controlCenter.switchTo(category, subCategory);
		}
	}

	public static void showControlFrame(int frameId, ContentMessage message) {
		if (null != controlCenter) {
			hideKeyboard();
			registerMessage(message);
			controlCenter.showEntry(frameId);
		}
	}

	public static void showControlFrameFlagged(int frameId,
			boolean asBottom, ContentMessage message) {
		if (null != controlCenter) {
			hideKeyboard();
			registerMessage(message);
			controlCenter.navigateTo(frameId, asBottom);
		}
	}

	/**
	 * Navigates back through goBack, which pops the current frame, or finishes the activity when
	 * it is the last one.
	 */
	public static void showPreview(ContentMessage message) {
		Log.d("91SDK", "showPreView");
		if (controlCenter == null) {
			Log.d("91SDK", "sControlCenter is null");
			return;
		}

		hideKeyboard();
		registerMessage(message);
		controlCenter.goBack();
	}

	public static void popToFrame(int frameId, ContentMessage message) {
		if (null != controlCenter) {
			hideKeyboard();
			registerMessage(message);
			controlCenter.popUntil(frameId);
		}
	}

	public static void removeOtherFrames() {
		if (null != controlCenter) {
			controlCenter.removeOtherEntries();
		}
	}

	public static void destroyControlCenter() {
		if (null != controlCenter) {
			controlCenter.destroy();
		}
	}

	/**
	 * The window token comes from the panel helper's root view, so that view must already be set.
	 */
	public static void hideKeyboard() {
		if (null != controlCenter) {
			InputMethodManager imm = (InputMethodManager) controlCenter
					.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(controlCenter.getPanelHelper()
					.getRootView().getWindowToken(), 0);
		}
	}

	/**
	 * Defaults to true with no control center; a square display, with height equal to width,
	 * counts as landscape.
	 */
	public static boolean isPortrait() {
		boolean isPortrait = true;
		if (null != controlCenter) {
			Display display = controlCenter.getActivity().getWindow()
					.getWindowManager().getDefaultDisplay();
			isPortrait = display.getHeight() > display.getWidth();
		}
		return isPortrait;
	}

	/**
	 * A message whose id is already registered replaces the earlier one without releasing it.
	 * Returns the argument, null included.
	 */
	public static ContentMessage registerMessage(ContentMessage message) {
		if (null != message) {
			if (null == messages) {
				messages = new HashMap<Integer, ContentMessage>();
			}
			messages.put(Integer.valueOf(message.getMessageId()), message);
		}
		return message;
	}

	public static ContentMessage getMessage(int messageId) {
		return null == messages ? null : messages.get(Integer
				.valueOf(messageId));
	}

	/**
	 * Releases the message before removing it, and returns the removed instance, or null if none
	 * was registered.
	 */
	public static ContentMessage removeMessage(int messageId) {
		if (null == messages) {
			return null;
		}
		ContentMessage message = messages.get(Integer.valueOf(messageId));
		if (null != message) {
			message.release();
		}
		return messages.remove(Integer.valueOf(messageId));
	}

	/**
	 * Looks up by the argument's id, so the instance released and removed is the registered one,
	 * which may be a different object with the same id.
	 */
	public static void unregisterMessage(ContentMessage message) {
		if (null == messages) {
			return;
		}
		ContentMessage msg = messages.get(Integer.valueOf(message
				.getMessageId()));
		if (null != msg) {
			msg.release();
		}
		messages.remove(Integer.valueOf(message.getMessageId()));
	}

	/**
	 * Starts the login activity in a new task, since from may not be an activity; a null account
	 * is sent as an empty string.
	 */
	public static void startLogin(Context from, boolean isSwitchAccount,
			String account) {
		Intent intent = new Intent();
		intent.setClass(from, SNSLoginActivity.class);
		intent.putExtra("intent_category", -1);
		intent.putExtra("intent_view", 1004);
		intent.putExtra("intent_control_center", isSwitchAccount);
		intent.putExtra("intent_account", null == account ? "" : account);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}

	/**
	 * With no live control center, a new activity is started with category and subCategory as
	 * extras. A supplied intent is copied, so its extras travel along and the caller's intent is
	 * left unchanged. Otherwise the running center switches in place.
	 */
	private static void startControlCenterActivity(Context from, int category,
			int subCategory, ContentMessage message, Intent intent) {
		if (null == controlCenter) {
			registerMessage(message);
			Intent i = (null != intent) ? new Intent(intent) : new Intent();
			i.setClass(from, SNSControlCenterActivity.class);
			i.putExtra("intent_category", category);
			i.putExtra("intent_view", subCategory);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			from.startActivity(i);
		} else {
			showControlView(category, subCategory, message);
		}
	}

	/**
	 * Works like startControlCenterActivity but opens the login activity when no control center is
	 * live.
	 */
	public static void startLoginActivityWith(Context context, int category,
			int view, ContentMessage cMessage, Intent intent) {
		if (null == controlCenter) {
			registerMessage(cMessage);
			Intent i = (null != intent) ? new Intent(intent) : new Intent();
			i.setClass(context, SNSLoginActivity.class);
			i.putExtra("intent_category", category);
			i.putExtra("intent_view", view);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			showControlView(category, view, cMessage);
		}
	}

	/**
	 * The login state is read before the flow starts, and the listener refreshes only when the
	 * result differs. Example: logged in with success 0 gives true XOR true, so no refresh.
	 */
	public static void startLoginFlow(boolean isHighLightStyle) {
		final Activity activity = getActivity();
		if (null == activity) {
			return;
		}
		final boolean loggedIn = NdCommplatformSdk.getInstance().isLoggedIn();
		NdMiscCallbackListener.setLoginProcessListener(new OnLoginProcessListener() {
			
			@Override
			public void onLoginProcess(int success) {
				boolean isLogined = (0 == success);
				if (loggedIn ^ isLogined) {
					UtilControlView.refreshControlCenter(isLogined);
				}
			}
		});
		startLogin(activity, isHighLightStyle, "");
	}

	/**
	 * The content's show count is raised during login and lowered in the callback, which then
	 * redisplays the content and refreshes the control center whatever the outcome.
	 */
	public static void relogin(final NdFrameInnerContent content) {
		final Context context = content.getContext();
		content.updateShowCount(true);
		NdCommplatformShell.getInstance().login(context, true, "",
				new OnLoginProcessListener() {

					@Override
					public void onLoginProcess(int success) {
						content.updateShowCount(false);
						boolean isLogined = success == 0;
						content.showContent(content.getId());
						UtilControlView.refreshControlCenter(isLogined);
						NdMiscCallbackListener.notifySwitchAccount(success);
					}
				});
	}

	/**
	 * Does nothing without a control center; otherwise re-checks the current frame's orientation
	 * through resetConfiguration.
	 */
	public static void refreshControlCenter(
			boolean newLoginState) {
		if (null != controlCenter) {
			controlCenter.resetConfiguration(newLoginState);
		}
	}
}

/*
 * Manages back-stack navigation between content frames inside one host activity. Each StackEntry
 * pairs a frame id with its content; the navigation methods change the stack for currentKey and
 * then call postShow, which passes the new top to the panel helper on a short delay through the
 * root view. Stacks are looked up per key but fall back to defaultStack. destroy nulls every
 * collection, after which getStack returns null and each navigation method that checks for null
 * does nothing. refreshEntry swaps the top content when its active flag no longer matches the
 * screen orientation.
 */
package com.nd.commplatform.controlcenter;

import android.app.Activity;

import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

import java.util.HashMap;
import java.util.Stack;

public class NDControlCenter {
	protected Activity activity;
	protected NdPlatformPanelHelper panelHelper;
	protected HashMap<Integer, Integer> tabIds;
	/**
	 * Stacks per key; a key with no stored stack uses defaultStack.
	 */
	protected HashMap<Integer, Stack<StackEntry>> stacksByKey;
	protected Stack<StackEntry> defaultStack;
	/**
	 * Stays -1 until switchTo sets it; with no stack stored for it, defaultStack is used.
	 */
	protected int currentKey = -1;

	public NDControlCenter(Activity activity, NdPlatformPanelHelper panelHelper) {
		super();
		this.activity = activity;
		this.panelHelper = panelHelper;

		this.tabIds = new HashMap<Integer, Integer>();
		this.stacksByKey = new HashMap<Integer, Stack<StackEntry>>();
		this.defaultStack = new Stack<StackEntry>();
	}

	public NdPlatformPanelHelper getPanelHelper() {
		return panelHelper;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Re-checks the top entry against the orientation. Only when refreshEntry replaced it is the
	 * new content shown, with no previous frame id (-1) and isVisible false.
	 */
	public void onConfigurationChanged(
			android.content.res.Configuration newConfig) {
		Stack<StackEntry> stack = getStack(currentKey);

		if (null != stack && stack.size() > 0) {
			StackEntry topEntry = stack.peek();
			StackEntry newEntry = refreshEntry(topEntry);
			if (newEntry != topEntry) {
				postShow(newEntry, -1, false, 0);
			}
		}
	}

	/**
	 * Delegates to onConfigurationChanged, so the current top is reshown only if its orientation
	 * state is stale.
	 */
	public void resetConfiguration(boolean newLoginState) {
		onConfigurationChanged(null);
	}

	public NdFrameInnerContent getCurrentContent() {
		Stack<StackEntry> stack = getStack(currentKey);
		return null != stack && !stack.isEmpty() ? stack.peek().getContent()
				: null;
	}

	/**
	 * Scans from the bottom of the stack, so when a frame id appears twice (possible after a
	 * forced re-create) the lowest entry is returned; null if absent.
	 */
	public StackEntry findEntry(int frameId) {
		StackEntry result = null;
		Stack<StackEntry> stack = getStack(currentKey);

		if (null != stack) {
			for (int i = 0, size = stack.size(); i < size; i++) {
				if (stack.elementAt(i).getFrameId() == frameId) {
					result = stack.elementAt(i);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * A match below the top is removed in place, with no visibility change or redraw. A match on
	 * top goes through popCurrent, which reveals and shows the entry beneath.
	 */
	public StackEntry popEntry(int frameId) {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null == stack) {
			return null;
		}
		if (stack.isEmpty() || stack.peek().getFrameId() != frameId) {
			for (int i = 0, size = stack.size(); i < size; i++) {
				if (stack.elementAt(i).getFrameId() == frameId) {
					return stack.remove(i);
				}
			}
			return null;
		}
		// With a single entry, popCurrent(false) pops nothing, so the entry is returned while
		// still on the stack.
		StackEntry entry = stack.peek();
		popCurrent(false);
		return entry;
	}

	/**
	 * Keeps only entries whose frame id equals the top's, e.g. [A, B, A] keeps both A entries and
	 * drops B. Walking from the top down means each removal only shifts indices already visited.
	 */
	public void removeOtherEntries() {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null != stack && stack.size() > 1) {
			StackEntry currentEntry = stack.peek();
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.elementAt(i).getFrameId() != currentEntry.getFrameId()) {
					stack.remove(i);
				}
			}
		}
	}

	/**
	 * The key is set before resetTo so the reset works on that key's stack, or on defaultStack.
	 */
	public void switchTo(int newKey, int newFrameId) {
		this.currentKey = newKey;
		resetTo(newFrameId);
	}

	public void resetTo(int frameId) {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null == stack) {
			return;
		}
		// The new entry is built first, so when no content exists for frameId the current stack
		// stays untouched.
		StackEntry entry = createEntry(frameId);
		if (null == entry) {
			return;
		}
		int oldFrameId = -1;
		// Old entries are popped top-down and each is told to hide (1). oldFrameId ends as the
		// bottom entry's id, e.g. [A, B, C] pops C, B, A and passes A.
		while (!stack.isEmpty()) {
			StackEntry oldEntry = stack.pop();
			oldFrameId = oldEntry.getFrameId();
			oldEntry.getContent().dispatchVisibility(1);
		}
		stack.clear();
		stack.push(entry);
		postShow(entry, oldFrameId, true, 0);
	}

	public void showEntry(int frameId) {
		// asBottom true keeps the current frame underneath the new one.
		navigateTo(frameId, true);
	}

	/**
	 * asBottom true keeps the current top under the new frame and dispatches visibility 0 to it;
	 * false pops the current top and dispatches 1. The cases are: frame absent, frame present with
	 * SXF_FORCE_CREATE, frame already on top, frame lower in the stack.
	 */
	public void navigateTo(int frameId, boolean asBottom) {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null == stack) {
			return;
		}
		StackEntry entry = findEntry(frameId);
		if (null == entry) {
			entry = createEntry(frameId);
			if (null == entry) {
				return;
			}
			int oldFrameId = -1;
			if (!stack.isEmpty()) {
				StackEntry cur =
						asBottom ? stack.peek() : stack.pop();
				oldFrameId = cur.getFrameId();
				cur.getContent().dispatchVisibility(
						asBottom ? 0 : 1);
			}
			stack.push(entry);
			postShow(entry, oldFrameId, true, 0);
		} else if ((entry.getFlags() & StackEntry.SXF_FORCE_CREATE) != 0) {
			// entry already in stack, but a new instance is always created
			StackEntry cur =
					asBottom ? stack.peek() : stack.pop();
			int oldFrameId = cur.getFrameId();
			cur.getContent().dispatchVisibility(
					asBottom ? 0 : 1);
			// The older entry for this frame stays where it was, so the stack can then hold two
			// entries with the same frame id.
			entry = createEntry(frameId);
			stack.push(entry);
			postShow(entry, oldFrameId, true, 0);
		} else if (frameId == stack.peek().getFrameId()) {
			// current entry, reset state
			if ((entry.getFlags() & StackEntry.SXF_PRESERVE_STATE) != 0) {
				// Only an entry flagged SXF_PRESERVE_STATE is rebuilt here; otherwise navigating
				// to the current top changes nothing.
				entry = createEntry(frameId);
				StackEntry oldEntry = stack.pop();
				oldEntry.getContent().dispatchVisibility(1);
				stack.push(entry);
				postShow(entry, -1, true, 0);
			}
		} else {
			// The frame is not on top, so the stack holds at least two entries and popEntry
			// removes the match in place without a redraw.
			entry = popEntry(frameId);
			if ((entry.getFlags() & StackEntry.SXF_PRESERVE_STATE) != 0) {
				// discard preserved state.
				entry = createEntry(frameId);
			}
			int oldFrameId = -1;
			if (!stack.isEmpty()) {
				StackEntry cur =
						asBottom ? stack.peek() : stack.pop();
				oldFrameId = cur.getFrameId();
				cur.getContent().dispatchVisibility(
						asBottom ? 0 : 1);
			}
			stack.push(entry);
			postShow(entry, oldFrameId,
					0 != (entry.getFlags() & StackEntry.SXF_PRESERVE_STATE),
					0);
		}
	}

	public void goBack() {
		popCurrent(true);
	}

	/**
	 * With one entry or none, nothing is popped; finishSelf true then runs destroy, which finishes
	 * the activity.
	 */
	public void popCurrent(boolean finishSelf) {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null == stack) {
			return;
		}
		if (stack.size() <= 1) {
			if (finishSelf) {
				destroy();
			}
			return;
		}

		StackEntry entry = stack.pop();
		int oldFrameId = entry.getFrameId();
		// The removed content is told to hide (1) before the uncovered entry is examined.
		entry.getContent().dispatchVisibility(1);
		entry = stack.peek();
		boolean shouldRefresh;
		// An uncovered entry flagged SXF_PRESERVE_STATE is replaced by a fresh instance and shown
		// with isVisible true; otherwise the existing instance is reused with false.
		if (0 != (entry.getFlags() & StackEntry.SXF_PRESERVE_STATE)) {
			// discard preserved state
			stack.pop();
			StackEntry newEntry = createEntry(entry.getFrameId());
			stack.push(newEntry);
			entry = stack.peek();
			shouldRefresh = true;
		} else {
			shouldRefresh = false;
		}
		// refreshEntry may first swap the content if the orientation changed while the entry was
		// covered.
		postShow(refreshEntry(entry), oldFrameId, shouldRefresh, 0);
	}

	/**
	 * Pops until frameId is on top, hiding each popped entry; oldFrameId is the first top seen.
	 * Example: [A, B, C] with A pops C and B and reports C. If frameId is already on top, nothing
	 * is popped and it is shown again; if it is absent, the stack is emptied and resetTo creates
	 * it.
	 */
	public void popUntil(int frameId) {
		Stack<StackEntry> stack = getStack(currentKey);
		if (null == stack) {
			return;
		}
		StackEntry entry;
		int oldFrameId = -1;
		while (!stack.isEmpty()) {
			entry = stack.peek();
			if (oldFrameId == -1) {
				oldFrameId = entry.getFrameId();
			}
			if (entry.getFrameId() == frameId) {// already in stack
				break;
			} else {
				stack.pop().getContent().dispatchVisibility(1);
			}
		}
		if (stack.isEmpty()) {
			resetTo(frameId);
			return;
		}
		entry = stack.peek();
		boolean shouldRefresh;
		if (0 != (entry.getFlags() & StackEntry.SXF_PRESERVE_STATE)) {
			// discard preserved state
			stack.pop();
			StackEntry newEntry = createEntry(entry.getFrameId());
			stack.push(newEntry);
			entry = stack.peek();
			shouldRefresh = true;
		} else {
			shouldRefresh = false;
		}
		postShow(refreshEntry(entry), oldFrameId, shouldRefresh, 0);
	}

	/**
	 * Clears and nulls the collections, settles pending process results, resets InternalPayProcess
	 * and finishes the activity.
	 */
	public void destroy() {
		if (null != tabIds) {
			tabIds.clear();
		}
		tabIds = null;
		if (null != stacksByKey) {
			stacksByKey.clear();
		}
		stacksByKey = null;
		if (null != defaultStack) {
			defaultStack.clear();
		}
		defaultStack = null;

		handleProcessResult();
		NDProcessResult.pendingStrings = null;
		InternalPayProcess.reset();

		activity.finish();
	}

	/**
	 * When result 1 exists with value 0 and result 3 is absent, the toast is dismissed. Result 3
	 * is discarded whenever result 1 exists.
	 */
	private void handleProcessResult() {
		if (NDProcessResult.hasResult(1)) {
			if ((0 == NDProcessResult.getResultValue(1)
					&& !NDProcessResult.hasResult(3))) {
				HttpToast.dismissToast(getActivity());
			}
			NDProcessResult.discardResult(3);
		}
	}

	/**
	 * Returns early when no control center is registered with UtilControlView, or when the panel
	 * helper, root view, entry or content is null. The show runs 10 ms later on the root view's
	 * queue and re-checks the registration, since the control center may have been cleared
	 * meanwhile.
	 */
	protected void postShow(final StackEntry entry, final int oldFrameId,
			final boolean isVisible, final int delayMillis) {
		if (null == UtilControlView.getActivity()) {
			return;
		}
		if (null == panelHelper || null == panelHelper.getRootView()
				|| null == entry || null == entry.getContent()) {
			return;
		}
		panelHelper.getRootView().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (null != UtilControlView.getActivity()) {
					panelHelper.show(entry.getContent(), isVisible, 
							oldFrameId);
					Stack<StackEntry> stack = getStack(currentKey);
					if (null != stack) {
					}
				}
			}
		}, 10);
	}

	/**
	 * A null map or no stack under key both give defaultStack, which is itself null after destroy.
	 */
	protected Stack<StackEntry> getStack(int key) {
		return null == stacksByKey ? defaultStack : stacksByKey
				.get(Integer.valueOf(key)) == null ? defaultStack : stacksByKey
				.get(Integer.valueOf(key));
	}

	/**
	 * Returns null when ContentCreator gives no content for the id; new entries carry the
	 * constructor's default flags.
	 */
	protected StackEntry createEntry(int frameId) {
		NdFrameInnerContent content =
				ContentCreator.createContent(activity, frameId);
		return null == content ? null : new StackEntry(frameId, content);
	}

	/**
	 * The XOR is true when the content's active flag differs from portrait, e.g. active false
	 * while portrait. The replacement from withId(0) takes the old view id and the current
	 * orientation as its active flag. If it is a new object, a new StackEntry with the same frame
	 * id and flags takes the old entry's index. An entry not found in the current stack is
	 * returned unchanged.
	 */
	private StackEntry refreshEntry(StackEntry entry) {
		boolean isPortrait = UtilControlView.isPortrait();
		if (entry.content.isActive() ^ isPortrait) {
			NdFrameInnerContent oldContent = entry.content;
			NdFrameInnerContent content = oldContent.withId(0);
			content.setId(oldContent.getId());
			content.setActive(isPortrait);
			if (content != oldContent) {
				Stack<StackEntry> stack =
						getStack(currentKey);
				int idx = stack.indexOf(entry);
				if (-1 != idx) {
					stack.remove(idx);
					StackEntry newEntry = new StackEntry(entry.frameId, content);
					newEntry.flags = entry.flags;
					stack.add(idx, newEntry);
					entry = newEntry;
				}
			}
		}
		return entry;
	}
}

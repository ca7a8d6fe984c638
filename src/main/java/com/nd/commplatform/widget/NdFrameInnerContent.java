/*
 * Abstract base for a content page hosted in NdPlatformPanelHelper's content area. Its constructor
 * builds the page view at once through createContentView, onCreated and onViewCreated. The helper
 * then calls setPanelHelper and showInPanel and reads the title-bar fields. Pages count nested
 * progress requests in showDepth, and the helper, acting as outer-frame listener, shows its
 * spinner while the count is above zero. Callbacks for pending requests are kept in listeners
 * under request ids, and each is cancelled when it is replaced, removed or cleared, or when the
 * page leaves the stack.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nd.commplatform.NdCallbackListener;

import java.util.Vector;

public abstract class NdFrameInnerContent extends LinearLayout {
	/**
	 * Kept at 0 or above by updateShowCount.
	 */
	protected int showDepth = 0;
	
	private boolean active;

	/**
	 * Created on the first put, so it stays null until then and every reader checks for null.
	 */
	public Vector<PendingCallback> listeners;
	
	protected NdPlatformPanelHelper panelHelper;
	private OnUpdateContentOuterFrameListener outerFrameListener;
	private OnInvisibleListener invisibleListener;
	
	/**
	 * This field, the title, the button flags, the button text and the listener are read directly
	 * by NdPlatformPanelHelper when it redraws the title bar. Set them before showInPanel, or call
	 * refreshPanel after changing them.
	 */
	protected boolean titleBarVisible = false;
	protected String title;
	
	public boolean returnButtonVisible = false;
	
	public boolean rightButtonVisible = false;
	protected String rightButtonText;
	protected OnClickListener rightButtonListener;
	
	protected boolean defaultVisible = true;
	
	/**
	 * Read inside initContent, so a subclass that wants no scroll view must clear it within
	 * createContentView.
	 */
	protected boolean wrapInScrollView = true;
	
	public NdFrameInnerContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initContent();
	}

	public NdFrameInnerContent(Context context) {
		super(context);
		
		initContent();
	}
	
	protected abstract View createContentView(LayoutInflater flater);
	protected abstract void onCreated();
	protected abstract void onViewCreated(View view);

	
	/**
	 * Does nothing until setPanelHelper has run. Otherwise it lets the subclass adjust its fields
	 * in onHelperAttached before the bar is redrawn.
	 */
	protected final void refreshPanel() {
		if (panelHelper != null) {
			onHelperAttached(panelHelper);
			// the bar follows the buttons the content shows now (register's hides with the agreement)
			panelHelper.refreshTitleBar();
		}
	}
	
	protected void onHelperAttached(NdPlatformPanelHelper panelHelper) {
		
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setPanelHelper(NdPlatformPanelHelper panelHelper) {
		this.panelHelper = panelHelper;
	}
	
	public void setOuterFrameListener(OnUpdateContentOuterFrameListener listener) {
		this.outerFrameListener = listener;
	}
	
	public final void setInvisibleListener(OnInvisibleListener listener) {
		invisibleListener = listener;
	}
	
	public final void dispatchVisibility(int visibility) {
		// state 1 cancels all pending callbacks
		if (visibility == 1)
			clearListeners();
		
		if (invisibleListener != null)
			invisibleListener.onInvisible(visibility);
	}

	/**
	 * Each call reports the new state. Example: add, add, remove, remove, remove gives show, show,
	 * show, hide, hide, with showDepth ending at 0.
	 */
	public void updateShowCount(boolean add) {
		if (add) {
			++showDepth;
		} else {
			--showDepth;
			if (showDepth < 0)
				showDepth = 0;
		}
		notifyOuterVisible(showDepth > 0);
	}
	
	public boolean isProgressShown() {
		return showDepth > 0;
	}
	
	private void notifyOuterVisible(boolean show) {
		if (outerFrameListener != null)
			outerFrameListener.setProgressVisible(show);
	}
	
	public final void requestOuterRefresh() {
		if (outerFrameListener != null)
			outerFrameListener.onRefreshRequested();
	}
	
	private void initContent() {
		Context context = super.getContext();
		LayoutInflater flater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs from the superclass-side constructor, so the subclass's own field initializers
		// have not yet run inside createContentView, onCreated and onViewCreated. A null view
		// skips both callbacks and adds nothing.
		View view = createContentView(flater);
		if (view != null) {
			onCreated();
			
			// The same weighted fill params go on the scroll view and on the page inside it, and
			// fillViewport stretches a short page to the scroll view's height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
			view.setLayoutParams(lp);
			
			if (!wrapInScrollView) {
				addView(view);
			} else {
				ScrollView scrollView = new ScrollView(context);
				scrollView.setFillViewport(true);
				scrollView.setFadingEdgeLength(0);
				scrollView.setLayoutParams(lp);
				addView(scrollView);
				
				scrollView.addView(view);
			}

			onViewCreated(view);
		}
	}
	
	public NdCallbackListener<?> addListener(NdCallbackListener<?> listener) {
		return putListener(-1, listener);
	}

	/**
	 * A null listener is not stored and null is returned. Several entries under one id are all
	 * kept.
	 */
	public NdCallbackListener<?> putListener(int requestId, NdCallbackListener<?> listener) {
		if (listener == null)
			return listener;
		
		if (listeners == null)
			listeners = new Vector<PendingCallback>();
		listeners.add(new PendingCallback(requestId, listener));
		return listener;
	}
	
	/**
	 * With replace set, only the earliest entry with the same id is cancelled and removed before
	 * the new one is appended. With replace false, this behaves as putListener.
	 */
	public NdCallbackListener<?> putListenerReplace(int requestId, NdCallbackListener<?> listener, boolean replace) {
		if (!replace)
			return putListener(requestId, listener);
		if (listener == null)
			return null;
		if (listeners == null)
			listeners = new Vector<PendingCallback>();
		
		PendingCallback pc;
		int pendings = listeners.size();
		for (int i = 0; i < pendings; ++i) {
			pc = listeners.elementAt(i);
			if (pc.requestId == requestId) {
				pc.callback.cancel();
				listeners.remove(i);
				break;
			}
		}
		listeners.add(new PendingCallback(requestId, listener));
		return listener;
	}
	
	public NdCallbackListener<?> removeListeners(int requestId) {
		NdCallbackListener<?> first = null;
		
		if (listeners != null) {
			PendingCallback pc;
			int pendings = listeners.size();
			// Walking from the end keeps removals from shifting unvisited entries. The returned
			// callback is therefore the most recently added match, already cancelled.
			for (int i = pendings - 1; i >= 0; --i) {
				pc = listeners.elementAt(i);
				if (pc.requestId == requestId) {
					if (first == null)
						first = listeners.get(i).callback;
					listeners.get(i).callback.cancel();
					listeners.remove(i);
				}
			}
		}
		
		return first;
	}
	
	public NdCallbackListener<?> getListener(int requestId) {
		if (listeners == null)
			return null;

		PendingCallback pc;
		int pendings = listeners.size();
		// Searching from the end returns the newest callback stored under the id.
		for (int i = pendings - 1; i >= 0; --i) {
			pc = listeners.elementAt(i);
			if (pc.requestId == requestId) {
				return listeners.get(i).callback;
			}
		}
		
		return null;
	}
	
	public void clearListeners() {
		if (listeners != null) {
			int pendings = listeners.size();
			for (int i = pendings - 1; i >= 0; --i) {
				listeners.get(i).callback.cancel();
			}
			listeners.clear();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * The order is: push the current progress state to the frame, let the page refresh its
	 * title-bar fields, then call onVisibilityChanged with gameId as its request id.
	 */
	public final void showInPanel(boolean update, int gameId) {
		notifyOuterVisible(showDepth > 0);
		
		refreshPanel();
		
		onVisibilityChanged(update, gameId);
	}
	
	public NdFrameInnerContent withId(int requestId) {
		return this;
	}

	protected abstract void onVisibilityChanged(boolean update, int requestId);
	
	/**
	 * Unlike showInPanel, this refreshes neither the panel nor the progress state.
	 */
	public void showContent(int requestId) {
		onVisibilityChanged(true, requestId);
	}


	/**
	 * Told when a content view is hidden, with the depth it is hidden to (1: gone from the stack).
	 */
	public interface OnInvisibleListener {
		void onInvisible(int depth);
	}

	/**
	 * The frame around a content view: shows its progress bar and refreshes the content on request.
	 */
	public interface OnUpdateContentOuterFrameListener {
		void setProgressVisible(boolean show);

		void onRefreshRequested();
	}
}

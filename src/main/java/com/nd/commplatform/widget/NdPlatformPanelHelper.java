/*
 * Hosts one NdFrameInnerContent at a time inside an inflated frame with a title bar, and acts as
 * that page's outer frame. attach must run first: it inflates the frame once and adds a large
 * progress spinner as its own window through WindowManager. show swaps the page into the content
 * container, wires it to this helper and lets it draw, and refreshTitleBar copies the page's
 * title-bar fields onto NdTitleBar. setProgressVisible shows or hides the spinner as the page's
 * progress count changes, until destroyProgress removes it.
 */
package com.nd.commplatform.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;

public class NdPlatformPanelHelper implements OnClickListener, NdFrameInnerContent.OnUpdateContentOuterFrameListener {
	private Context context;
	private View rootView;
	private NdTitleBar titleBar;
	private RelativeLayout contentContainer;
	private WindowManager windowManager;
	private ProgressBar progressBar;
	private LayoutParams progressParams;
	
	public void attach(Context context) {
		this.context = context;
		// Later calls only replace the context; the views and the progress window are built once.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.nd_frame, null);
			titleBar = (NdTitleBar) rootView.findViewById(R.id.nd_titlepanel);
			contentContainer = (RelativeLayout)rootView.findViewById(R.id.nd_content);
			
			// The spinner window takes neither focus nor touches, so input still reaches the panel
			// underneath while it shows.
			progressParams = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						WindowManager.LayoutParams.TYPE_APPLICATION, 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
						PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
			progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleLarge);
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setIndeterminateDrawable(progressBar.getContext().getResources().getDrawable(R.drawable.nd_progress_large));
			windowManager.addView(progressBar, progressParams);
		}
	}
	
	public int[] getPositionOffset() {
		return null;
	}

	public void onDetach() {
		
	}
	
	public void show(NdFrameInnerContent content, boolean update, int requestId) {
		// getCurrentContent is non-null only when there is exactly one child, so the container is
		// cleared only then. A null content stops here with the title bar left as it was.
		if (getCurrentContent() != null)
			contentContainer.removeAllViews();
		if (content == null)
			return;
		
		content.setPanelHelper(this);
		contentContainer.addView(content, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// Only with update does the page get this helper as its outer frame. Progress and refresh
		// requests from a page shown without update therefore reach no listener.
		if (update)
			content.setOuterFrameListener(this);
		content.showInPanel(update, requestId);
		// This refreshes the bar again after showInPanel already did through refreshPanel, so it
		// reflects fields the page changed in onVisibilityChanged.
		refreshTitleBar();
	}
	
	public void onProgressUpdate(int percent) {
	}
	
	private void updateTitleBar(NdFrameInnerContent content) {
		if (!content.titleBarVisible)
			titleBar.setVisibility(View.GONE);
		else {
			titleBar.setVisibility(View.VISIBLE);
			
			// Return-button clicks go to this helper's onClick, while the right button uses the
			// page's own listener.
			if (!content.returnButtonVisible)
				titleBar.setLeftButton(false, null, null);
			else
				titleBar.setLeftButton(true, context.getString(R.string.nd_topbar_ret), this);
			
			titleBar.setTitle(content.title);
			
			if (!content.rightButtonVisible)
				titleBar.setRightButton(false, null, null);
			else
				titleBar.setRightButton(true, content.rightButtonText, content.rightButtonListener);
		}
	}
	
	private NdFrameInnerContent getCurrentContent() {
		return 1 == contentContainer.getChildCount() ? (NdFrameInnerContent)contentContainer.getChildAt(0) : null;
	}

	private void onContentShown(NdFrameInnerContent content) {
		
	}

	protected void refreshTitleBar() {
		// With no child the bar is hidden. With more than one child it is left unchanged, since
		// getCurrentContent returns null.
		if (contentContainer.getChildCount() <= 0)
			titleBar.setVisibility(View.GONE);
		else {
			NdFrameInnerContent content = getCurrentContent();
			if (content != null) {
				updateTitleBar(content);
				onContentShown(content);
			}
		}
	}
	
	public View getRootView() {
		return rootView;
	}
	
	@Override
	public void setProgressVisible(boolean show) {
		if (progressBar != null) {
			progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			// Re-applying the stored params when showing keeps the spinner's window placed. After
			// destroyProgress the bar is null and this does nothing.
			if (show)
				windowManager.updateViewLayout(progressBar, progressParams);
		}
	}

	@Override
	public void onRefreshRequested() {
		getCurrentContent();
	}
	
	@Override
	public void onClick(View v) {
		UtilControlView.showPreview(null);
	}
	
	public void destroyProgress() {
		windowManager.removeView(progressBar);
		progressBar = null;
	}
}

/*
 * A ListView with a pull-down header. The header is measured up front and hidden by a negative top
 * padding equal to its height. As the finger drags from the top, onTouchEvent moves a state
 * machine through LAST_UPDATED, PULL and TAP. Releasing in TAP expands the header, switches to
 * PULLING and calls the TriggerListener, and the owner must call onRefreshComplete to collapse it
 * again. Touch handling starts only after setOnRefreshListener. Separately, onLayout scrolls to
 * the last item after a layout change that added no children, and ACTION_UP reports the vertical
 * drag to a ScrollRatioListener.
 */
package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.AppSession;
import com.nd.android.u.chat.R;

public class ScrollListView extends ListView {

	private LayoutInflater inflater;
	private static final int TAP = 0;
	private static final int PULL = 1;
	private static final int PULLING = 2;
	private static final int LAST_UPDATED = 3;
	private static final int BACK = 4;
	/**
	 * Drag distance is divided by this before it moves the header, so the finger must travel three
	 * times the header height to reach TAP.
	 */
	private static final int RATIO = 3;
	private int state;
	private boolean atTop;
	/**
	 * Indices 0, 1 and 2 serve the TAP, PULL and PULLING/LAST_UPDATED tips, so the array needs at
	 * least three entries; it is read from the app context when the view is constructed.
	 */
	private String[] tipTexts = AppSession.INSTANCE.context.getResources().getStringArray(R.array.get_msg_type);
	private int headerHeight;
	private int headerWidth;
	/**
	 * Y where the drag from the top started; drag distances are measured from it.
	 */
	private int startY;
	/**
	 * Y of the last down event or first move, used for the delta reported on release; 0 means not
	 * yet set.
	 */
	private float lastY;

	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView tipsText;
	private TextView lastUpdatedText;

	private RotateAnimation flipUpAnim;//旋转(领过)
	private RotateAnimation flipDownAnim;//旋转(滚过)
	/**
	 * Set when the drag passes the threshold, so a later return to PULL flips the arrow back down
	 * once.
	 */
	private boolean bounceBack;

	private TriggerListener refreshListener;
	private boolean refreshEnabled;

	private ScrollRatioListener scrollListener;
	private int childCountBefore;
	private int childCountAfter;

	public ScrollListView(Context context) {
		super(context);
		initView(context);
	}
	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.scroll_head, null);
		arrowImage = (ImageView)headerView.findViewById(R.id.head_arrowImageView);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);

		progressBar = (ProgressBar)headerView.findViewById(R.id.head_progressBar);
		tipsText = (TextView)headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView)headerView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// A negative top padding equal to the measured height hides the header above the first
		// row.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as a non-selectable header, so getFirstVisiblePosition() == 0 below means the list
		// is scrolled to the top.
		addHeaderView(headerView, null, false);
		flipUpAnim = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		// fillAfter keeps the arrow rotated after the animation ends, until flipDownAnim turns it
		// back.
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		flipDownAnim.setFillAfter(true);

		state = LAST_UPDATED;
		refreshEnabled = false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener, every touch goes straight to the ListView.
		if (refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = event.getY();
					if(getFirstVisiblePosition() == 0 && !atTop){
						atTop = true;
						startY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					// While PULLING, release leaves the header alone; PULL collapses it, and TAP
					// expands it and fires the refresh after the header is shown.
					if(state != PULLING && state != BACK) {
						if(state == PULL) {
							state = LAST_UPDATED;
							updateHeaderView();
						}
						if(state == TAP) {
							state = PULLING;
							updateHeaderView();
							onRefresh();
						}
					}
					if(null != scrollListener){
						scrollListener.onScrolled(event.getY()-lastY);
					}
					lastY = 0.0f;
					atTop = false;
					bounceBack = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) event.getY();
					// Treats 0 as unset and takes the first move's Y as the reference.
					if(0== lastY){
						lastY = tempY;
					}
					if(!atTop && getFirstVisiblePosition() == 0) {
						atTop = true;
						startY = tempY;
					}
					// Example with headerHeight 60: a drag of 90 gives 30, which is below 60, so
					// the state is PULL and the top padding becomes -60 + 30 = -30. A drag of 180
					// gives 60, which reaches TAP with padding 0. Integer division drops the
					// remainder.
					if(state != PULLING && atTop && state != BACK) {
						if(state == TAP) {
							// setSelection(0) keeps the list pinned to the top while the header is
							// being pulled.
							setSelection(0);
							if((tempY - startY) / RATIO < headerHeight &&
									(tempY - startY) > 0 ) {
								state = PULL;
								updateHeaderView();
							} else if((tempY - startY) <= 0) {
								state = LAST_UPDATED;
								updateHeaderView();
							}
						}
						if(state == PULL) {
							setSelection(0);
							if((tempY - startY) / RATIO >= headerHeight) {
								state = TAP;
								bounceBack = true;
								updateHeaderView();
							} else if((tempY - startY) <= 0 ) {
								state = LAST_UPDATED;
								updateHeaderView();
							}
						}
						// Any downward drag from the collapsed state starts PULL, and the padding
						// is updated in the same move.
						if(state == LAST_UPDATED && (tempY - startY) > 0)  {
							state = PULL;
							updateHeaderView();
						}
						if(state == PULL) {
							headerView.setPadding(0, -1 * headerHeight +
									(tempY - startY) / RATIO, 0, 0);
						}
						if(state == TAP) {
							headerView.setPadding(0, (tempY - startY) / RATIO - headerHeight, 0, 0);
						}
					}
					break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void updateHeaderView() {
		switch (state) {
		case TAP:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnim);
			tipsText.setText(tipTexts[0]);
			break;
		case PULL://列表向上领
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			if(bounceBack) {
				bounceBack = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnim);
				tipsText.setText(tipTexts[1]);
			} else {
				tipsText.setText(tipTexts[1]);
			}
			break;
		case PULLING://领后展开"正在获取"...
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(tipTexts[2]);
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		case LAST_UPDATED://领后收回
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText(tipTexts[2]);
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(TriggerListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Must be called when the refresh finishes; until then the state stays PULLING, and drags and
	 * releases leave the header alone.
	 */
	public void onRefreshComplete() {
		state = LAST_UPDATED;
		updateHeaderView();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onTrigger();
		}
	}

	/**
	 * Measures the detached header so its height is known before the first layout: a positive
	 * layout height is used exactly, otherwise the height is unconstrained and the header takes
	 * its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0 ,p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setListAdapter(BaseAdapter adapter){
		super.setAdapter(adapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Compares child counts before and after layout; when the bounds changed and no children
		// were added, the list jumps to its last item.
		recordChildCountBefore(changed);
		super.onLayout(changed, l, t, r, b);
		recordChildCountAfter();
		scrollToBottom(changed);
	}

	private void recordChildCountBefore(boolean changed) {
		childCountBefore = getChildCount();
	}

	private void recordChildCountAfter() {
		childCountAfter=  getChildCount();
	}

	private void scrollToBottom(boolean changed) {
		if( changed && childCountBefore>=childCountAfter ) {
			// Posting runs the selection after the current layout pass finishes; the adapter may
			// be null or replaced by then, hence the check inside.
			new Handler().post(new Runnable() {//延时处理
				@Override
				public void run() {
					if(getAdapter()!=null)
						setSelection(getAdapter().getCount()-1);
				}
			});
		}
	}

	public void setScrollListener(
			ScrollRatioListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}

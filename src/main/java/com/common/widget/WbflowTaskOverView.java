/*
 * A banner that slides into view when a local broadcast names its host context. It shows either a
 * random blessing (type 0) or a flower-sending result (type 1). The receiver is registered while
 * the view is attached to a window. animateVisibility runs the slides, and once a show slide ends
 * it queues message 2013, which slides the view back up and sets it GONE after the delay. Tapping
 * the task-over layout calls CommonCallOtherModel.receivePoint with the host context.
 */
package com.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.allcommon.R;
import com.nd.android.u.commoncall.CommonCallOtherModel;

import java.util.Random;

public class WbflowTaskOverView extends LinearLayout {

	/**
	 * Time in milliseconds from the end of the show slide to the start of the hide slide.
	 */
	private final int hideDelayMillis = 4000;

	private LinearLayout blessLayout;
	private RelativeLayout taskOverLayout;
	private TextView blessTitle;
	private TextView blessContent;

	private RelativeLayout sendFlowerLayout;
	private TextView sendFlowerResult;
	private Button gotoRetrieveButton;

	/**
	 * Host context. Its toString is matched against the activity_context extra of incoming
	 * broadcasts.
	 */
	Context context;

	private OnClickListener taskOverClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout_task_over) {
				CommonCallOtherModel.receivePoint(context);
			}
		}
	};
	
	/**
	 * Created without a Looper, so it runs on the looper of the thread that constructs the view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Queued by animateVisibility once a show slide has finished.
			case 2013: // hide the view again
				animateVisibility(false);
				break;
			default:
				break;
			}
		}
	};

	public WbflowTaskOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The layout is attached to this view, so the findViewById calls below find its children.
		LayoutInflater.from(context).inflate(
				R.layout.wbflow_task_over_view, this, true);
		blessLayout = (LinearLayout) findViewById(R.id.layout_bless);
		blessTitle = (TextView) findViewById(R.id.tv_bless_title);

		taskOverLayout = (RelativeLayout) findViewById(R.id.layout_task_over);
		taskOverLayout.setOnClickListener(taskOverClickListener);
		blessTitle = (TextView) findViewById(R.id.tv_bless_title);
		blessContent = (TextView) findViewById(R.id.tv_bless_content);

		sendFlowerLayout = (RelativeLayout) findViewById(R.id.layout_send_flower);
		sendFlowerResult = (TextView) findViewById(R.id.tv_send_flower_result);
		
		this.gotoRetrieveButton = (Button)findViewById(R.id.btn_goto_retrieve);
	}

	@Override
	protected void onAttachedToWindow() {
		// Registering on attach and unregistering on detach keeps the receiver active only while
		// the view is in a window.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				flowerReceiver, new IntentFilter("com.nd.android.u.chat.flowertaskover"));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(
				flowerReceiver);
		super.onDetachedFromWindow();
	}

	private BroadcastReceiver flowerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an activity_context are dropped before any comparison.
			String contextStr = intent
					.getStringExtra("activity_context");
			if (TextUtils.isEmpty(contextStr))
				return;
			// only react to broadcasts addressed to the hosting context
			if (contextStr.compareTo(WbflowTaskOverView.this.context
					.toString()) == 0) {
				// With the default of -1, any type other than 0 or 1 shows nothing.
				int type = intent.getIntExtra(
						"task_over_type", -1);
				if (type == 0) {
					showBlessing();
					animateVisibility(true);
				} else if (1 == type) {
					String msg = intent
							.getStringExtra("flower_task_over_msg");
					showFlowerResult(msg);
					animateVisibility(true);
				}
			}
		}
	};

	final void showBlessing() {
		sendFlowerLayout.setVisibility(View.GONE);
		blessLayout.setVisibility(View.VISIBLE);
		Random r = new Random();
		// nextInt(3) returns 0 to 2, so type is 1 to 3 and each value has a case.
		int type = r.nextInt(3) + 1;
		String blessMsg = "";

		switch (type) {
		case 1:
			blessMsg = context.getString(R.string.bless_message_one);
			break;
		case 2:
			blessMsg = context.getString(R.string.bless_message_two);
			break;
		case 3:
			blessMsg = context.getString(R.string.bless_message_third);
			break;
		default:
			break;
		}

		String title = context.getString(R.string.bless_task_over);
		// If either string is empty, the previous texts stay in place.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(blessMsg)) {
			blessTitle.setText(title);
			blessContent.setText(blessMsg);
		}
	}

	private void showFlowerResult(String msg) {
		sendFlowerLayout.setVisibility(View.VISIBLE);
		blessLayout.setVisibility(View.GONE);
		// An empty or null message keeps the previous result text, although the layout is still
		// shown.
		if (!TextUtils.isEmpty(msg)) {
			sendFlowerResult.setText(msg);
		}
	}

	public void animateVisibility(final boolean visible) {
		TranslateAnimation animation = null;
		if (visible) {
			setVisibility(View.VISIBLE);
			// Y moves from minus one own height to zero, so the view slides down from above its
			// laid-out position.
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		} else {
			// Mirror of the show slide: Y moves from zero to minus one own height.
			animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		}
		animation.setDuration(800);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only after the hide slide ends, so the slide can be seen.
				if (!visible)
					setVisibility(View.GONE);
				clearAnimation();
				if (visible) {
					// Each finished show slide queues its own hide message, so several broadcasts
					// queue several hides.
					handler.sendMessageDelayed(
							handler.obtainMessage(2013),
							hideDelayMillis);
				}

			}
		});
		startAnimation(animation);
	}
}

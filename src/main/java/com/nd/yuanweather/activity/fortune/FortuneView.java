/*
 * Builds a fortune card from an inflated layout and keeps references to its text and icon views;
 * callers show it through getView. updateDayFortune writes one day's texts into the card, and
 * updateForPeople shows or hides the work and love sections by the person's flags. A section that
 * is made visible gets its icon resized after the next layout pass, so the icon keeps its
 * drawable's aspect ratio at whatever width the layout gave it.
 */
package com.nd.yuanweather.activity.fortune;

import android.content.Context;
import android.graphics.BitmapFactory.Options;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.DayFortuneStreamInfo;
import com.ralrazo.CommData.fortune.PeopleParam;
import com.nd.calendar.util.BitmapUtils;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.util.TextHelper;

public class FortuneView {
    private View rootView;

    private TextView workResultText;
    private TextView loveResultText;
    Context context;
    private View dayInfoContainer;
    private TextView ysJpText;
    private LinearLayout loveContainer;
    private LinearLayout workContainer;
    ImageView workIcon;
    ImageView loveIcon;
    
    public FortuneView(Context context) {
        this.context = context;
        bindViews();
    }
    
    private void bindViews() {
        // Inflated with no parent, so the caller must add getView() to a container before the card
        // is laid out or shown.
        rootView = LayoutInflater.from(context).inflate(R.layout.fortune_info_view, null, false);
        dayInfoContainer = rootView.findViewById(R.id.work_love_container);
        ysJpText = (TextView) rootView.findViewById(R.id.ys_jp_text);
        loveContainer = (LinearLayout) rootView.findViewById(R.id.love_container);
        workContainer = (LinearLayout) rootView.findViewById(R.id.work_container);
        workIcon = (ImageView) rootView.findViewById(R.id.work_icon);
        loveIcon = (ImageView) rootView.findViewById(R.id.love_icon);
        workResultText = (TextView) rootView.findViewById(R.id.work_text);
        loveResultText = (TextView) rootView.findViewById(R.id.love_text);
    }

    public void updateDayFortune(DayFortuneStreamInfo day) {
        fillDayFortune(day);
    }

    public void updateForPeople(PeopleParam peopleParam) {
        // A flag of 0 hides the section; any other value shows it and schedules a fresh icon
        // resize, so repeated calls each register another layout listener.
        if (peopleParam.iLoveFlag == 0) {
            loveContainer.setVisibility(View.GONE);
        } else {
            loveContainer.setVisibility(View.VISIBLE);
            showLoveIcon();
        }

        if (peopleParam.iWorkFlag == 0) {
            workContainer.setVisibility(View.GONE);
        } else {
            workContainer.setVisibility(View.VISIBLE);
            showWorkIcon();
        }
    }

	private void fillDayFortune(DayFortuneStreamInfo day) {
		// With null, only the two result texts go through TextHelper.setExplain with null; the
		// container visibility and the ys_jp text keep whatever they showed before.
		if (day != null) {
            dayInfoContainer.setVisibility(View.VISIBLE);
			ysJpText.setText(day.sYsJp);

            workResultText.setText(day.sWorkResult);
			loveResultText.setText(day.sLoveResult);
        } else {
			TextHelper.setExplain(workResultText, null);
			TextHelper.setExplain(loveResultText, null);
		}
	}

	private void showWorkIcon() {
		// Sizes are read inside a global layout callback because getWidth is 0 until the icon has
		// been measured.
		workIcon.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener is handed to UpdateHelper.removeLayoutListener before resizing,
				// since setLayoutParams below requests another layout that would reach a
				// still-registered listener again.
				UpdateHelper.removeLayoutListener(workIcon, this);

				int width = workIcon.getWidth();
				int height = workIcon.getHeight();

				final Options bitmapOptions = BitmapUtils.loadBoundsOptions(context, R.drawable.bg_work);
				// Height follows the drawable's bounds at the measured width, multiplying before
				// dividing to keep integer precision: a 600x400 drawable in a 300-pixel-wide icon
				// gives 400*300/600 = 200.
				height = bitmapOptions.outHeight * width / bitmapOptions.outWidth;

				LayoutParams layoutParams = (LayoutParams) workIcon.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				workIcon.setLayoutParams(layoutParams);
			}
		});
	}

	private void showLoveIcon() {
		loveIcon.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Same resize as showWorkIcon, scaled from the bounds of the bg_love drawable
				// instead.
				UpdateHelper.removeLayoutListener(loveIcon, this);

				int width = loveIcon.getWidth();
				int height = loveIcon.getHeight();

				final Options bitmapOptions = BitmapUtils.loadBoundsOptions(context, R.drawable.bg_love);
				height = bitmapOptions.outHeight * width / bitmapOptions.outWidth;
				LayoutParams layoutParams = (LayoutParams) loveIcon.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				loveIcon.setLayoutParams(layoutParams);
			}
		});
	}

    /**
     * Returns the same root view on every call; it is created once, in the constructor.
     */
    public View getView() {
        return rootView;
    }
}

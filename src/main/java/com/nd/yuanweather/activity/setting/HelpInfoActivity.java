/*
 * Shows the help pages listed in the "helps" asset folder in a swipeable pager with a dot
 * indicator, and reveals a finish button only on the last page. The finish button, the close
 * image, the back key and an empty or failed load all go through finishWithResult, which reports
 * RESULT_OK to the caller. The adapter is created in loadHelps and released in onDestroy.
 */
package com.nd.yuanweather.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.adapter.HelpInfoAdapter;
import com.nd.yuanweather.widget.CirclePageIndicator;

import java.util.Arrays;

public class HelpInfoActivity extends Activity implements OnPageChangeListener {
	private HelpInfoAdapter adapter;

	private ViewPager pager;
	private Button finishButton;
	private CirclePageIndicator pageIndicator;
	private ImageView closeButton;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The title feature must be requested before setContentView, or Android throws when
		// content already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_help);
		// initViews must run first because loadHelps uses the pager, indicator and finish button
		// fields.
		initViews();
		loadHelps();
	}

	private void initViews() {
		finishButton = (Button) findViewById(R.id.buttonFinish);
		closeButton = (ImageView) findViewById(R.id.buttonClose);
		pager = (ViewPager) findViewById(R.id.pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indic);

		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		pager.setOnPageChangeListener(this);
	}

	private void loadHelps() {
		try {
			String[] filenames = getAssets().list("helps");
			// A null listing counts as zero files, so a missing or empty folder closes the screen
			// at once.
			int filecount = filenames != null ? filenames.length : 0;
			if (filecount <= 0) {
				finishWithResult();
				return;
			}
			// AssetManager.list returns bare names, so the folder is prefixed to get asset paths,
			// e.g. "a.png" becomes "helps/a.png".
			for (int i = 0; i < filecount; i++)
				filenames[i] = "helps/" + filenames[i];

			adapter = new HelpInfoAdapter(this, filenames);
			Arrays.sort(filenames);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(this);
			pageIndicator.setViewPager(pager);
			pageIndicator.setOnPageChangeListener(this);
			pageIndicator.notifyDataSetChanged();
			// With one page onPageSelected never fires, so the finish button is shown here
			// directly and the indicator is hidden.
			if (adapter.getCount() == 1) {
				pageIndicator.setVisibility(View.INVISIBLE);
				finishButton.setVisibility(View.VISIBLE);
			} else {
				pageIndicator.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finishWithResult();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			finishWithResult();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Finish appears only on the last page, e.g. with 3 pages only at position 2.
		if (adapter.getCount() - 1 == position)
			finishButton.setVisibility(View.VISIBLE);
		else
			finishButton.setVisibility(View.INVISIBLE);
	}

	final void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back is consumed so the caller gets RESULT_OK instead of the default RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseAdapter();
	}

	private void releaseAdapter() {
		// Release errors are swallowed so destruction cannot fail.
		try {
			if (adapter != null) {
				adapter.release();
			}
		} catch (Exception e) {
		}
	}
}

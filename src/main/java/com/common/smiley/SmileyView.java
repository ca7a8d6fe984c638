/*
 * Smiley picker panel that attaches to an EditText. bindEditText must be called first: it installs
 * the text watcher and ClipboardFilter, then setupViews wires the tab icons, ViewPager and page
 * nodes. The tab index doubles as the smiley type passed to Smileyhelper and SmileyAdapter. The
 * package's listener classes read and write this view's package-private fields directly. Selecting
 * a tab swaps the pager's pages and restores the page last shown on that tab.
 */
package com.common.smiley;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.u.allcommon.R;
import com.nd.android.chat.util.ClipboardFilter;

import java.util.ArrayList;

/**
 * <p>
 * Title:表情选择面板
 * </p>
 */

@SuppressLint("NewApi") public class SmileyView extends FrameLayout
{
	/**
	 * Cleared by PageChangeListener whenever the pager's scroll state changes.
	 */
	public boolean busy = false;

	/**
	 * This order defines tab indexes 0 to 3, and tabPressedIcons and tabIcons must follow the same
	 * order.
	 */
	private int tabIds[] = new int[] { R.id.imgHistory, R.id.imgNormal,
			R.id.imgEmoji, R.id.imgCat };

	private int tabPressedIcons[] = new int[] { R.drawable.smiley_history_press,
			R.drawable.smiley_normal_press, R.drawable.smiley_emoji_press,
			R.drawable.smiley_cat_press };

	private int tabIcons[] = new int[] { R.drawable.smiley_history,
			R.drawable.smiley_normal, R.drawable.smiley_emoji,
			R.drawable.smiley_cat };

	private int tabCount;
	Context context;
	LayoutInflater inflater;

	/**
	 * Per-tab arrays, each sized tabCount in setupViews, holding the last shown page, the number
	 * of pages, smileys per page and grid columns.
	 */
	int[] pageIndexes;
	int[] pageCounts;
	private int[] pageSizes;
	int[] columnCounts;
	ArrayList<ImageView> tabViews = new ArrayList<ImageView>();

	int currentTab = 0;

	private ViewPager viewPager;
	OnSmileySelectedListener selectListener;
	int smileyType;
	private LinearLayout nodeContainer;
	EditText editText;

	ClipboardFilter inputFilter;

	SmileyViewHandler handler;
	/**
	 * Set during selectTab so that the onPageSelected fired by setCurrentItem does not overwrite
	 * the page index just restored.
	 */
	boolean suppressPageEvent = false;
	SmileyTouchListener gridTouchListener;
	/**
	 * Passed to insertSmiley on each insertion and read at click time, so setting it after binding
	 * still applies.
	 */
	int flags = 0;
	/**
	 * Read only in bindEditText, so enableLengthLimit must come before binding to add the
	 * 500-character filter.
	 */
	private boolean lengthLimited = false;

	private OnClickListener tabClickListener = new TabClickListener(this);

	private OnPageChangeListener pageChangeListener = new PageChangeListener(
			this);

	private PagerAdapter pagerAdapter = new SmileyPagerAdapter(this);

	AdapterView.OnItemClickListener itemClickListener = new SmileyItemClickListener(this);

	private TextWatcher textWatcher = new SmileyTextWatcher(this);

	private com.nd.android.chat.util.OnSmileySelectedListener inputListener = new SmileyInputListener(
			this);

	public SmileyView(Context context)
	{
		super(context);
		init(context);
	}

	public SmileyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SmileyView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inflates the panel layout into this view; its children are looked up later, in setupViews.
	 */
	private void init(Context context)
	{
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.smiley_dialog, this, true);
	}

	public void bindEditText(EditText editText, int smleyType)
	{
		this.editText = editText;
		this.smileyType = smleyType;
		// Kept for SmileyPagerAdapter, which inflates a grid for each page.
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.editText.addTextChangedListener(textWatcher);
		inputFilter = new ClipboardFilter(context);
		inputFilter.setListener(inputListener);
		if (lengthLimited)
		{
			this.editText.setFilters(new InputFilter[] { inputFilter,
					new InputFilter.LengthFilter(500) });
		}
		else
		{
			this.editText.setFilters(new InputFilter[] { inputFilter });
		}

		setupViews();
	}

	public void bindEditTextWithFlags(EditText editText, int smleyType, int flags)
	{
		bindEditText(editText, smleyType);
		this.flags = flags;
	}

	private void setupViews()
	{
		tabCount = tabIds.length;

		for (int i = 0; i < tabCount; i++)
		{
			addTabView(tabIds[i]);
		}

		pageIndexes = new int[tabCount];
		pageCounts = new int[tabCount];
		columnCounts = new int[tabCount];
		pageSizes = new int[tabCount];

		computePageCounts();

		this.viewPager = (ViewPager) findViewById(R.id.viewpager);
		this.nodeContainer = (LinearLayout) findViewById(R.id.llNode);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this.pageChangeListener);
		handler = new SmileyViewHandler(this);
		gridTouchListener = new SmileyTouchListener(this);
	}

	/**
	 * Page count is a ceiling division. For example, 50 smileys at 21 per page give 2 full pages
	 * plus 1, so 3, and an empty type gives 0 pages. Tabs 0 and 3 use 8 per page in 4 columns, and
	 * the others use 21 in 7.
	 */
	private void computePageCounts()
	{
		for (int i = 0; i < tabCount; i++)
		{
			if (i == 0 || i == 3)
			{
				pageSizes[i] = 8;
				columnCounts[i] = 4;
			}
			else
			{
				pageSizes[i] = 21;
				columnCounts[i] = 7;
			}

			int count = Smileyhelper.getInstance().getSmileysByType(i).size();
			pageCounts[i] = count / pageSizes[i]
					+ (count % pageSizes[i] == 0 ? 0 : 1);
		}
	}

	/**
	 * Shows one node per page of the current tab, highlights the current page and hides the rest.
	 * The container needs at least as many children as that tab has pages.
	 */
	void updateNodes()
	{
		int nChildCount = nodeContainer.getChildCount();
		int nCount = pageCounts[currentTab];
		for (int i = 0; i < nCount; i++)
		{
			View nodeView = nodeContainer.getChildAt(i);
			nodeView.setVisibility(View.VISIBLE);
			if (i == pageIndexes[currentTab])
			{
				nodeView.setBackgroundResource(R.drawable.smiley_node_select);
			}
			else
			{
				nodeView.setBackgroundResource(R.drawable.smiley_node_normal);
			}
		}

		for (int i = nCount; i < nChildCount; i++)
		{
			nodeContainer.getChildAt(i).setVisibility(View.GONE);
		}
	}

	private void addTabView(int id)
	{
		ImageView imageView = (ImageView) findViewById(id);
		imageView.setOnClickListener(tabClickListener);
		tabViews.add(imageView);
	}

	public void setPanelVisible(boolean aset)
	{
		if (aset)
		{
			this.setVisibility(View.VISIBLE);
		}
		else
		{
			this.setVisibility(View.GONE);
		}
	}

	public void setSelectListener(OnSmileySelectedListener aselectListener)
	{
		this.selectListener = aselectListener;
	}

	/**
	 * Saves the old tab's pager position, restyles the tab icons, then rebuilds pages for the new
	 * tab and jumps to its saved page. Choosing the tab already shown does nothing.
	 */
	public void selectTab(int index)
	{
		if (currentTab == index)
			return;

		this.pageIndexes[this.currentTab] = this.viewPager.getCurrentItem();
		currentTab = index;

		for (int i = 0; i < tabCount; i++)
		{
			ImageView imageView = this.tabViews.get(i);

			if (i == currentTab)
			{
				imageView.setBackgroundResource(R.drawable.smiley_select);
				imageView.setImageResource(tabPressedIcons[i]);
			}
			else
			{
				imageView.setBackgroundResource(0);
				imageView.setImageResource(tabIcons[i]);
			}
		}

		// the history tab can change, so its page count is recomputed
		if (currentTab == 0)
		{
			int size = Smileyhelper.getInstance().getSmileysByType(currentTab)
					.size();
			this.pageCounts[currentTab] = size / pageSizes[currentTab]
					+ (size % pageSizes[currentTab] == 0 ? 0 : 1);
		}
		suppressPageEvent = true;
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(this.pageIndexes[this.currentTab], false);
		updateNodes();
		// Cleared again in case no page event consumed the flag during the jump.
		suppressPageEvent = false;
	}

	// smiley 993 is the delete key: it sends a backspace to the edit text
	boolean handleSpecialItem(Smiley item)
	{
		if (item.smileyId == 993)
		{
			sendBackspace();
			return true;
		}
		return false;
	}

	/**
	 * Feeds a DEL key down and up straight to the edit text, so it handles them as a backspace
	 * press.
	 */
	final void sendBackspace()
	{
		KeyEvent evtdown = new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DEL);
		KeyEvent evtup = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
		editText.onKeyDown(KeyEvent.KEYCODE_DEL, evtdown);
		editText.onKeyUp(KeyEvent.KEYCODE_DEL, evtup);
	}

	public void enableLengthLimit()
	{
		lengthLimited = true;
	}
}

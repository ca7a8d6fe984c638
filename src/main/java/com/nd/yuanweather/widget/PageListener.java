package com.nd.yuanweather.widget;

/**
 * CustomViewPager的翻页回调
 */
public interface PageListener {
	/** The page the pager settled on, reduced modulo its page count. */
	void onCurrentPageChanged(int page);

	/** A drag or settle has started; nothing to do unless the listener cares. */
	default void onPageScrollStarted() {
	}

	void openCalendar();
}

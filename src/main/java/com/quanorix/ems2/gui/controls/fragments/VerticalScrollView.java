package com.quanorix.ems2.gui.controls.fragments;

import android.view.View;

/**
 * Sets up the vertical scrolling of a page's content.
 */
public class VerticalScrollView {

	private VerticalScrollView() {
	}

	/**
	 * Scrolls the content vertically only, with the scroll bar inside its padding, and starts it
	 * at the top.
	 */
	public static void setup(View view) {
		view.setVerticalScrollBarEnabled(true);
		view.setHorizontalScrollBarEnabled(false);
		view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		view.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		view.scrollTo(0, 0);
	}
}

package com.quanorix.ems2.gui.common.controllers;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of one layout in a view pager. The listener hears of a page as soon as it becomes the
 * current one, and again once the pager has come to rest on it.
 */
public class SwipeablePageAdapter extends PagerAdapter
{
	public interface PageListener
	{
		void onPageChanged(View view, int newPosition);

		void onPageSettled(View view, int newPosition);
	}

	private int contentLayout;
	private int count = 1;
	private PageListener pageListener;
	private ViewPager pager;
	private View primaryView;
	private int primaryPosition = -1;
	private int settledPosition = -1;
	private View settledView;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	public SwipeablePageAdapter(int contentLayout)
	{
		this.contentLayout = contentLayout;
	}

	public void setPageListener(PageListener listener)
	{
		pageListener = listener;
	}

	/**
	 * Pages made from now on use this layout.
	 */
	public void setContentLayout(int layout)
	{
		if (layout != contentLayout)
		{
			contentLayout = layout;
			notifyDataSetChanged();
		}
	}

	public void setCount(int count)
	{
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		bindPager(container);
		View view = LayoutInflater.from(container.getContext()).inflate(contentLayout, container, false);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Pages are rebuilt after a layout change.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		super.setPrimaryItem(container, position, object);
		View view = (View) object;
		if (view == primaryView && position == primaryPosition)
		{
			return;
		}
		primaryView = view;
		primaryPosition = position;
		if (pageListener != null)
		{
			pageListener.onPageChanged(view, position);
		}
		if (scrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			settle();
		}
	}

	private void bindPager(ViewGroup container)
	{
		if (pager == null && container instanceof ViewPager)
		{
			pager = (ViewPager) container;
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged(int state)
				{
					scrollState = state;
					if (state == ViewPager.SCROLL_STATE_IDLE)
					{
						settle();
					}
				}
			});
		}
	}

	private void settle()
	{
		if (primaryView != null && (settledPosition != primaryPosition || settledView != primaryView))
		{
			settledPosition = primaryPosition;
			settledView = primaryView;
			if (pageListener != null)
			{
				pageListener.onPageSettled(primaryView, primaryPosition);
			}
		}
	}
}

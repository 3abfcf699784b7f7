package com.quanorix.ems2.gui.common.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping can be switched off, e.g. while its page is being edited.
 */
public class LockableViewPager extends ViewPager
{
	private boolean locked;

	public LockableViewPager(Context context)
	{
		super(context);
	}

	public LockableViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isLocked()
	{
		return locked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return !locked && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return !locked && super.onTouchEvent(event);
	}
}

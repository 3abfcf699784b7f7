/*
 * Keeps one section's page history as a stack of entries, each pairing a page class with an
 * optional Bundle of saved state. The top entry is the page on screen. navigateBack pops it and
 * returns the new top, and updateLastItemParams replaces the top's bundle in place. writeToParcel
 * writes a count followed by class/bundle pairs from bottom to top. The Parcel constructor reads
 * them back in that order, so the rebuilt stack has the same shape.
 */
package com.quanorix.ems2.gui.common.controllers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Stack;

import unnamed.NavigationStackCreator;

public class NavigationStack implements Parcelable
{

	public class Entry
	{
		private Class<?> pageClass;
		private Bundle params;

		public Entry(Class<?> aPageClass, Bundle aParam)
		{
			pageClass = aPageClass;
			params = aParam;
		}

		public Class<?> getPageClass()
		{
			return pageClass;
		}

		public Bundle getBundle()
		{
			return params;
		}
	}

	private Stack<Entry> m_navigationStack = new Stack<Entry>();

	public NavigationStack()
	{
	}

	/**
	 * Reads exactly the layout writeToParcel produces: the count first, then one class and one
	 * bundle per entry.
	 */
	public NavigationStack(Parcel source)
	{
		int count = source.readInt();
		for (int i = 0; i < count; ++i)
		{
			Class<?> aPageClass = (Class<?>) source.readValue(null);
			Bundle bundle = source.readBundle();
			m_navigationStack.add(new Entry(aPageClass, bundle));
		}
	}

	public void clear()
	{
		m_navigationStack.clear();
	}

	public Entry add(Class<?> aPageClass, Bundle aParams)
	{
		Entry newEntry = new Entry(aPageClass, aParams);
		m_navigationStack.add(newEntry);
		return newEntry;
	}

	public void add(NavigationStack aChild)
	{
		// Appends the child's entries bottom-first on top of this stack. Only references are
		// copied, so both stacks share the same Entry objects.
		m_navigationStack.addAll(aChild.m_navigationStack);
	}

	/**
	 * Returns null both when the stack was empty and when it held a single entry, which is then
	 * removed. PageFragment treats null as nothing left to show.
	 */
	public Entry navigateBack()
	{
		Entry previousStackItemParams = null;
		if (!m_navigationStack.isEmpty())
		{
			m_navigationStack.pop();
			if (!m_navigationStack.isEmpty())
			{
				previousStackItemParams = m_navigationStack.peek();
			}
		}

		return previousStackItemParams;
	}

	public boolean canNavigateBack()
	{
		// True only with two or more entries, e.g. [A, B] can go back to A but [A] cannot.
		return m_navigationStack.size() > 1;
	}

	public void updateLastItemParams(Bundle aParams)
	{
		// On an empty stack there is no entry to update, so the bundle is dropped.
		if (!m_navigationStack.isEmpty())
		{
			m_navigationStack.peek().params = aParams;
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(m_navigationStack.size());
		for (Entry e : m_navigationStack)
		{
			dest.writeValue(e.getPageClass());
			dest.writeBundle(e.getBundle());
		}
	}

	public static final Parcelable.Creator<NavigationStack> CREATOR = new NavigationStackCreator();

	public Entry peek()
	{
		return m_navigationStack.isEmpty() ? null : m_navigationStack.peek();
	}

}

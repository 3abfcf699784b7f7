/*
 * On tablets, leaving the last page of a section other than HOME opens HOME's root page instead of
 * reporting nothing left to show; setReturnToHome(false) turns this off. Back stays enabled while
 * any section other than HOME is current.
 */
package com.quanorix.ems2.gui.common.fragments;

import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

import unnamed.NavigationHolder.Section;

public class TabletPageFragment extends PageFragment
{
	private boolean returnToHome = true;

	public void setReturnToHome(boolean b)
	{
		returnToHome = b;
	}

	public void showHome()
	{
		navigate(GuiModuleNavigationPath.moduleRootPage(Section.HOME));
	}

	public void showCurrentModule()
	{
		if (getCurrentModuleId() != null)
		{
			NavigationStack.Entry entry = currentModule().peekItem();
			showEntry(entry);
			// The listener must be set, since it is called without a null check and fires even
			// when the section did not change.
			moduleChangeListener.onModuleChanged(getCurrentModuleId());
		}
		else
		{
			showHome();
		}
	}

	@Override
	protected boolean popPage()
	{
		boolean isAppVisible = super.popPage();
		// With ANTIVIR holding one page, super.popPage empties it and returns true. HOME is then
		// shown and false is returned, so the caller still has a page.
		if (isAppVisible && returnToHome && !(getCurrentModuleId() != null && getCurrentModuleId() == Section.HOME))
		{
			showHome();
			isAppVisible = false;
		}

		return isAppVisible;
	}

	@Override
	public boolean canNavigateBack()
	{
		// In HOME with a single page this is false; in any other current section it is true.
		return currentModule().canGoBack() || (getCurrentModuleId() != null && getCurrentModuleId() != Section.HOME);
	}
}

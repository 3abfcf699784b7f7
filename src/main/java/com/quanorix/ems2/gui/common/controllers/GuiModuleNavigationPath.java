package com.quanorix.ems2.gui.common.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.quanorix.ems2.common.NotObfuscable;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.NavigationHolder.Section;
import unnamed.GuiModuleNavigationPathCreator;
import unnamed.SettingsWriter;
import unnamed.SettingKey2;

/**
 * A null navigation stack means "switch to the module and keep its history". A non-null stack,
 * even an empty one, means "replace the module's history with this stack" (see
 * PageFragment.navigate).
 */
public class GuiModuleNavigationPath implements Parcelable, NotObfuscable
{
	private Section m_moduleId;
	private NavigationStack m_navigationStack;

	/**
	 * Leaves the stack null, so navigate() takes the switch-to-module path.
	 */
	private GuiModuleNavigationPath(Section aModuleId)
	{
		m_moduleId = aModuleId;
	}

	/**
	 * Each page class becomes one stack entry with no parameters, in argument order; the last
	 * class ends up on top.
	 */
	private GuiModuleNavigationPath(Section aModuleId, Class<?>... aStandalonePages)
	{
		m_moduleId = aModuleId;
		m_navigationStack = new NavigationStack();
		for (Class<?> standalonePageClass : aStandalonePages)
		{
			m_navigationStack.add(standalonePageClass, null);
		}
	}

	public GuiModuleNavigationPath(Section aModuleId, NavigationStack aNavigationStack)
	{
		m_moduleId = aModuleId;
		m_navigationStack = aNavigationStack;
	}

	/**
	 * Vytvori defultny pre modul/sekciu (volanie {@link PageFragment#navigate(GuiModuleNavigationPath)} prepne na modul
	 * a rovno otvori jeho aktualnu stranku
	 *
	 * @param aModuleId id modulu/sekcie
	 */
	public static GuiModuleNavigationPath moduleDefaultPage(Section aModuleId)
	{
		return new GuiModuleNavigationPath(aModuleId);
	}

	/**
	 * Vytvori defultny pre modul/sekciu (volanie {@link PageFragment#navigate(GuiModuleNavigationPath)} vymaze celu historiu modulu
	 *
	 * @param aModuleId id modulu/sekcie
	 */
	public static GuiModuleNavigationPath moduleRootPage(Section aModuleId)
	{
		// An empty stack, not null, so navigate() resets the module's history instead of only
		// switching to it.
		return new GuiModuleNavigationPath(aModuleId, new NavigationStack());
	}

	/**
	 * @param aPages zoznam controlerov pre samostatne stranky
	 */
	public static GuiModuleNavigationPath standalonePage(Class<?>... aPages)
	{
		// Standalone paths need at least one page; all of them use Section.UNDEFINED.
		if (aPages.length == 0)
		{
			throw new IllegalArgumentException();
		}

		return new GuiModuleNavigationPath(Section.UNDEFINED, aPages);
	}

	/**
	 * @param aPage Controller pre samostatnu stranku
	 */
	public static GuiModuleNavigationPath standalonePage(Class<?> aPage, SettingsWriter<SettingKey2> aState)
	{
		if (aPage == null)
		{
			throw new IllegalArgumentException();
		}

		NavigationStack stack = new NavigationStack();
		// The entry's bundle is null when aState is null.
		stack.add(aPage, PageFragment.createControllerBundle(aState));

		return new GuiModuleNavigationPath(Section.UNDEFINED, stack);
	}

	/**
	 * Vytvori path k strankam konkretneho modulu
	 *
	 * @param aModuleId      id modulu/sekcie
	 * @param aNavigationDto zoznam controlerov pre strannky v historii
	 */
	public static GuiModuleNavigationPath modulePage(Section aModuleId, Class<?>... aNavigationDto)
	{
		return new GuiModuleNavigationPath(aModuleId, aNavigationDto);
	}

	/**
	 * Vytvori path k strankam konkretneho modulu
	 *
	 * @param aModuleId        id modulu/sekcie
	 * @param aNavigationStack historia strancek modulu
	 */
	public static GuiModuleNavigationPath modulePage(Section aModuleId, NavigationStack aNavigationStack)
	{
		return new GuiModuleNavigationPath(aModuleId, aNavigationStack);
	}

	public Section getModuleId()
	{
		return m_moduleId;
	}

	public NavigationStack getNavigationStack()
	{
		return m_navigationStack;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Wire order is the section name, a 1/0 flag for whether a stack exists, then the stack
		// itself. The creator must read fields in this same order. Renaming a Section constant
		// breaks reading parcels written earlier.
		dest.writeString(m_moduleId.name());
		dest.writeInt(m_navigationStack != null ? 1 : 0);
		if (m_navigationStack != null)
		{
			m_navigationStack.writeToParcel(dest, flags);
		}
	}

	public static final Parcelable.Creator<GuiModuleNavigationPath> CREATOR = new GuiModuleNavigationPathCreator();
}

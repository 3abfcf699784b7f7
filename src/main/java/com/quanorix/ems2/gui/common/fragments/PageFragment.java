/*
 * Hosts the pages of all sections in one container view, with a NavigationStack per section held
 * in NavigationHolder objects. navigate, openPage and popPage first save the current page's
 * controller and fragment state into its top entry. They then change a stack and call showEntry,
 * which builds a controller via ModuleFactory, restores its state, renders its fragment and
 * applies the access check. A page needing authorization has its views hidden under an added lock
 * view until unlock. Stacks and the current section are saved in onSaveInstanceState and read back
 * in onCreateView.
 */
package com.quanorix.ems2.gui.common.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.controllers.NavigationStack;

import java.util.ArrayList;
import java.util.List;

import unnamed.NavigationHolder;
import unnamed.AccessAuthorizer;
import unnamed.AntiPhishingPage;
import unnamed.AntiSpamPage;
import unnamed.AntiTheftPage;
import unnamed.AntivirusPage;
import unnamed.ModulePage;
import unnamed.ApplicationLockPage;
import unnamed.PageTitle;
import unnamed.BasePage3;
import unnamed.LicensedFragment;
import unnamed.SettingsReader;
import unnamed.SettingsWriter;
import unnamed.TileUtils;
import unnamed.HomePage;
import unnamed.SecurityAuditPage;
import unnamed.SettingsPage;
import unnamed.AccessLevel;
import unnamed.SettingKey2;
import unnamed.Logger;
import unnamed.LogLevel;
import unnamed.Trace;
import unnamed.Trace.TraceTag;
import unnamed.FragmentState;
import unnamed.EventBus;
import unnamed.PasswordSettings;
import unnamed.ModuleFactory;

@LogLevel(level = 128)
public class PageFragment extends LicensedFragment implements AccessAuthorizer, ApplicationLockPage.UnlockListener, ApplicationLockPage.LockerReturnListener
{
	/**
	 * These buttons use view ids as codes, so a click on them sends R.id.save_button,
	 * R.id.cancel_button or R.id.ok_button to onFragmentClick.
	 */
	public static final ActionButton saveButton = new ActionButton(R.id.save_button, 0, R.string.common_save);
	public static final ActionButton cancelButton = new ActionButton(R.id.cancel_button, 0, R.string.common_cancel);
	public static final ActionButton okButton = new ActionButton(R.id.ok_button, 0, R.string.common_ok);

	/**
	 * restoreState pairs saved stacks with holders by index, so this list must keep the order that
	 * onSaveInstanceState wrote.
	 */
	List<NavigationHolder> modules;
	private PageTitle pageHost;

	private View buttonsBar;
	private View buttonsBarDivider;
	private Button leftButton;
	/**
	 * Holds the code from the last setButtons call that showed this button; onClick forwards it.
	 */
	private int leftButtonCode;
	private Button rightButton;
	private int rightButtonCode;

	private ViewGroup pageContainer;

	protected NavigationHolder.Section getCurrentModuleId()
	{
		return currentModuleId;
	}

	/**
	 * Stays null until the first navigation or a restore. Until then currentModule() returns null,
	 * which popPage and dropUnreturnablePage check for.
	 */
	private NavigationHolder.Section currentModuleId;

	/**
	 * Set by renderFragment and cleared by releaseController. saveState and releaseController test
	 * this field rather than controller.
	 */
	private BasePage3 fragment;
	private ModulePage controller;
	private Callback accessCallback;

	/**
	 * Its view is added to pageContainer as an extra child; isLockViewShown detects it by child
	 * count.
	 */
	private ApplicationLockPage pageLocker = new ApplicationLockPage();

	private ReloadListener reloadListener;
	ModuleChangeListener moduleChangeListener;
	private ReturnListener returnListener;

	public PageFragment()
	{
		pageLocker.setUnlockListener(this);
		pageLocker.setReturnListener(this);

		// The holders must exist before onCreateView restores saved stacks into them.
		initModules();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.page, null);
		bindContainer(root);

		// This only refills stacks and the current section; onStart draws the page.
		restoreState(savedInstanceState);

		return root;
	}

	public void restoreState(Bundle aSavedInstanceState)
	{
		// With no saved bundle or no saved stacks, the section holders are left with their
		// constructor state.
		if (aSavedInstanceState != null && aSavedInstanceState.containsKey("NAVIGATION_STACK"))
		{
			ArrayList<Parcelable> stacks = aSavedInstanceState.getParcelableArrayList("NAVIGATION_STACK");

			for (int i = 0; i < modules.size(); i++)
			{
				// Index i here matches holder i, because onSaveInstanceState wrote one stack per
				// holder in this list's order.
				modules.get(i).restoreStack(stacks.get(i));
			}

			// The saved name is set only if it was written; onSaveInstanceState omits it when no
			// section was current. valueOf throws on a name that is not a Section constant.
			currentModuleId = null;
			String currentModule = aSavedInstanceState.getString("CURRENT_MODULE");
			if (currentModule != null)
			{
				currentModuleId = NavigationHolder.Section.valueOf(currentModule);
			}
		}
	}

	public void setModuleChangeListener(ModuleChangeListener aModuleChangeListener)
	{
		moduleChangeListener = aModuleChangeListener;
	}

	private void initModules()
	{
		modules = new ArrayList<NavigationHolder>();
		modules.add(new NavigationHolder(NavigationHolder.Section.ANTIVIR, AntivirusPage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.ANTITHEFT, AntiTheftPage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.ANTISPAM, AntiSpamPage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.SETTINGS, SettingsPage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.SECURITY_AUDIT, SecurityAuditPage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.HOME, HomePage.class));
		modules.add(new NavigationHolder(NavigationHolder.Section.ANTIPHISHING, AntiPhishingPage.class));

		// These two sections have no root page class; standalone pages built by
		// GuiModuleNavigationPath.standalonePage land in UNDEFINED.
		modules.add(new NavigationHolder(NavigationHolder.Section.UNDEFINED, null));
		modules.add(new NavigationHolder(NavigationHolder.Section.MAIN, null));
	}

	@Override
	public void onStart()
	{
		super.onStart();

		NavigationStack.Entry entry = null;
		if (currentModuleId != null)
		{
			entry = currentModule().peekItem();
		}
		// The top entry is rebuilt only when no controller is attached, as after a restore. A page
		// that is still attached is kept as is.
		if (entry != null && controller == null)
		{
			showEntry(entry);
		}

		// While the lock view is up, the access check is skipped so the lock is not built a second
		// time.
		if (!isLockViewShown())
		{
			resetAccess();
		}
	}

	@Override
	public void onPause()
	{
		try
		{
			// Exceptions from the session hooks are logged so the lifecycle call still reaches
			// super.
			if (controller != null)
			{
				controller.touchActivity();
			}
		}
		catch (Exception e)
		{
			Logger.log(16, PageFragment.class, "${224}", e);
		}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		try
		{
			if (controller != null)
			{
				controller.checkSessionTimeout();
			}
		}
		catch (Exception e)
		{
			Logger.log(16, PageFragment.class, "${225}", e);
		}
	}

	public void setTitle(int aResId)
	{
		getPageHost().setTitle(aResId);
	}

	public void setButtons(ActionButton aLeftButton, ActionButton aRightButton)
	{
		// The bar becomes visible even when both arguments are null, in which case both buttons
		// are hidden inside it.
		buttonsBar.setVisibility(View.VISIBLE);

		// oddelovac je viditelny len ak su zobrazene obe tlacidla
		int visibility = View.GONE;
		if (aLeftButton == null)
		{
			leftButton.setVisibility(View.GONE);
		}
		else
		{
			leftButton.setVisibility(View.VISIBLE);

			leftButton.setText(aLeftButton.getLabel());
			leftButtonCode = aLeftButton.getCode();
			leftButton.setEnabled(true);

			visibility = View.VISIBLE;
		}

		if (aRightButton == null)
		{
			rightButton.setVisibility(View.GONE);

			visibility = View.GONE;
		}
		else
		{
			rightButton.setVisibility(View.VISIBLE);

			rightButton.setText(aRightButton.getLabel());
			rightButtonCode = aRightButton.getCode();
			rightButton.setEnabled(true);
		}

		buttonsBarDivider.setVisibility(visibility);
	}

	public void setRightButtonEnabled(boolean enabled)
	{
		// Needs bindButtonsBar to have run, since rightButton is set there.
		rightButton.setEnabled(enabled);
	}

	public void hideButtonsBar()
	{
		// The null check lets showPage run before bindButtonsBar has supplied the bar.
		if (buttonsBar != null)
		{
			buttonsBar.setVisibility(View.GONE);
		}
	}

	private boolean hasPageHost()
	{
		return pageHost != null;
	}

	public PageTitle getPageHost()
	{
		return pageHost;
	}

	public void reload()
	{
		// The current page's state is saved into its entry first, so the rebuilt page restores
		// from what was on screen.
		saveState();

		NavigationStack.Entry current = currentModule().peekItem();
		showEntry(current);

		if (reloadListener != null)
		{
			reloadListener.onReloadCurrentPage();
		}
	}

	public void setReloadListener(ReloadListener aReloadListener)
	{
		reloadListener = aReloadListener;
	}

	public interface ReloadListener
	{
		public void onReloadCurrentPage();
	}

	public interface ModuleChangeListener
	{
		void onModuleChanged(NavigationHolder.Section aCurrentModule);
	}

	public interface ReturnListener
	{
		void onReturnFromActivity();
	}

	protected NavigationHolder findModule(NavigationHolder.Section aModuleId)
	{
		// Linear search returning the first holder with that section, or null if none matches
		// (e.g. a null id).
		NavigationHolder searchedModule = null;
		for (NavigationHolder module : modules)
		{
			if (module.getSection() == aModuleId)
			{
				searchedModule = module;
				break;
			}
		}

		return searchedModule;
	}

	protected NavigationHolder currentModule()
	{
		return findModule(currentModuleId);
	}

	public void navigate(GuiModuleNavigationPath aPageNavigationPath)
	{
		NavigationHolder.Section aModuleId = aPageNavigationPath.getModuleId();
		NavigationStack aNavigationStack = aPageNavigationPath.getNavigationStack();
		// A null stack comes from moduleDefaultPage and switches sections while keeping history. A
		// non-null stack, even an empty one from moduleRootPage, replaces that section's history.
		if (aNavigationStack == null)
		{
			switchToModule(aModuleId);
		}
		else
		{
			navigateToModule(aModuleId, aNavigationStack);
		}

	}

	private void navigateToModule(NavigationHolder.Section aModuleId, NavigationStack aNavigationStack)
	{
		// State is saved into the current top entry before dropUnreturnablePage may pop that
		// entry. The order also makes this run while currentModuleId still names the old section.
		saveState();
		dropUnreturnablePage();
		/* cisty stack + nastavi novy module ako current */
		NavigationHolder module = findModule(aModuleId);
		module.reset();
		module.addStack(aNavigationStack);

		// The listener runs before currentModuleId changes, so getCurrentModuleId still returns
		// the previous section inside it.
		if (aModuleId != currentModuleId && moduleChangeListener != null)
		{
			moduleChangeListener.onModuleChanged(aModuleId);
		}

		currentModuleId = aModuleId;

		NavigationStack.Entry params = module.peekItem();
		showEntry(params);
	}

	/**
	 * Priprava stacku na pozadovanej sekcii
	 * Ak sa jedna o sekciu, v ktorej som, vyresetuje sa na zaciatok (root state), ak sa da ist spat
	 * Ak sa jedna o novu sekciu, zabezpeci sa jej root stranka
	 */
	private void switchToModule(NavigationHolder.Section aModuleId)
	{
		saveState();

		boolean showEntry = true;
		NavigationHolder module = findModule(aModuleId);
		// Reselecting the current module returns it to its root page. If the module is already at
		// its root, nothing is redrawn; a stack emptied by backing out gets its root again.
		if (currentModuleId == aModuleId)
		{
			/* Reset, ak sa jedna o modul, v ktorom som */
			if (module.canGoBack() || !module.hasItem())
			{
				module.reset();
			}
			else
			{
				showEntry = false;
			}
		}
		else
		{
			// The page that cannot be returned to is popped only when leaving a section. This runs
			// before currentModuleId changes, so it pops from the section being left.
			dropUnreturnablePage();
			module.ensureRoot();

			if (aModuleId != currentModuleId && moduleChangeListener != null)
			{
				moduleChangeListener.onModuleChanged(aModuleId);
			}
			currentModuleId = aModuleId;
		}

		if (showEntry)
		{
			NavigationStack.Entry params = module.peekItem();
			showEntry(params);
		}
	}

	public void openPage(Class<?> aPageClass, SettingsWriter<SettingKey2> aState)
	{
		saveState();
		dropUnreturnablePage();

		// Same encoding as createControllerBundle: a null state gives a null bundle, and the page
		// then starts without saved controller state.
		Bundle bundle = null;
		if (aState != null)
		{
			bundle = new Bundle();
			bundle.putByteArray("CONTROLLER_STATE_KEY", aState.toBytes());
		}

		// Pushes onto the current section's stack, so a section must already be current.
		NavigationStack.Entry entry = currentModule().push(aPageClass, bundle);
		showEntry(entry);
	}

	private void dropUnreturnablePage()
	{
		// A controller whose canGoBack is false marks its page as not to be returned to. With a
		// stack [A, B] and B so marked, opening C leaves [A, C].
		if (controller != null && !controller.canGoBack() && currentModule() != null)
		{
			currentModule().goBack();
		}
	}

	private void saveState()
	{
		// Without a rendered fragment there is nothing to save, and the top entry's bundle is left
		// untouched.
		if (fragment != null)
		{
			Bundle bundle = new Bundle();
			SettingsWriter<SettingKey2> controllerState = new SettingsWriter<SettingKey2>();
			SettingsWriter<FragmentState> fragmentState = new SettingsWriter<FragmentState>();
			try
			{
				// If either hook throws, the failure is logged and whatever was written before the
				// throw is still stored below.
				controller.onArgsReceived(controllerState);
				fragment.onSaveState(fragmentState);
			}
			catch (Exception e)
			{
				Logger.log(16, PageFragment.class, "${226}", controller, "${227}", e);
			}
			bundle.putByteArray("CONTROLLER_STATE_KEY", controllerState.toBytes());
			bundle.putByteArray("FRAGMENT_STATE_KEY", fragmentState.toBytes());
			if (!bundle.isEmpty())
			{
				// Replaces the bundle of the section's top entry; showPage later reads these two
				// keys back from it.
				currentModule().updateParams(bundle);
			}
		}
	}

	public boolean handleBack()
	{
		// In edit or selection mode, back fires DONE so the page leaves that mode instead of
		// closing. The method always returns false.
		if (getPageHost().getState() == PageTitle.State.EDIT_ITEM || getPageHost().getState() == PageTitle.State.SELECTING_ITEMS)
		{
			getPageHost().fireButton(ActionButton.DONE_BUTTON);
		}
		else
		{
			getPageHost().fireButton(ActionButton.BACK_BUTTON);
		}

		return false;
	}

	public boolean navigateBackPage()
	{
		boolean wallpaperVisible = popPage();
		if (wallpaperVisible)
		{
			// With no previous page, the controller is detached so no page stays attached while
			// nothing is shown.
			releaseController();

			if (returnListener != null)
			{
				returnListener.onReturnFromActivity();
			}
		}

		return wallpaperVisible;
	}

	/**
	 * Odstrani posledny zaznam v aktualnom stacku a zobrazi predchadzajucu stranu v poradi. Ak ziadna predchadzajuca nie je, vrati true.
	 */
	protected boolean popPage()
	{
		// A null holder, when no section is current, is treated the same as an empty history.
		NavigationHolder module = currentModule();
		NavigationStack.Entry entry = null;
		if (module != null)
		{
			entry = module.goBack();
		}

		boolean wallpaperVisible = entry == null;
		if (entry != null)
		{
			showEntry(entry);
		}

		return wallpaperVisible;
	}

	@Override
	public void onReturnFromPageLocker()
	{
		// When the locker asks to skip the lock on return, the lock view is removed and the
		// current controller is stopped.
		if (pageLocker.isSkipLockOnReturn())
		{
			removeLockView();
			getController().onStop();
		}

		// Pages are popped until the one on screen needs no authorization or no controller
		// remains. For example, [A, B] with only B protected pops B and stops at A.
		while (requiresAuthorization())
		{
			navigateBackPage();
		}
	}

	protected void showEntry(NavigationStack.Entry aEntry)
	{
		// A section without a root page (MAIN, UNDEFINED) has nothing to show once its stack is
		// empty, so it is left as if its last page was closed.
		if (aEntry == null)
		{
			navigateBackPage();
			return;
		}
		showPage(aEntry, true);
	}

	protected void showPage(NavigationStack.Entry aEntry, boolean aShowAuthorization)
	{
		// Without a page host nothing is done and the entry is not shown.
		if (hasPageHost())
		{
			// The old controller is detached and the bar is hidden with both buttons re-enabled.
			// The new page starts with no bar until it calls setButtons.
			releaseController();
			hideButtonsBar();
			if (leftButton != null)
			{
				leftButton.setEnabled(true);
			}
			if (rightButton != null)
			{
				rightButton.setEnabled(true);
			}

			// The controller is assigned before the try, so it stays current even if a later step
			// throws.
			ModulePage newController = ModuleFactory.create(aEntry.getPageClass());
			controller = newController;

			if (newController != null)
			{
				// A page that cannot be returned to has its entry popped when another page is
				// opened or the module is left, so it is not returned to.
				try
				{
					// Controller state is applied before the fragment is taken from the controller
					// and rendered. Fragment state is applied only after attachFragment, once the
					// views exist.
					SettingsReader<SettingKey2> controllerState = getControllerState(aEntry.getBundle());
					if (controllerState != null)
					{
						newController.onResultReceived(controllerState);
					}

					BasePage3 fragment = newController.getController();

					renderFragment(fragment);

					// The base class always allows back; TabletPageFragment narrows this.
					pageHost.setBackEnabled(canNavigateBack());

					Trace.begin(TraceTag.GUI_LOGIC, newController.getClass());
					newController.attachFragment(this);
					Trace.end(TraceTag.GUI_LOGIC, newController.getClass());

					SettingsReader<FragmentState> fragmentState = getFragmentState(aEntry.getBundle());
					if (fragmentState != null)
					{
						try
						{
							// A failed restore is logged and the page stays on screen with its
							// defaults.
							fragment.onRestoreState(fragmentState);
						}
						catch (Exception e)
						{
							Logger.log(16, PageFragment.class, "${228}", e);
						}
					}

					// onPageUnlock passes false, because access was just granted there and
					// checking again could raise the lock once more.
					if (aShowAuthorization)
					{
						resetAccess();
						if (!isLockViewShown())
						{
							// The page class is posted only when the page is visible, not when it
							// sits behind the lock.
							EventBus.post(newController.getClass());
						}
					}
				}
				catch (Exception e)
				{
					Logger.log(16, PageFragment.class, "${229}", aEntry.getPageClass(), "${230}", e);
				}
			}
			else
			{
				Logger.log(16, PageFragment.class, "${231}", aEntry.getPageClass());
				// An unknown page class is logged and its entry popped, as if that page had been
				// closed.
				navigateBackPage();
			}
		}
	}

	private SettingsReader<SettingKey2> getControllerState(Bundle aBundle)
	{
		byte[] stateData = null;
		if (aBundle != null)
		{
			stateData = aBundle.getByteArray("CONTROLLER_STATE_KEY");
		}
		// A missing bundle or key yields null, so the caller skips restoring.
		return (stateData != null) ? new SettingsReader<SettingKey2>(stateData) : null;
	}

	private SettingsReader<FragmentState> getFragmentState(Bundle aBundle)
	{
		byte[] fragmentData = null;
		if (aBundle != null)
		{
			fragmentData = aBundle.getByteArray("FRAGMENT_STATE_KEY");
		}
		return (fragmentData != null) ? new SettingsReader<FragmentState>(fragmentData) : null;
	}

	public void resetAccess()
	{
		applyAccessCheck((ModulePage.PageNavigator) null);
	}

	public void applyAccessCheck(ModulePage.PageNavigator navigator)
	{
		// The lock is built only if it is not already up and the current controller needs
		// authorization. Otherwise a page whose access level is not EVERYONE refreshes its
		// content.
		if (!isLockViewShown() && requiresAuthorization())
		{
			// authorizeAccess shows the lock with no callback and a null navigator. The navigator
			// and authority are then set again with the given navigator and a false flag.
			authorizeAccess(controller.getAccessLevel(), null);
			pageLocker.setNavigator(navigator);
			pageLocker.setAuthority(controller.getAccessLevel(), false);
		}
		else
		{
			if (controller != null && !controller.getAccessLevel().equals(AccessLevel.EVERYONE))
			{
				controller.refreshContent();
			}
		}
	}

	@Override
	public void authorizeAccess(AccessLevel aAccessLevel, Callback aCallback)
	{
		accessCallback = aCallback;

		// The lock is built at most once; a repeat call while it is up only replaces
		// accessCallback.
		if (!isLockViewShown())
		{
			// State is saved before the page is hidden, so unlocking can rebuild the page from its
			// entry.
			saveState();

			// Page views are hidden, not removed, so removeLockView can show them again. The lock
			// view is added after them as the last child.
			for (int i = 0; i < pageContainer.getChildCount(); i++)
			{
				pageContainer.getChildAt(i).setVisibility(View.GONE);
			}

			pageLocker.getLockController().onCreateView(LayoutInflater.from(pageContainer.getContext()), pageContainer, null);
			pageLocker.attachFragment(this);
			pageLocker.setUnlockListener(this);
			pageLocker.setNavigator((ModulePage.PageNavigator) null);
			pageLocker.setAuthority(aAccessLevel, true);
		}
	}

	private boolean requiresAuthorization()
	{
		// With no controller no authorization is needed, which also ends the loop in
		// onReturnFromPageLocker.
		return (controller != null && PasswordSettings.isAuthorizationRequired(controller.getAccessLevel(), controller.getSessionScope()));
	}

	/**
	 * odstranenie zamykacieho view a zobrazenie child-ov stranky
	 */
	public void removeLockView()
	{
		if (isLockViewShown())
		{
			// The lock view is the last child, because authorizeAccess added it after the page's
			// views.
			pageContainer.removeViewAt(pageContainer.getChildCount() - 1);

			for (int i = 0; i < pageContainer.getChildCount(); i++)
			{
				pageContainer.getChildAt(i).setVisibility(View.VISIBLE);
			}
		}

		// This runs whether or not a lock was shown, handing the current controller (possibly
		// null) to the page host.
		getPageHost().setPage(controller);
	}

	private boolean isLockViewShown()
	{
		// Any second child in the container is taken to be the lock view.
		return pageContainer.getChildCount() > 1;
	}

	@Override
	public void onPageUnlock()
	{
		if (isLockViewShown())
		{
			removeLockView();
			// Unless the skip flag is set, the page is rebuilt from its saved entry without a new
			// authorization check.
			if (!pageLocker.isSkipLockOnReturn())
			{
				showPage(currentModule().peekItem(), false);
			}

			if (accessCallback != null)
			{
				// The callback fires once, then is cleared so a later unlock does not repeat it.
				accessCallback.onAccessGranted();
				accessCallback = null;
			}

			if (controller != null)
			{
				controller.refreshContent();
			}
		}
	}

	private void releaseController()
	{
		// The fragment field is the key here. If restoreSessionIfPending or onDetach throws, both
		// controller and fragment stay set.
		if (fragment != null)
		{
			try
			{
				controller.restoreSessionIfPending();
				controller.onDetach();
				controller = null;
				fragment = null;
			}
			catch (Exception e)
			{
				Logger.log(16, PageFragment.class, "${232}", e);
			}
		}
	}

	private void renderFragment(BasePage3 aFragment)
	{
		// Old page views are cleared before the new fragment becomes the one that saveState and
		// releaseController act on.
		TileUtils.clearChildren(this.pageContainer);

		releaseController();
		this.fragment = aFragment;

		pageContainer.removeAllViews();
		Trace.begin(TraceTag.GUI_RENDERING, aFragment.getClass());
		this.fragment.onCreateView(LayoutInflater.from(pageContainer.getContext()), pageContainer, null);
		Trace.end(TraceTag.GUI_RENDERING, aFragment.getClass());
	}

	@Override
	public void onDestroy()
	{
		// The lock page is detached as well as the current page.
		releaseController();
		pageLocker.onDetach();
		super.onDestroy();
	}

	public void bindContainer(View aContainer)
	{
		// Must run before any page is shown; showPage, the lock and isLockViewShown all use this
		// container.
		pageContainer = (ViewGroup) aContainer.findViewById(R.id.page_content);
	}

	public void setPageHost(PageTitle aPageHost)
	{
		this.pageHost = aPageHost;
	}

	public void bindButtonsBar(View aButtonsBar)
	{
		buttonsBar = aButtonsBar;
		// Both buttons report to this fragment, whose onClick routes by view id to the stored
		// codes.
		buttonsBarDivider = buttonsBar.findViewById(R.id.buttons_bar_divider);

		leftButton = (Button) buttonsBar.findViewById(R.id.button_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button) buttonsBar.findViewById(R.id.button_right);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The current page's state goes into its entry before the stacks are parceled.
		saveState();

		//Stacky
		ArrayList<Parcelable> stacks = new ArrayList<Parcelable>();
		for (NavigationHolder module : modules)
		{
			// One stack per holder, in list order, matching the index loop in restoreState.
			stacks.add(module.saveStack());
		}
		outState.putParcelableArrayList("NAVIGATION_STACK", stacks);

		// CurrentModuleId
		if (currentModuleId != null)
		{
			outState.putString("CURRENT_MODULE", currentModuleId.name());
		}
	}

	public void setReturnListener(ReturnListener aReturnListener)
	{
		returnListener = aReturnListener;
	}

	/**
	 * Uses the same key openPage writes; a null state gives a null bundle.
	 * GuiModuleNavigationPath.standalonePage builds its single entry with it.
	 */
	public static Bundle createControllerBundle(SettingsWriter<SettingKey2> aState)
	{
		Bundle bundle = null;
		if (aState != null)
		{
			bundle = new Bundle();
			bundle.putByteArray("CONTROLLER_STATE_KEY", aState.toBytes());
		}

		return bundle;
	}

	public boolean canNavigateBack()
	{
		// Base behaviour keeps back enabled on every page.
		return true;
	}

	@Override
	public void onClick(View aV)
	{
		switch (aV.getId())
		{
		case R.id.button_left:
			onFragmentClick(leftButtonCode);
			break;
		case R.id.button_right:
			onFragmentClick(rightButtonCode);
			break;
		// Other views go to the superclass click handling.
		default:
			super.onClick(aV);
			break;
		}
	}

	public ModulePage getController()
	{
		return controller;
	}

}

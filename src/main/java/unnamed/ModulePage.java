/*
 * Base for GUI pages bound to a PageFragment and a BasePage3 controller. attachFragment must run
 * first: it stores the fragment, makes this page the fragment's click listener and page, and
 * passes the license type and access rights to the controller. Navigation goes to the
 * PageNavigator when one is set, otherwise to the fragment. The page also keeps the time of the
 * last user activity and a one-shot flag for restoring the password-protection session.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.gui.common.fragments.PageFragment;

import unnamed.LicenseManager.LicenseType;

public abstract class ModulePage extends BasePage2 implements AccessAuthorizer, ViewStyles.ActionListener, LicensedFragment.FragmentClickListener
{
	public interface PageNavigator
	{
		public void goBack();

		public void openPath(GuiModuleNavigationPath path);

		void openPageWithArgs(Class<?> clz, SettingsWriter<SettingKey2> writer);

		public void openHelp(String helpPage);
	}
	private PageFragment fragment;
	private PageNavigator navigator;
	/**
	 * When true, forwardToFragment drops messages.
	 */
	private boolean fragmentHidden;
	/**
	 * When true, setButtons and refreshButtons leave the fragment's button bar unchanged.
	 */
	private boolean accessDenied;
	private String helpPage;
	/**
	 * Set by touchActivity and compared in checkSessionTimeout.
	 */
	private long lastActivityTime;
	/**
	 * One-shot flag, read and cleared by consumePasswordRestore.
	 */
	private boolean pendingPasswordRestore;


	public void setFragmentHidden(boolean fragmentHidden)
	{
		this.fragmentHidden = fragmentHidden;
	}

	public void setAccessDenied(boolean accessDenied)
	{
		this.accessDenied = accessDenied;
	}

	public void forwardToFragment(int msgCode)
	{
		if (!fragmentHidden) {
			fragment.getPageHost().handleMessage(msgCode);
		}
	}

	protected void setHelpPage(String helpPage)
	{
		this.helpPage = helpPage;
		// The help button is added only if a fragment is attached. Set before attach, the name is
		// stored but no button appears until this is called again.
		if (helpPage != null && fragment != null) {
			fragment.getPageHost().addAction(MenuActions.create(ActionButton.HELP_BUTTON), true);
		}
	}

	public boolean hasHelpPage()
	{
		return helpPage != null;
	}

	protected String getHelpPage()
	{
		return helpPage;
	}

	public void setButtons(ActionButton backBtn, ActionButton actionBtn)
	{
		if (!accessDenied) {
			fragment.setButtons(backBtn, actionBtn);
		}
	}

	public void refreshButtons()
	{
		if (!accessDenied) {
			fragment.hideButtonsBar();
		}
	}

	public void setNavigator(PageNavigator navigator)
	{
		this.navigator = navigator;
	}

	public void attachFragment(PageFragment fragment)
	{
		this.fragment = fragment;
		fragment.setOnFragmentClickLissener(this);

		fragment.getPageHost().setPage(this);

		updateLicenseType(LicenseStatus.getLicenseType());

		getFragment().getPageHost().setButtonStyle(ViewStyles.ButtonStyle.STANDARD);
		getFragment().getPageHost().setMenuVisible(false);

		getFragment().getPageHost().setAuthorizeAccess(fragment);
		// getController must already return a controller here, since the access rights are applied
		// during attach.
		getController().setAuthorizeAccess(getFragment());
		getController().refreshAccessRights();
	}

	public void checkSessionTimeout()
	{
		// Because of the short-circuit, the flag is consumed only when more than 100 units have
		// passed since touchActivity. With last activity at 1000 and now at 1050, the flag is left
		// as it is.
		if (lastActivityTime + 100 < AndroidVersion.now() && consumePasswordRestore()) {
			CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
			getFragment().onPageUnlock();
		}
	}

	public void touchActivity()
	{
		lastActivityTime = AndroidVersion.now();
	}

	@Override
	public void onItemClicked(int clickedId)
	{
	}

	@Override
	public void onAction(int action)
	{

		switch (action) {
			case ActionButton.BACK_BUTTON:
				navigateBack();
				break;
			case ActionButton.HELP_BUTTON:
				if (helpPage != null) {
					// With no help page set, the help action does nothing.
					openHelp(helpPage);
				}
				break;
			default:
		}
	}

	public void navigateBack()
	{
		if (navigator != null) {
			navigator.goBack();
		}
		else {
			fragment.navigateBackPage();
		}
	}

	public void restoreSessionIfPending()
	{
		// Like checkSessionTimeout, but with no time check and no unlock notice to the fragment.
		if (consumePasswordRestore()) {
			CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION, CmdCode.PASSWORD_PROTECTION_RESTORE_SESSION);
		}
	}

	public PageFragment getFragment()
	{
		return fragment;
	}

	//////////////////////////////////////////////////////////////
	// PageNavigator facade

	public void openPage(Class<?> clz)
	{
		openPageWithArgs(clz, null);
	}

	public void openPageWithArgs(Class<?> clz, SettingsWriter<SettingKey2> writer)
	{
		if (navigator != null) {
			navigator.openPageWithArgs(clz, writer);
		}
		else {
			fragment.openPage(clz, writer);
		}
	}

	public void openModulePath(GuiModuleNavigationPath path)
	{
		if (navigator != null) {
			navigator.openPath(path);
		}
		else {
			fragment.navigate(path);
		}
	}

	public void openHelp(String helpPage)
	{
		if (navigator != null) {
			navigator.openHelp(helpPage);
		}
		else {
			SettingsWriter<SettingKey2> writer = new SettingsWriter<SettingKey2>();
			// The help page name becomes the file name of an .htm help asset, which is passed to
			// HelpPage.
			writer.putString(SettingKey2.HTML_PAGE_URL, "file:///android_asset/help/" + helpPage + ".htm");

			openPageWithArgs(HelpPage.class, writer);
		}
	}

	public AccessLevel getAccessLevel()
	{
		// Everyone is allowed by default; subclasses can override this.
		return AccessLevel.EVERYONE;
	}

	public abstract BasePage3 getController();

	public void refreshContent()
	{
		getController().refreshAccessRights();
	}

	public void onStop()
	{
	}

	public boolean canGoBack()
	{
		return true;
	}

	public void onArgsReceived(SettingsWriter<SettingKey2> settingsWriter)
	{
		// default - do nothing
	}

	public void onResultReceived(SettingsReader<SettingKey2> settingsReader)
	{
		// default - do nothing
	}

	@Override
	public void onPremiumRequired()
	{
		openPage(PremiumLandingPage.class);
	}

	public void updateLicenseType(LicenseType licenseType)
	{
		getController().onLicenseTypeChanged(licenseType, LicenseStatus.isLicenseExpired());
	}

	public class FragmentListener implements EnabledStateListener
	{
		@Override
		public void onChanged(boolean isEnabled)
		{
			// Follows the controller's enabled state for the right button; ApplicationLockPage
			// uses this for its unlock button.
			getFragment().setRightButtonEnabled(isEnabled);
		}
	}

	public ProtectionScope getSessionScope()
	{
		return ProtectionScope.SESSION;
	}

	public void setPasswordRestorePending(boolean restorePending)
	{
		pendingPasswordRestore = restorePending;
	}

	protected boolean consumePasswordRestore()
	{
		// Read and then cleared, so each setPasswordRestorePending(true) leads to at most one
		// restore command.
		boolean pending = pendingPasswordRestore;
		pendingPasswordRestore = false;
		return pending;
	}

	@Override
	public void authorizeAccess(AccessLevel accessScope, AccessAuthorizer.Callback callback)
	{
		fragment.authorizeAccess(accessScope, callback);
	}
}

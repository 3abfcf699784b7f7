/*
 * Puts a password screen in front of a page and decides whether to let the user through.
 * attachFragment saves the fragment's click listener and routes clicks here. onItemClicked checks
 * the typed password, counts failures, or sends a reset request whose answer arrives later in
 * onReplyReceived. On unlock, or when going back, the saved listener is put back on the fragment
 * before the unlock or return listener is called. setAuthority sets the access level to check and
 * whether going back leaves the page.
 */
package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.ActionButton;
import com.quanorix.ems2.gui.common.fragments.PageFragment;
import com.quanorix.ems2.nativeapi.common.SecurityModule;

import unnamed.LicenseManager.LicenseType;

@TrackedPage(name = "ApplicationLockScreen")
public class ApplicationLockPage extends ModulePage implements ChannelRegistry.ReplyListener
{
	public static final ActionButton unlockButton = new ActionButton(R.id.unlock_button, 0, R.string.common_unlock);
	public static final ActionButton cancelButton = new ActionButton(R.id.cancel_button, 0, R.string.common_cancel);

	public interface UnlockListener
	{
		public void onPageUnlock();
	}

	public interface LockerReturnListener
	{
		public void onReturnFromPageLocker();
	}

	private UnlockListener unlockListener;
	private ModuleChannel requestSender;
	private LockerReturnListener returnListener;
	/**
	 * When true, navigateBack hides the button bar and stays on the page instead of navigating
	 * back.
	 */
	private boolean skipLockOnReturn;
	/**
	 * The fragment's click listener from before this page took over; detachSavedClickListener puts
	 * it back.
	 */
	private LicensedFragment.FragmentClickListener savedClickListener;
	private LockPasswordPage controller = new LockPasswordPage();
	/**
	 * Passed to the controller as the recovery step. initPasswordState starts it at 1 instead of 0
	 * when no reminder phrase is stored.
	 */
	private int failedAttempts = 0;
	private AccessLevel authorityLevel = AccessLevel.USER;

	@Override
	public BasePage3 getController()
	{
		return getLockController();
	}

	@Override
	public void attachFragment(PageFragment fragment)
	{
		// Must be read before super.attachFragment, which installs this page as the fragment's
		// click listener; reading it later would save this page instead of the original listener.
		savedClickListener = fragment.getOnFragmentClickLissener();
		super.attachFragment(fragment);

		setButtons(cancelButton, unlockButton);

		// Reset on every attach, before initPasswordState may add one to it.
		failedAttempts = 0;

		controller.setOnFragmentClickLissener(this);

		if (FeatureChecks.hasDeviceId()) {
			controller.setReminderNumber(ProductInfoProvider.getProductInfo().resetPhoneNumber);
			controller.getResetCallItem().setOnFragmentClickLissener(this);
		}

		controller.setListener(new ModulePage.FragmentListener());
		controller.setAccessMode(ProductInfoProvider.getProductInfo().defaultAccessLevel);

		// The unlock button starts disabled. The FragmentListener set above enables it when the
		// controller reports a change.
		getFragment().setRightButtonEnabled(false);

		initPasswordState();
		EventBus.post(ApplicationLockPage.class);
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		if (controller != null) {
			switch (clickedId) {
				case R.id.password_reset_button:
					if (ProductInfoProvider.getProductInfo().passwordResetSupported) {
						// The session is created on the first reset click and reused; onDetach
						// releases it.
						if (requestSender == null) {
							requestSender = ChannelRegistry.createSession(getClass(), this);
						}

						// send request
						controller.showResetResult(AppResources.getString2(R.string.activation_please_wait));
						requestSender.dispatch(new CommandMessage(ModuleAddress.CUSTOMER_CARE, CmdCode.CUSTOMER_CARE_PASSWORD_RESET_REQUEST));
					}
					else {
						showResetFailed();
					}
					break;
				case R.id.password_reset_call_button:
					CallUtils.dialNumber(ProductInfoProvider.getProductInfo().resetPhoneNumber);
					break;
				case R.id.unlock_button: {
					// A synchronous call to the password-protection module, checking the typed
					// password against authorityLevel, which setAuthority can change.
					boolean authorized = (Boolean) CommandDispatcher.sendCommand(
							ModuleAddress.PASSWORD_PROTECTION,
							CmdCode.AUTHORIZE_USER,
							new PasswordProtectionModule.UserCredentials(authorityLevel, controller.getPassword())).getResult();

					if (!authorized) {
						countFailedAttempt();
					}

					if (authorized) {
						// The original listener is restored before unlockListener runs, so the
						// page behind the lock gets clicks again.
						detachSavedClickListener();
						refreshButtons();
						// notify unlock listener
						if (unlockListener != null) {
							unlockListener.onPageUnlock();
						}
					}
					break;
				}
				case R.id.cancel_button:
					navigateBack();
					break;

				case R.id.reminder_phrase_button:
					controller.showReminderPhrase();
					break;

			}
		}
	}

	private void countFailedAttempt()
	{
		++failedAttempts;

		// Without telephony, the second failure counts as a third, so step 2 is skipped. Starting
		// from 0, the failures give steps 1, 3, 4. With no reminder phrase the count starts at 1,
		// so the first failure gives 2, which then becomes 3.
		if (failedAttempts == 2 && !FeatureChecks.hasTelephony()) {
			// special step for non-B
			failedAttempts++;
		}

		controller.onRecoveryStep(failedAttempts, DevicePolicy.isRestricted());
	}

	public LockPasswordPage getLockController()
	{
		return controller;
	}

	public void setUnlockListener(UnlockListener listener)
	{
		this.unlockListener = listener;
	}

	private void initPasswordState()
	{
		String reminderPhrase = SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT);
		controller.setReminderPhrase(reminderPhrase);
		// With no reminder phrase, counting starts one step later.
		if (TextUtils2.isEmpty(reminderPhrase)) {
			failedAttempts++;
		}
	}

	@Override
	public void onDetach()
	{
		// Cleared after release so that a later reset click creates a new session.
		if (requestSender != null) {
			requestSender.release();
			requestSender = null;
		}

		super.onDetach();
	}

	@Override
	public void onReplyReceived(ReplyMessage reply)
	{
		switch (reply.getCode()) {
			case PASSWORD_RESET_REQUEST_RESULT:
				// The reply data is a Boolean. On failure the same message is shown as when reset
				// is not supported.
				boolean success = ((Boolean) reply.getData()).booleanValue();
				if (success) {
					controller.showResetResult(AppResources.getString2(R.string.antitheft_reset_request_success));
				}
				else {
					showResetFailed();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void updateLicenseType(LicenseType licenseType)
	{

	}

	private void showResetFailed()
	{
		// The failure text is filled in with a hash of the device id.
		controller.showResetResult(String.format(AppResources.getString2(R.string.antitheft_reset_request_failed), SecurityModule.hash(DeviceIds.getDeviceId())));
	}

	public void setReturnListener(LockerReturnListener listener)
	{
		returnListener = listener;
	}

	@Override
	public void navigateBack()
	{
		// Done first, so the saved listener is restored whichever branch runs below.
		detachSavedClickListener();

		if (!skipLockOnReturn) {
			super.navigateBack();
		}
		else {
			refreshButtons();
		}

		// Called in both branches, after navigating back or hiding the buttons.
		if (returnListener != null) {
			returnListener.onReturnFromPageLocker();
		}
	}

	//////////////////////////////////////////////////////////////////////

	public void setAuthority(AccessLevel authority, boolean skipLockOnReturn)
	{
		// The same level is checked on unlock and shown by the controller.
		authorityLevel = authority;
		this.skipLockOnReturn = skipLockOnReturn;
		controller.setAccessMode(authority);
	}

	public boolean isSkipLockOnReturn()
	{
		return skipLockOnReturn;
	}

	///////////////////////////////////////////////////////////////////

	private void detachSavedClickListener()
	{
		getFragment().setOnFragmentClickLissener(savedClickListener);
		// Cleared after restoring, so a second call before the next attachFragment would set a
		// null listener.
		savedClickListener = null;
	}
}

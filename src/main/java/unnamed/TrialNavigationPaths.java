/*
 * Chooses the page shown when the licence has expired. The trial premium variant is used only when
 * trial A/B testing is enabled and the premium licence info exists, has special status and is a
 * trial. Otherwise the plain premium expired page is used.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.gui.common.controllers.GuiModuleNavigationPath;
import com.quanorix.ems2.nativeapi.common.UtilityModule;

public class TrialNavigationPaths {

	public static GuiModuleNavigationPath getTrialNavigationPath() {
		boolean trialAbTestingEnabled = (Boolean) CommandDispatcher.
				sendCommand(ModuleAddress.TRIAL_AB_TESTING, CmdCode.TRIAL_AB_TESTING_IS_ENABLED).getResult();

		// The enabled flag is checked first, so the licence lookup is skipped when testing is off.
		return trialAbTestingEnabled && isPremiumTrialAvailable() ?
				GuiModuleNavigationPath.standalonePage(TrialPremiumExpiredPage.class) :
				GuiModuleNavigationPath.standalonePage(PremiumExpiredPage.class);
	}

	private static boolean isPremiumTrialAvailable() {
		UtilityModule.LicenseInfo premiumLicenseInfo =
				LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM);

		return premiumLicenseInfo != null &&
				premiumLicenseInfo.hasSpecialStatus() &&
				premiumLicenseInfo.isTrial();
	}
}

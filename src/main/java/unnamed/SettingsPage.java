package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Root page of the settings section.
 */
public class SettingsPage extends SectionRootPage
{
	public SettingsPage()
	{
		super(ModuleAddress.SETTINGS_STATUS, R.string.gui_section_settings, "settings");
		addPage(R.string.gui_page_license, ActivationMenu.class);
		addPage(R.string.repair, RepairPage.class);
	}
}

package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Root page of the anti-theft section.
 */
public class AntiTheftPage extends SectionRootPage
{
	public AntiTheftPage()
	{
		super(ModuleAddress.ANTITHEFT_CORE, R.string.gui_section_antitheft, "antitheft");
		addPage(R.string.gui_page_trusted_sim, AntitheftTrustedSimListPage.class);
		addPage(R.string.gui_page_trusted_friends, AntitheftTrustedFriendListPage.class);
		addPage(R.string.gui_page_uninstall_protection, UninstallProtectionPage.class);
	}
}

package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Root page of the anti-spam section.
 */
public class AntiSpamPage extends SectionRootPage
{
	public AntiSpamPage()
	{
		super(ModuleAddress.ANTISPAM_CORE, R.string.gui_section_antispam, "antispam");
	}
}

package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Root page of the anti-phishing section.
 */
public class AntiPhishingPage extends SectionRootPage
{
	public AntiPhishingPage()
	{
		super(ModuleAddress.ANTIPHISHING, R.string.gui_section_antiphishing, "antiphishing");
	}
}

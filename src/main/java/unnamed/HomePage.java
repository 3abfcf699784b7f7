package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Home page of the tablet layout: the overall protection state.
 */
public class HomePage extends SectionRootPage
{
	public HomePage()
	{
		super(ModuleAddress.GLOBAL_STATUS, R.string.gui_section_home, "help_index");
	}
}

package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Root page of the security audit section.
 */
public class SecurityAuditPage extends SectionRootPage
{
	public SecurityAuditPage()
	{
		super(ModuleAddress.SECURITY_AUDIT, R.string.gui_section_security_audit, "security_audit");
	}
}

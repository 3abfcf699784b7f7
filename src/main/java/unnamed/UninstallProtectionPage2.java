/*
 * A static page that only sets the uninstall protection layout.
 */
package unnamed;

import com.quanorix.ems2.R;

public class UninstallProtectionPage2 extends BasePage3 {

    public UninstallProtectionPage2() {
        setLayoutId(R.layout.antitheft_uninstall_protection);
    }

}

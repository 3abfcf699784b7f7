package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Shows the application's name and installed version.
 */
public class ApplicationDialog extends MessageDialog {

    public ApplicationDialog() {
        dialogView.setTitle(R.string.app_name);
        String version = "";
        try {
            Context context = ServiceLocator2.getContext(EmsApplication.class);
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always installed
        }
        dialogView.setMessage(R.string.dialog_application_version, version);
    }
}

package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quanorix.ems2.R;
import com.quanorix.ems2.core.EmsApplication;

/**
 * Shows the application's name and installed version.
 */
public class ApplicationDialog extends BaseDialog {

    private DialogView dialogView = new DialogView();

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

    @Override
    public BasePage3 getView() {
        return dialogView;
    }

    @Override
    public void onButtonClick(int id) {
        if (id == R.id.ok_button) {
            dismiss();
        } else {
            super.onButtonClick(id);
        }
    }
}

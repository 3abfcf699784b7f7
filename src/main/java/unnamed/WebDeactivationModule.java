/*
 * Opens a web deactivation page, built from the template given at construction, with
 * ActivationUrlBuilder filling placeholders on each ACTIVATION_DEACTIVATE command. The module is
 * enabled exactly when the premium licence is OK and not a trial, the opposite of
 * WebActivationModule's condition.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.LicenseManager.LicenseType;

/**
 * Opens the web deactivation link built from the configured URL template.
 */
public class WebDeactivationModule extends BaseModule {

    private final String urlTemplate;

    public WebDeactivationModule(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.WEB_DEACTIVATION;
    }

    @Override
    protected ModuleState getStatus() {

        // Starts as DISABLED, so an invalid or trial licence leaves the module off.
        ModuleState state = ModuleState.DISABLED;
        LicenseInfo license = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);

        if (license.isOk() && !license.isTrial()) {
            state = ModuleState.DEFAULT;
        }

        return state;
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage args) {

        super.handleCommand(channel, args);

        switch (args.getCode()) {
            case ACTIVATION_DEACTIVATE:
                openDeactivationLink(args);
                break;
        }
    }

    private void openDeactivationLink(CommandMessage args) {

        // Placeholders are resolved at call time. With a premium licence, [[user]] becomes the
        // licence key; otherwise it becomes an empty string.
        String url = ActivationUrlBuilder.replacePlaceholders(urlTemplate);

        // the resolved link carries account data, so only the template is logged
        Logger.log(4, WebDeactivationModule.class,
                new Object[] { "handleDeactivationCommand() navigating to web deactivation link: ", urlTemplate });

        if (!TextUtils2.isEmpty(url)) {
            ActivityLauncher.openUri(Uri.parse(url));
        }
    }

}

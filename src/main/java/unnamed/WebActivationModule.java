/*
 * Opens a web page for buying a licence when an ACTIVATION_ACTIVATE command arrives. The URL
 * template defaults to the product's webBuyUrl, and ActivationUrlBuilder fills its placeholders.
 * The module is enabled only while the premium licence is not OK or is a trial.
 */
package unnamed;

import android.net.Uri;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.nativeapi.common.UtilityModule.LicenseInfo;

import unnamed.LicenseManager.LicenseType;

/**
 * Opens the web buy link built from the configured URL template.
 */
public class WebActivationModule extends BaseModule {

    /**
     * Placeholders are resolved on each command rather than here, so the opened link reflects the
     * licence state at that moment.
     */
    private final String urlTemplate;

    public WebActivationModule() {
        this(ProductInfoProvider.getProductInfo().webBuyUrl);
    }

    public WebActivationModule(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    @Override
    public ModuleAddress getAddress() {
        return ModuleAddress.WEB_ACTIVATION;
    }

    @Override
    protected ModuleState getStatus() {
        return notifyListeners() ? ModuleState.DEFAULT : ModuleState.DISABLED;
    }

    private boolean notifyListeners() {

        LicenseInfo license = LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM);

        // A valid trial gives true and DEFAULT, and a valid full licence gives false and DISABLED.
        // Because this method is private, subclasses cannot override it and replace getStatus
        // instead.
        return !license.isOk() || license.isTrial();
    }

    @Override
    public void handleCommand(ModuleChannel channel, CommandMessage args) {

        super.handleCommand(channel, args);

        switch (args.getCode()) {
            case ACTIVATION_ACTIVATE:
                openBuyLink();
                break;
        }
    }

    private void openBuyLink() {

        String url = ActivationUrlBuilder.replacePlaceholders(urlTemplate);

        // the resolved link carries account data, so only the template is logged
        Logger.log(4, WebActivationModule.class,
                new Object[] { "handleActivationCommand() navigating to web buy link: ", urlTemplate });

        // replacePlaceholders returns a null or empty template unchanged, so nothing is opened in
        // that case.
        if (!TextUtils2.isEmpty(url)) {
            ActivityLauncher.openUri(Uri.parse(url));
        }
    }
}

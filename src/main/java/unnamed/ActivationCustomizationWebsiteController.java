/*
 * Activation page that, on OPEN, opens the customization website URL if one is set and then closes
 * itself with CANCEL; every other page command goes to the base page.
 */
package unnamed;

import android.net.Uri;

@TrackedPage(name = "ActivationCustomizationWebsiteController")
public class ActivationCustomizationWebsiteController extends ActivationPage {
    private BasePage3 pageState;

    public ActivationCustomizationWebsiteController() {
        pageState = new BasePage3();
    }

    @Override
    public BasePage3 getController() {
        return pageState;
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        // The page cancels itself whether or not a URL was opened, and returns false.
        if (command == PageCommand.OPEN) {
            String websiteUrl = CustomizationModule.getWebsiteUrl();
            if (!TextUtils2.isEmpty(websiteUrl)) {
                ActivityLauncher.openUri(Uri.parse(websiteUrl));
            }
            finishWith(PageCommand.CANCEL);
            return false;
        }
        return super.onPageCommand(command);
    }
}

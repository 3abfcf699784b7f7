/*
 * Activation page that, on OPEN, opens the help URL if it is not empty and then finishes with
 * CANCEL; other commands go to the base page.
 */
package unnamed;

import android.net.Uri;

@TrackedPage(name = "ActivationHelpWebsiteController")
public class ActivationHelpWebsiteController extends ActivationPage {
    private BasePage3 pageState;

    public ActivationHelpWebsiteController() {
        pageState = new BasePage3();
    }

    @Override
    public BasePage3 getController() {
        return pageState;
    }

    @Override
    public boolean onPageCommand(PageCommand command) {
        if (command == PageCommand.OPEN) {
            String websiteUrl = CustomizationModule.getHelpUrl();
            if (!TextUtils2.isEmpty(websiteUrl)) {
                ActivityLauncher.openUri(Uri.parse(websiteUrl));
            }
            // Cancels even when no URL was opened, so OPEN never leaves the page showing.
            finishWith(PageCommand.CANCEL);
            return false;
        }
        return super.onPageCommand(command);
    }
}

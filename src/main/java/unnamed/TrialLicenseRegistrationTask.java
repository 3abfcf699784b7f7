/*
 * Task that registers a trial license with the activation server, sending the stored customer
 * name, email and device identifier, all read once in the constructor. The retry count starts at
 * 30, and only a null reply counts as a failure; the content of the reply is not checked.
 */
package unnamed;

import android.util.Pair;

public class TrialLicenseRegistrationTask extends BillingCallbacks {
    private Pair<String, String> customerNamePair;
    private Pair<String, String> customerEmailPair;
    private Pair<String, String> identifierPair;
    private WebServiceClient client;

    public TrialLicenseRegistrationTask() {
        setRetryCount(30);
        customerNamePair = new Pair("customerName", SettingsAccessor.getSetting(SettingKey.CUSTOMER_NAME));
        customerEmailPair = new Pair("customerEmail", SettingsAccessor.getSetting(SettingKey.CUSTOMER_EMAIL));
        identifierPair = new Pair("identifier", ActivationUrlBuilder.getIdentifier());
        client = new WebServiceClient(SettingsAccessor.getSetting(SettingKey.ACTIVATION_SERVER_URL));
    }

    @Override
    public void execute() {
        if (client.call("RegisterTrialLicense", customerNamePair, customerEmailPair, identifierPair) == null) {
            fail();
        }
    }
}

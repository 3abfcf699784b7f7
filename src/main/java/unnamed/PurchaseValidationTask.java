/*
 * Task that asks the activation server to validate a pending purchase, sending the premium product
 * name, the pending transaction date and the device identifier. All three values are read once in
 * the constructor, and the retry count starts at 30. ErrorId 0 means success, 1 fails but keeps
 * the retries, and any other code fails, clears the retries and stores the code as the result.
 */
package unnamed;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseValidationTask extends BillingCallbacks {
    private Pair<String, String> licenseUsernamePair;
    private Pair<String, String> transactionDatePair;
    private Pair<String, String> identifierPair;
    private WebServiceClient client;

    public PurchaseValidationTask() {
        setRetryCount(30);
        licenseUsernamePair = new Pair("licenseUsername", LicenseStatus.getLicenseInfoFor(LicenseManager.LicenseType.PREMIUM).getProductName());
        transactionDatePair = new Pair("transactionDate", SettingsAccessor.getSetting(SettingKey.PENDING_TRANSACTION));
        identifierPair = new Pair("identifier", ActivationUrlBuilder.getIdentifier());
        client = new WebServiceClient(SettingsAccessor.getSetting(SettingKey.ACTIVATION_SERVER_URL));
    }

    @Override
    public void execute() {
        // A null reply counts as a failed attempt and leaves the retry count unchanged.
        JSONObject object = client.call("ValidatePurchase", licenseUsernamePair, transactionDatePair, identifierPair);
        if (object == null) {
            fail();
        } else {
            try {
                int errorId = object.getInt("ErrorId");
                if (errorId != 0) {
                    fail();
                    // Example: ErrorId 3 fails, sets the retries to 0 and stores 3; ErrorId 1 only
                    // fails.
                    if (errorId != 1) {
                        setRetryCount(0);
                        setResult(Integer.valueOf(errorId));
                    }
                }
            } catch (JSONException e) {
                // A reply without an integer ErrorId raises an unchecked exception rather than
                // counting as a failed attempt.
                throw new IllegalStateException(e.toString());
            }
        }
    }
}

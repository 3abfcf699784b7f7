package unnamed;

import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseValidationTask extends BackgroundTask {
    private Pair<String, String> licenseUsernamePair;
    private Pair<String, String> transactionDatePair;
    private Pair<String, String> identifierPair;
    private WebServiceClient client;

    public PurchaseValidationTask() {
        setRetryCount(30);
        licenseUsernamePair = new Pair("licenseUsername", LicenseStatus.getLicenseInfoFor(Licensing.LicenseType.PREMIUM).getUsername());
        transactionDatePair = new Pair("transactionDate", SettingsAccessor.getSetting(SettingKey.TRANSACTION_DATE));
        identifierPair = new Pair("identifier", ActivationPayloads.getIdentifier());
        client = new WebServiceClient(PhoneInfo.getClientConfig());
    }

    @Override
    public void execute() {
        JSONObject object = client.call("ValidatePurchase", licenseUsernamePair, transactionDatePair, identifierPair);
        if (object == null) {
            markFailed();
        } else {
            try {
                int errorId = object.getInt("ErrorId");
                if (errorId != 0) {
                    markFailed();
                    if (errorId != 1) {
                        setRetryCount(0);
                        setResult(Integer.valueOf(errorId));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e.toString());
            }
        }
    }
}

/*
 * Builds the carrier SMS text for premium activation. Once an activation starts, or is found
 * pending, it runs a single purchase validation task whose listener reports the outcome back to
 * this handler.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.LicenseManager.LicenseType;

public class CarrierActivationHandler extends SmsActivationHandler {

    /**
     * Non-null while a validation task runs; CarrierResultListener clears it, which lets the next
     * onActivationStarted start a new task.
     */
    PurchaseValidationTask resyncTask = null;

    protected String createSmsText() {
        StringBuilder sb = new StringBuilder();
        Date current = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(current);
        // The timestamp is saved as the pending transaction before the text is built and also ends
        // the text, so each call overwrites the stored value.
        SettingsAccessor.setSetting(SettingKey.PENDING_TRANSACTION, timeStamp);

        sb.append("INAPP_").append("Stratus_").append(getProductSuffix()).append("_")
                .append(LicenseStatus.getLicenseInfoFor(LicenseType.PREMIUM).getProductName()).append("+")
                .append(ActivationUrlBuilder.buildSkuSuffix()).append("_").append(timeStamp).append("_PROD");
        return sb.toString();
    }

    protected String getProductSuffix() {
        // The suffix depends on whether a valid non-trial premium license already exists.
        return isLicenseAvailable() ? "EMS2forTurkcellYe" : "EMS2forTurkcell";
    }

    @Override
    protected void onActivationStarted() {
        if (resyncTask == null) {
            resyncTask = new PurchaseValidationTask();
            resyncTask.setListener(new CarrierResultListener(this));
            MessageSender.sendMessage(resyncTask);
        }
    }
}

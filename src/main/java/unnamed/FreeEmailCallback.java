/*
 * Completes FreeFallbackActivation's email prompt. On success the email is stored under FREE_EMAIL
 * before activateLicense(FREE) runs, because that call reads it back to build the URL. On failure
 * it clears the pending flag and records and reports an error result.
 */
package unnamed;

class FreeEmailCallback implements BillingCallbacks.BillingListener {

    final FreeFallbackActivation owner;

    FreeEmailCallback(FreeFallbackActivation owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int result, Object data) {
        if (BillingCallbacks.EVENT_FINISHED == result) {
            SettingsAccessor.setSetting(SettingKey.FREE_EMAIL, (String) data);
            owner.activateLicense(LicenseManager.LicenseType.FREE);
        } else if (BillingCallbacks.EVENT_FAILED == result) {
            owner.setResyncPending(false);
            ActivationResult activationResult = new ActivationResult(1, 100000);
            owner.setLastResult(activationResult);
            owner.notifyResult(activationResult);
        }
    }
}

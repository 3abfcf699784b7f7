/*
 * Handles the reply to a domain request. Success stores the change's timestamp under the setting
 * key the change carries, then broadcasts the change data as a CONFIGURATION_CHANGED event.
 */
package unnamed;

class RdmConfigurationListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmConfigurationListener (RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        ConfigurationChange change = (ConfigurationChange) result.getPayload();

        SettingsAccessor.setSetting (change.getSetting().getKey(), Long.valueOf(change.getTimestamp()));
        CommandDispatcher.dispatchEvent(RdmEventType.CONFIGURATION_CHANGED, change.getData());
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
        // Only this one error code clears the stored association; any other failure is ignored.
        if (result.getCode() == 542130178L) {
            provider.resetAssociation();
        }
    }
}

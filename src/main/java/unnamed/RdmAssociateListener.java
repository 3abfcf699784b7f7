/*
 * Handles the outcome of an association request for RdmProvider. On success it marks the device
 * associated and stores the seat id, section and section tag from the result. It then starts the
 * poll timer, reports to the waiting caller, sends product data and forces a configuration audit.
 * On failure it marks the provider not associated and reports the error code.
 */
package unnamed;

class RdmAssociateListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmAssociateListener(RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        SettingsAccessor.setSetting(SettingKey.ASSOCIATED_ONCE, Boolean.valueOf(true));

        AssociateRequest.AssociateResult r = (AssociateRequest.AssociateResult) result;

        // The state must be ASSOCIATED before onAssociated is called, because
        // notifyOperationFinished replies only in a settled state.
        provider.associationState = AssociationState.ASSOCIATED;

        // Seat settings are stored before the provider calls below, because onAssociated reads
        // SEAT_SECTION_TAG for its reply. refreshProductData and refreshConfigurationAudit also do
        // nothing without a SEAT_ID.
        SettingsAccessor.setSetting(SettingKey.SEAT_ID, r.getSeatId());
        SettingsAccessor.setSetting(SettingKey.SEAT_SECTION, r.getSection());
        SettingsAccessor.setSetting(SettingKey.SEAT_SECTION_TAG, r.getSectionTag());

        provider.startReportTimer();
        provider.onAssociated();
        provider.refreshProductData();

        // Setting the flag makes the audit go out even if an earlier audit already succeeded.
        provider.configAuditDue = true;
        provider.refreshConfigurationAudit();
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
        provider.associationState = AssociationState.NOT_ASSOCIATED;
        provider.onAssociateFailed(result.getCode());
    }
}

/*
 * Clears the provider's configAuditDue flag once the server accepts a configuration audit, so
 * refreshConfigurationAudit stops resending it. A failure leaves the flag set, so the next
 * connectivity change or data change tries again.
 */
package unnamed;

class RdmConfigAuditListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmConfigAuditListener (RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        provider.configAuditDue = false;
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
    }
}

/*
 * Handles the outcome of a disassociation request. Success clears the stored association and
 * reports through onAssociated. Failure marks the provider not associated and reports the error
 * code.
 */
package unnamed;

class RdmResetListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmResetListener(RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        provider.resetAssociation();
        provider.onAssociated();
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
        provider.associationState = AssociationState.NOT_ASSOCIATED;
        provider.onAssociateFailed(result.getCode());
    }
}

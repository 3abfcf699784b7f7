/*
 * Handles the outcome of a registration request. Success chains into association with the
 * AssociateData the server returned, and associate then sets the state to ASSOCIATING_IN_PROGRESS,
 * replacing the ASSOCIATED set here. Failure marks the provider not associated and reports the
 * error code.
 */
package unnamed;

class RdmAssociatedListener implements RdmRequest.RdmRequestCallback {

    final RdmProvider provider;

    RdmAssociatedListener(RdmProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSuccess(RdmRequest.RdmRequestResult result) {
        provider.associationState = AssociationState.ASSOCIATED;
        provider.associate((AssociateData) result.getPayload());
    }

    @Override
    public void onFailure(RdmRequest.RdmRequestResult result) {
        provider.associationState = AssociationState.NOT_ASSOCIATED;
        provider.onAssociateFailed(result.getCode());
    }
}

/*
 * Reports a delayed code 4 activation result to MigratedActivation and stores it as the last
 * result; since the code is nonzero, it is sent as ACTIVATION_FINISHED_WITH_ERROR.
 */
package unnamed;

class ResyncDelayCallback implements Timer.TimeoutListener {

    final MigratedActivation owner;

    ResyncDelayCallback(MigratedActivation owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        ActivationResult result = new ActivationResult(4, 0);
        owner.setLastResult(result);
        owner.notifyResult(result);
    }

}

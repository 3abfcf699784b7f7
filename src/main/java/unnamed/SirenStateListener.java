package unnamed;

import unnamed.BillingCallbacks.BillingListener;

/**
 * On finish or failure of a siren run, broadcasts SIREN_STOPPED and clears the module's siren
 * reference so the next successful lock can start a new siren.
 */
class SirenStateListener implements BillingListener {
  final SirenModule owner;

  SirenStateListener(SirenModule owner) {
    this.owner = owner;
  }

  @Override public void onEvent(int statusCode, Object result) {
    switch (statusCode) {
      case BillingCallbacks.EVENT_FAILED:
      case BillingCallbacks.EVENT_FINISHED:
        CommandDispatcher.dispatchEvent(RdmEventType.SIREN_STOPPED);
        owner.siren = null;
        break;
      default:
        break;
    }
  }
}

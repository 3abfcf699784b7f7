package unnamed;

import unnamed.BillingCallbacks.BillingListener;

class SirenStateListener implements BillingListener {
  final SirenModule owner;

  SirenStateListener(SirenModule owner) {
    this.owner = owner;
  }

  @Override public void onEvent(int statusCode, Object result) {
    switch (statusCode) {
      // Statuses -4 and -3 both end the siren: SIREN_STOPPED is broadcast and the slot is freed
      // for a later start.
      case -4:
      case -3:
        CommandDispatcher.dispatchEvent(RdmEventType.SIREN_STOPPED);
        owner.siren = null;
        break;
      default:
        break;
    }
  }
}

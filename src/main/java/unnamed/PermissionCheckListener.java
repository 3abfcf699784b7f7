/*
 * On event 1, treats the argument as module event data, runs AntiSpamModule.checkIncomingMms with
 * it and passes the result to the owner's callMonitor. Other events are ignored.
 */
package unnamed;

class PermissionCheckListener implements BillingCallbacks.BillingListener {

	final AntiSpamModule owner;

	PermissionCheckListener(AntiSpamModule owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int what, Object arg) {
		if (what == 1) {
			final ModuleEvent.ModuleEventData eventData = (ModuleEvent.ModuleEventData) arg;
			owner.callMonitor.update(AntiSpamModule.checkIncomingMms(owner, eventData));
		}
	}
}

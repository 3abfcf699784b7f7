/*
 * On event 1, updates the owner's smsMonitor with its lastSmsCheck value. On EVENT_FINISHED,
 * replaces ruleEvaluator with the Settings2 argument, keeping the old one when the argument is
 * null.
 */
package unnamed;

class StateChangeListener implements BillingCallbacks.BillingListener {

	final AntiSpamModule owner;

	StateChangeListener(AntiSpamModule owner) {
		this.owner = owner;
	}

	@Override
	public void onEvent(int what, Object arg) {
		switch(what){
		case 1:
			owner.smsMonitor.update(owner.lastSmsCheck);
			break;
		case BillingCallbacks.EVENT_FINISHED:
			if (arg != null) {
				owner.ruleEvaluator = (Settings2) arg;
			}
			break;
		}
	}
}

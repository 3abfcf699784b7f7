/*
 * Forwards transfer-task events to the page. A handled event delivers the RequestResult, and event
 * 1 delivers its value as integer progress.
 */
package unnamed;

class SettingsTransferListener implements BillingCallbacks.BillingListener {
	
	final SettingsTransferPage page;
	
	SettingsTransferListener(SettingsTransferPage page) {
		this.page = page;
	}
	
	@Override
	public void onEvent(int operation, Object data) {
		RequestResult request = (RequestResult) data;

		switch (operation) {
			case BillingCallbacks.EVENT_HANDLED:
				page.onTransferResult(request);
				break;
	
			case 1:
				page.onTransferProgress((Integer) request.getValue());
				break;
				
			default:
				break;
		}
	}
	
}

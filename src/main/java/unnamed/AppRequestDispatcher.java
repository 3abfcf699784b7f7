/*
 * Receives billing-callback events from the installed-apps handler. For a handled event it passes
 * the ApplicationEvent back to the callback that event carries, if it has one, and ignores every
 * other event.
 */
package unnamed;

/**
 * Dispatch replies from {@link InstalledAppsHandler}
 */
class AppRequestDispatcher implements BillingCallbacks.BillingListener {

	final AppRequestSender sender;
	
	AppRequestDispatcher(AppRequestSender sender) {
		this.sender = sender;
	}
	
	@Override
	public void onEvent(int messageType, Object data) {
		switch (messageType) {
		case BillingCallbacks.EVENT_HANDLED:
			ApplicationEvent response = (ApplicationEvent) data;
			if (response.getCallback() != null) {
				response.getCallback().onEvent(response);
			}
			break;

		default:
			break;
		}
	}
	
}

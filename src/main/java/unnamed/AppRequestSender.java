/*
 * Posts ApplicationEvent requests to a private InstalledAppsHandler through MessageSender. Replies
 * return through an AppRequestDispatcher registered at construction, which invokes each request's
 * own callback. Each public method wraps one event type and carries a package name or category id
 * where one is given.
 */
package unnamed;

import unnamed.ApplicationEvent.ApplicationEventCallback;
import unnamed.ApplicationEvent.ApplicationEventType;

/**
 * Utility for sending requests to {@link InstalledAppsHandler}
 */
public class AppRequestSender {

	private InstalledAppsHandler handler = null;
	
	/**
	 * Registers the dispatcher before any request can be sent, so handled replies find their way
	 * back to the request callbacks.
	 */
	public AppRequestSender() {
		InstalledAppsTable table = InstalledAppsTable.create();
		handler = new InstalledAppsHandler(table);
		handler.setListener(new AppRequestDispatcher(this));
	}
	
	private void sendRequest(ApplicationEvent request) {
	    MessageSender.sendMessageWithData(handler, request);
	}
	
	private void sendRequest(ApplicationEventType type, ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(type, callback));
	}
	
	/**
	 * Sent with a null callback, so nothing is reported back to the caller; the dispatcher skips
	 * events without a callback.
	 */
	public void initializeInstalledApplications() {
		sendRequest(ApplicationEventType.INITIALIZE_INSTALLED_APPLICATIONS_DB, null);
	}
	
	public void installApplication(String packageName, ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(ApplicationEventType.APPLICATION_INSTALLED, packageName, callback));
	}
	
	public void uninstallApplication(String packageName, ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(ApplicationEventType.APPLICATION_UNINSTALLED, packageName, callback));
	}
	
	public void getAllInstalledApplications(ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(ApplicationEventType.GET_ALL_INSTALLED_APPLICATIONS, callback));
	}
	
	public void resolveApplication(String packageName, ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(ApplicationEventType.RESOLVE_APPLICATION, packageName, callback));
	}
	
	public void resolveCategory(int categoryId, ApplicationEventCallback callback) {
		sendRequest(new ApplicationEvent(ApplicationEventType.RESOLVE_CATEGORY, categoryId, callback));
	}
	
	public void refreshAllApps() {
		sendRequest(ApplicationEventType.REFRESH_ALL_APPS, null);
	}
}

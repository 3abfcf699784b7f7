package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanorix.ems2.core.EmsApplication;

import java.io.File;

/**
 * Sends an activation request to the licence server and stores its answer, the signed licence, in
 * the response file. The server's address is the ACTIVATION_SERVER_URL setting.
 * <p>
 * The run ends with no result when the licence was received, with 1 when the server could not be
 * reached or refused the request, and with 2 when the device is offline.
 */
public class ActivationTask extends BillingCallbacks {

	private static final int CONNECT_TIMEOUT = 30000;

	private String key;
	private String responseFile;
	private volatile boolean started;

	/**
	 * @param key the activation request: the query the URL builder made
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setResponseFile(String responseFile) {
		this.responseFile = responseFile;
	}

	/**
	 * @param started false while the activation module is still starting; the request then tells
	 *   the server that it is a background request
	 */
	public void setStarted(boolean started) {
		this.started = started;
	}

	@Override
	public String getTaskName() {
		return "ActivationTask";
	}

	@Override
	public void execute() {
		new File(responseFile).delete();
		if (!isOnline()) {
			setResult(Integer.valueOf(2));
			return;
		}
		String serverUrl = SettingsAccessor.getSetting(SettingKey.ACTIVATION_SERVER_URL);
		if (TextUtils2.isEmpty(serverUrl)) {
			Logger.log(16, ActivationTask.class, "execute()", "no activation server");
			setResult(Integer.valueOf(1));
			return;
		}
		boolean received;
		try {
			HttpRequest request = new HttpRequest(serverUrl, 2 | 4, true);
			request.setConnectTimeout(CONNECT_TIMEOUT);
			request.setMethod("POST");
			request.setHeader("Content-Type", "application/x-www-form-urlencoded");
			String body = (key == null ? "" : key) + "&started=" + (started ? "1" : "0");
			received = request.sendString(body) && request.saveToFile(responseFile)
					&& new File(responseFile).length() > 0;
			request.disconnect2();
		} catch (RuntimeException e) {
			// A malformed server address leaves the request without a connection.
			Logger.log(16, ActivationTask.class, "execute()", e);
			received = false;
		}
		if (!received) {
			new File(responseFile).delete();
			setResult(Integer.valueOf(1));
		}
	}

	private boolean isOnline() {
		Context context = ServiceLocator2.getContext(EmsApplication.class);
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}

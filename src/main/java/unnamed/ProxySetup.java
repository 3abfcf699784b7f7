package unnamed;

import com.quanorix.ems2.nativeapi.common.ProxyServer;

/**
 * Utilities for proxy server set up
 */
public class ProxySetup {

	/**
	 * Set up the proxy server from current proxy settings, or reset it when no proxy host is set
	 */
	public static void applyProxySettings() {
		String proxyHost = HttpRequest.getProxyHost();
		if (proxyHost != null) {
			ProxyServer.setup(proxyHost,
							  HttpRequest.getProxyPort(),
							  HttpRequest.getProxyUser(),
							  HttpRequest.getProxyPassword());
		} else {
			ProxyServer.reset();
		}
	}
}

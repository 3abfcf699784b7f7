package com.quanorix.ems2.nativeapi.ecp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client side of the ECP protocol: posts a message to the configured remote management server and
 * merges the server's reply into it.
 */
public class ECPProtocolAPI {

	private static final int TIMEOUT_MS = 30000;

	private static String host;
	private static int port;
	private static String path;

	/**
	 * A host given as "name:port" brings its own port, which then replaces serverPort.
	 */
	public static synchronized void setServer(String serverHost, int serverPort, String serverPath) {
		host = serverHost;
		port = serverPort;
		path = serverPath;
		int colon = serverHost != null ? serverHost.lastIndexOf(':') : -1;
		if (colon > 0) {
			try {
				port = Integer.parseInt(serverHost.substring(colon + 1).trim());
				host = serverHost.substring(0, colon).trim();
			} catch (NumberFormatException e) {
				// not a port: the whole text is the host
			}
		}
	}

	public static synchronized boolean isServerSet() {
		return host != null && host.length() > 0 && port > 0;
	}

	/**
	 * Sends the message and adds the reply's sections to it.
	 *
	 * @return false when no server is set, it cannot be reached or its reply is unreadable
	 */
	public static boolean send(ECPMessage message) {
		String url;
		synchronized (ECPProtocolAPI.class) {
			if (!isServerSet()) {
				return false;
			}
			String file = path == null ? "" : path;
			if (!file.startsWith("/")) {
				file = "/" + file;
			}
			url = "http://" + host + ":" + port + file;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			byte[] body = message.toText().getBytes("UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0) {
					reply.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			message.merge(ECPMessage.parse(reply.toString("UTF-8")));
			return true;
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

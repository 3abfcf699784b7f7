// Stand-in for the remote management (ECP) server, for runs and tests on this machine only.
package standin.ecp;

import com.quanorix.ems2.nativeapi.ecp.ECPMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A plain ECP server on the loopback address. It registers accounts, accepts associations, hands
 * each seat the commands queued for it, serves the seat settings set here, and records every
 * request it receives. Requests of an unknown seat get the seat error 0x20504002.
 */
public class EcpServer {

	public static final long ERROR_UNKNOWN_SEAT = 0x20504002L;
	public static final long ERROR_BAD_CREDENTIALS = 0x20504001L;

	/**
	 * One received request: its payload tag, the sender's seat id and its values.
	 */
	public static class Request {
		public final String tag;
		public final String seatId;
		public final Map<String, String> values;
		public final List<Map<String, String>> children;

		Request(String tag, String seatId, Map<String, String> values, List<Map<String, String>> children) {
			this.tag = tag;
			this.seatId = seatId;
			this.values = values;
			this.children = children;
		}
	}

	private static class Command {
		final String id;
		final String domain;
		final String code;
		final Map<String, String> values;

		Command(String id, String domain, String code, Map<String, String> values) {
			this.id = id;
			this.domain = domain;
			this.code = code;
			this.values = values;
		}
	}

	private static class Settings {
		final long timestamp;
		final Map<String, String> properties;

		Settings(long timestamp, Map<String, String> properties) {
			this.timestamp = timestamp;
			this.properties = properties;
		}
	}

	private HttpServer server;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final List<String> seats = new ArrayList<String>();
	private final Map<String, List<Command>> commands = new HashMap<String, List<Command>>();
	private final Map<String, Settings> settings = new HashMap<String, Settings>();
	private final List<Request> requests = new ArrayList<Request>();
	private int nextId = 1;

	/**
	 * @return the port it listens on
	 */
	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * @return "host:port" to put in the server address setting
	 */
	public synchronized String getAddress() {
		return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public synchronized void addAccount(String userName, String password) {
		accounts.put(userName, password);
	}

	public synchronized List<String> getSeats() {
		return new ArrayList<String>(seats);
	}

	/**
	 * Queues a command for a seat; it is handed over with the seat's next action request.
	 *
	 * @return the command id
	 */
	public synchronized String queueCommand(String seatId, String domain, String code, String first, String second,
			String number, long timeout, boolean retry) {
		String id = String.valueOf(nextId++);
		Map<String, String> values = new LinkedHashMap<String, String>();
		putIfSet(values, "first", first);
		putIfSet(values, "second", second);
		putIfSet(values, "number", number);
		values.put("timeout", String.valueOf(timeout));
		values.put("retry", retry ? "1" : "0");
		List<Command> queue = commands.get(seatId);
		if (queue == null) {
			queue = new LinkedList<Command>();
			commands.put(seatId, queue);
		}
		queue.add(new Command(id, domain, code, values));
		return id;
	}

	/**
	 * Sets a seat settings block; a device whose last sync is older gets these properties.
	 */
	public synchronized void setSettings(String domain, boolean global, long timestamp, Map<String, String> properties) {
		settings.put(domain + (global ? ":1" : ":0"), new Settings(timestamp, new LinkedHashMap<String, String>(properties)));
	}

	public synchronized List<Request> getRequests() {
		return new ArrayList<Request>(requests);
	}

	public synchronized List<Request> getRequests(String tag) {
		List<Request> result = new ArrayList<Request>();
		for (Request request : requests) {
			if (request.tag.equals(tag)) {
				result.add(request);
			}
		}
		return result;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] reply;
		int status = 200;
		try {
			ECPMessage message = ECPMessage.parse(read(exchange.getRequestBody()));
			reply = answer(message).toText().getBytes("UTF-8");
		} catch (IllegalArgumentException e) {
			status = 400;
			reply = new byte[0];
		}
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private synchronized ECPMessage answer(ECPMessage message) {
		String seatId = message.getSection("identification", "meta").getValue("seatid");
		ECPMessage reply = new ECPMessage();
		ECPMessage.Section responses = reply.addSection("response", "eset-account");
		for (ECPMessage.Section request : message.getSections("request")) {
			for (String tag : tagsOf(request)) {
				ECPMessage.Section payload = request.getChild(tag);
				List<Map<String, String>> children = new ArrayList<Map<String, String>>();
				collectChildren(message, tag, children);
				requests.add(new Request(tag, seatId, new LinkedHashMap<String, String>(payload.getValues()), children));
				answer(tag, seatId, payload, responses.addChild(tag));
			}
		}
		return reply;
	}

	private void answer(String tag, String seatId, ECPMessage.Section payload, ECPMessage.Section out) {
		if (tag.equals("register")) {
			String email = payload.getValue("email");
			if (email == null || email.length() == 0) {
				error(out, ERROR_BAD_CREDENTIALS);
				return;
			}
			accounts.put(email, payload.getValue("password"));
			out.addValue("username", email).addValue("password", payload.getValue("password"));
		} else if (tag.equals("associate")) {
			String password = accounts.get(payload.getValue("username"));
			if (password == null || !password.equals(payload.getValue("password"))) {
				error(out, ERROR_BAD_CREDENTIALS);
				return;
			}
			String seat = UUID.randomUUID().toString();
			seats.add(seat);
			out.addValue("seatid", seat).addValue("section", "1").addValue("sectiontag", String.valueOf(seats.size()));
		} else if (!seats.contains(seatId)) {
			error(out, ERROR_UNKNOWN_SEAT);
		} else if (tag.equals("disassociate")) {
			seats.remove(seatId);
			commands.remove(seatId);
		} else if (tag.equals("action")) {
			List<Command> queue = commands.remove(seatId);
			if (queue != null) {
				for (Command command : queue) {
					ECPMessage.Section section = out.addChild("command").addValue("id", command.id)
							.addValue("domain", command.domain).addValue("code", command.code);
					for (Map.Entry<String, String> value : command.values.entrySet()) {
						section.addValue(value.getKey(), value.getValue());
					}
				}
			}
		} else if (tag.equals("domain")) {
			Settings block = settings.get(payload.getValue("domain") + ":" + payload.getValue("global"));
			long since = payload.getLong("timestamp", 0L);
			if (block != null && block.timestamp > since) {
				out.addValue("timestamp", block.timestamp);
				for (Map.Entry<String, String> property : block.properties.entrySet()) {
					out.addChild("property").addValue("name", property.getKey()).addValue("value", property.getValue());
				}
			} else {
				out.addValue("timestamp", since);
			}
		}
	}

	private static List<String> tagsOf(ECPMessage.Section request) {
		List<String> tags = new ArrayList<String>();
		for (String tag : new String[] {"register", "associate", "disassociate", "action", "domain", "commandresponse",
				"productdata", "configaudit", "eventreport", "location", "lsflocation", "pictures", "networksnapshot",
				"seatstate"}) {
			if (request.getChild(tag).exists()) {
				tags.add(tag);
			}
		}
		return tags;
	}

	private static void collectChildren(ECPMessage message, String tag, List<Map<String, String>> out) {
		for (ECPMessage.Section request : message.getSections("request")) {
			ECPMessage.Section payload = request.getChild(tag);
			for (String name : new String[] {"item", "feature", "picture"}) {
				for (ECPMessage.Section child : payload.getChildren(name)) {
					out.add(new LinkedHashMap<String, String>(child.getValues()));
				}
			}
		}
	}

	private static void error(ECPMessage.Section out, long code) {
		out.addValue("errorcode", code).addValue("errorname", "error").addValue("errormessage", Long.toHexString(code));
	}

	private static void putIfSet(Map<String, String> values, String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toString("UTF-8");
	}
}

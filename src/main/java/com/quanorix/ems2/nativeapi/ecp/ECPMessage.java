package com.quanorix.ems2.nativeapi.ecp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An ECP message: named, tagged sections holding values and child sections. A request carries
 * "request" sections; the server's reply adds "response" sections to the same message.
 * <p>
 * Text form, one line each: {@code S name tag} opens a section, {@code V key value} adds a value,
 * {@code E} closes the section; fields are URL-encoded.
 */
public class ECPMessage {

	/**
	 * Error code of a reply that lacks the section asked for.
	 */
	public static final long ERROR_MISSING_SECTION = 0x20500001L;

	public static class Section {

		private final String name;
		private final String tag;
		private final boolean present;
		private final Map<String, String> values = new LinkedHashMap<String, String>();
		private final List<Section> children = new ArrayList<Section>();

		Section(String name, String tag, boolean present) {
			this.name = name;
			this.tag = tag == null ? "" : tag;
			this.present = present;
		}

		public String getName() {
			return name;
		}

		public String getTag() {
			return tag;
		}

		/**
		 * @return false for the empty section a lookup returns when nothing matched
		 */
		public boolean exists() {
			return present;
		}

		public Section addValue(String key, String value) {
			values.put(key, value == null ? "" : value);
			return this;
		}

		public Section addValue(String key, long value) {
			return addValue(key, String.valueOf(value));
		}

		public Section addChild(String childName) {
			return addChild(childName, "");
		}

		public Section addChild(String childName, String childTag) {
			Section child = new Section(childName, childTag, true);
			children.add(child);
			return child;
		}

		public String getValue(String key) {
			return values.get(key);
		}

		public long getLong(String key, long defaultValue) {
			String value = values.get(key);
			if (value != null) {
				try {
					return Long.parseLong(value.trim());
				} catch (NumberFormatException e) {
					// falls through to the default
				}
			}
			return defaultValue;
		}

		public Map<String, String> getValues() {
			return values;
		}

		/**
		 * @return the first child of that name, or an empty section
		 */
		public Section getChild(String childName) {
			for (Section child : children) {
				if (child.name.equals(childName)) {
					return child;
				}
			}
			return new Section(childName, "", false);
		}

		public List<Section> getChildren(String childName) {
			List<Section> result = new ArrayList<Section>();
			for (Section child : children) {
				if (child.name.equals(childName)) {
					result.add(child);
				}
			}
			return result;
		}

		/**
		 * Reads the error values of a reply section. A section the reply lacks is an error too.
		 */
		public ECPErrorResponse toErrorResponse() {
			if (!present) {
				return new ECPErrorResponse(ERROR_MISSING_SECTION, "missing", name);
			}
			long code = getLong("errorcode", 0L);
			if (code == 0L) {
				return ECPErrorResponse.NO_ERROR;
			}
			String errorName = getValue("errorname");
			String errorMessage = getValue("errormessage");
			return new ECPErrorResponse(code, errorName == null ? "" : errorName, errorMessage == null ? "" : errorMessage);
		}

		private void write(StringBuilder out) {
			out.append("S ").append(encode(name)).append(' ').append(encode(tag)).append('\n');
			for (Map.Entry<String, String> value : values.entrySet()) {
				out.append("V ").append(encode(value.getKey())).append(' ').append(encode(value.getValue())).append('\n');
			}
			for (Section child : children) {
				child.write(out);
			}
			out.append("E\n");
		}
	}

	private final List<Section> sections = new ArrayList<Section>();

	public Section addSection(String name, String tag) {
		Section section = new Section(name, tag, true);
		sections.add(section);
		return section;
	}

	/**
	 * @return the first section with this name and tag, or an empty section
	 */
	public Section getSection(String name, String tag) {
		for (Section section : sections) {
			if (section.name.equals(name) && section.tag.equals(tag == null ? "" : tag)) {
				return section;
			}
		}
		return new Section(name, tag, false);
	}

	public List<Section> getSections(String name) {
		List<Section> result = new ArrayList<Section>();
		for (Section section : sections) {
			if (section.name.equals(name)) {
				result.add(section);
			}
		}
		return result;
	}

	/**
	 * @return the message-wide error of the reply, kept in its "error" section
	 */
	public ECPErrorResponse getErrorResponse() {
		Section error = getSection("error", "");
		return error.exists() ? error.toErrorResponse() : ECPErrorResponse.NO_ERROR;
	}

	/**
	 * Adds all sections of another message, as a reply is merged into its request.
	 */
	public void merge(ECPMessage other) {
		sections.addAll(other.sections);
	}

	public String toText() {
		StringBuilder out = new StringBuilder();
		for (Section section : sections) {
			section.write(out);
		}
		return out.toString();
	}

	/**
	 * @throws IllegalArgumentException on a malformed text
	 */
	public static ECPMessage parse(String text) {
		ECPMessage message = new ECPMessage();
		List<Section> open = new ArrayList<Section>();
		for (String line : text.split("\n")) {
			if (line.length() == 0) {
				continue;
			}
			String[] parts = line.split(" ", -1);
			if (parts[0].equals("S") && parts.length == 3) {
				Section section = open.isEmpty()
						? message.addSection(decode(parts[1]), decode(parts[2]))
						: open.get(open.size() - 1).addChild(decode(parts[1]), decode(parts[2]));
				open.add(section);
			} else if (parts[0].equals("V") && parts.length == 3 && !open.isEmpty()) {
				open.get(open.size() - 1).addValue(decode(parts[1]), decode(parts[2]));
			} else if (parts[0].equals("E") && !open.isEmpty()) {
				open.remove(open.size() - 1);
			} else {
				throw new IllegalArgumentException("malformed ECP line: " + line);
			}
		}
		if (!open.isEmpty()) {
			throw new IllegalArgumentException("unterminated ECP section");
		}
		return message;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return toText();
	}
}

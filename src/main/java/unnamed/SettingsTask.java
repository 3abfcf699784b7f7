package unnamed;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns settings into the text of a settings file and back, off the main thread.
 * An export (type 10) takes the list of ConfigEntry and gives the XML text; an import (type 11)
 * takes that text and gives a map from each configuration setting found in it to its value, a
 * list of items for a list setting. The result is reported with event 0; a failure with event -4
 * and a result without data.
 */
@LogLevel(level = 64)
public class SettingsTask extends BillingCallbacks {
	static final int TYPE_EXPORT = 10;
	static final int TYPE_IMPORT = 11;

	private static final String ROOT = "SETTINGS";
	private static final String SETTING = "SETTING";
	private static final String NAME = "NAME";
	private static final String TYPE = "TYPE";
	private static final String VALUE = "VALUE";

	@Override
	public void onMessage(Object message) {
		SettingsTaskData task = (SettingsTaskData) message;
		try {
			Object data;
			if (task.getType() == TYPE_EXPORT) {
				@SuppressWarnings("unchecked")
				List<ConfigEntry> entries = (List<ConfigEntry>) task.getData();
				data = export(entries);
			} else {
				data = load((String) task.getData());
			}
			complete(new SettingsTaskData(task.getType(), data));
		} catch (Exception e) {
			Logger.log(16, SettingsTask.class, new Object[]{e});
			setResult(new SettingsTaskData(task.getType(), null));
			fail();
		}
	}

	private String export(List<ConfigEntry> entries) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(ROOT);
		document.appendChild(root);
		for (ConfigEntry entry : entries) {
			Element setting = document.createElement(SETTING);
			setting.setAttribute(NAME, entry.getName());
			setting.setAttribute(TYPE, entry.getType().getSimpleName());
			setting.setAttribute(VALUE, entry.getValue() instanceof Enum<?>
					? ((Enum<?>) entry.getValue()).name() : String.valueOf(entry.getValue()));
			root.appendChild(setting);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	private Map<SettingKey<?>, Object> load(String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new InputSource(new StringReader(text)));
		NodeList nodes = document.getElementsByTagName(SETTING);
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element setting = (Element) nodes.item(i);
			values.put(setting.getAttribute(NAME), setting.getAttribute(VALUE));
		}

		Map<SettingKey<?>, Object> settings = new HashMap<SettingKey<?>, Object>();
		for (SettingKey<?> key : SettingsAccessor.getAllConfigSettings2()) {
			Class<?> type = key.getType();
			if (type == null) {
				continue;
			}
			if (SettingListItem.class.isAssignableFrom(type)) {
				String size = values.get(key.getName() + "_MAX");
				if (size != null) {
					LinkedList<String> items = new LinkedList<String>();
					for (int i = 0; i < Integer.parseInt(size); i++) {
						String item = values.get(key.getName() + "_" + i);
						items.add(item != null ? item : "");
					}
					@SuppressWarnings("unchecked")
					Class<SettingListItem> itemType = (Class<SettingListItem>) type;
					settings.put(key, XmlSerializer.loadAll(itemType, items));
				}
			} else if (values.containsKey(key.getName())) {
				Object value = convert(type, values.get(key.getName()));
				if (value != null) {
					settings.put(key, value);
				}
			}
		}
		return settings;
	}

	/**
	 * @return the text as a value of the type, or null when it is not one
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object convert(Class<?> type, String text) {
		try {
			if (type == String.class) {
				return text;
			} else if (type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == Long.class) {
				return Long.valueOf(text);
			} else if (type == Boolean.class) {
				return Boolean.valueOf(text);
			} else if (type.isEnum()) {
				return Enum.valueOf((Class<Enum>) type, text);
			}
		} catch (IllegalArgumentException e) {
			Logger.log(16, SettingsTask.class, new Object[]{type, e});
		}
		return null;
	}
}

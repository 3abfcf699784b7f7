/*
 * Parses flat XML into a map from lower-cased element name to that element's text, using SAX
 * callbacks on a private instance returned by parse3 or parse4. Text is buffered per element and
 * stored when the next element starts or the current one ends. For a nested element, only the text
 * before its first child counts. Parse errors and duplicate names set the failure flag that
 * callers check with isFailed. Lookups lower-case the key the same way, so they are
 * case-insensitive.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@LogLevel(level = 64)
public class XmlConfigReader extends DefaultHandler
{
	private boolean parseFailed = false;

	private HashMap<String, String> values;
	private String currentElement;
	private final StringBuilder currentText = new StringBuilder();

	private XmlConfigReader()
	{
	}

	public boolean isFailed()
	{
		return parseFailed;
	}

	public static XmlConfigReader parse3(String content)
	{
		// The string is encoded with the platform default charset before parsing.
		ByteArrayInputStream input = new ByteArrayInputStream(content.getBytes());
		return parse4(input);
	}

	public static XmlConfigReader parse4(InputStream input)
	{
		XmlConfigReader xmlHandler = new XmlConfigReader();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			SAXParser parser = factory.newSAXParser();
			parser.parse(input, xmlHandler);
		} catch (Exception e)
		{
			// The reader is returned even on failure, holding whatever values were stored before
			// the error.
			xmlHandler.parseFailed = true;
			Logger.log(16, XmlConfigReader.class, "${261}" + e); //$NON-NLS-1$																			
		}

		return xmlHandler;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		values = new HashMap<String, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// Stores the enclosing element's text collected so far before switching to the new
		// element.
		flushValue();
		// A parser that is not namespace aware leaves localName empty; the name is then in qName.
		currentElement = localName.length() > 0 ? localName : qName;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		// After an end tag currentElement is null, so text between elements is dropped until the
		// next start tag.
		if (currentElement != null)
			currentText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		flushValue();
	}

	private void flushValue()
	{
		// Whitespace-only text still counts. For example, <a>\n<b>1</b></a> stores a="\n" when <b>
		// starts, and b="1" at </b>.
		if (currentElement != null && currentText.length() > 0)
			putValue(currentElement, currentText.toString());
		currentElement = null;
		currentText.setLength(0);
	}

	private void putValue(String key, String value)
	{
		if (value != null && key != null)
		{
			// A second element with the same lower-cased name overwrites the first and marks the
			// parse failed; for example, <Port> and <port> clash.
			String previous = values.put(TextUtils2.toLowerUs(key), value);
			if (previous != null)
			{
				parseFailed = true;
				Logger.log(16, XmlTreeParser.class, "${262}" + key); //$NON-NLS-1$															
			}
		}
	}

	public String getValue(String key)
	{
		return getValue(key, null);
	}

	public String getValue(String key, String defaultValue)
	{
		String value = values.get(TextUtils2.toLowerUs(key));
		if (value == null)
			value = defaultValue;
		return value;
	}

	public long getLong(String key, long defaultValue)
	{
		long result = defaultValue;
		String value = getValue(key);
		if (value != null)
		{
			try
			{
				// A value that isn't a plain decimal long, such as "0x10" or " 5", falls back to
				// defaultValue.
				result = Long.valueOf(value);
			} catch (NumberFormatException e)
			{
				// return default
			}
		}
		return result;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		Set<Map.Entry<String, String>> entrySet = values.entrySet();
		for (Map.Entry<String, String> entry : entrySet)
		{
			sb.append(" Key: ").append(entry.getKey()) //$NON-NLS-1$
					.append(" Value: ").append(entry.getValue()) //$NON-NLS-1$
					.append("\n"); //$NON-NLS-1$
		}

		return sb.toString();
	}

}

/*
 * Builds a tree of Node sections from XML whose NODE elements carry NAME and TYPE, plus either a
 * VALUE attribute or element text. A STRUCT node opens a child section that stays current until
 * its end tag. Other nodes store a typed value in the current section under the lower-cased name:
 * DWORD as Long, STRING or PASS as String. depth counts open NODE elements and each Node records
 * its own depth, so endElement can tell when a closing tag ends the current section. Errors set
 * the failed flag instead of throwing, and the parser's lookups start at the root section.
 */
package unnamed;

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
public class XmlTreeParser extends DefaultHandler
{
	private boolean failed = false;

	private Node root;
	private Node current;

	/**
	 * Name and type of a NODE without a VALUE attribute whose text is being collected; both are
	 * null when no text is awaited.
	 */
	private String pendingKey;
	private String pendingType;
	private StringBuilder pendingText = new StringBuilder();

	/**
	 * Number of NODE elements currently open; compared with current.getDepth() to detect the end
	 * of a section.
	 */
	private int depth;

	private XmlTreeParser()
	{
	}

	public boolean isFailed()
	{
		return failed;
	}

	public static XmlTreeParser parse5(InputStream input)
	{
		XmlTreeParser xmlHandler = new XmlTreeParser();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try
		{
			SAXParser parser = factory.newSAXParser();
			parser.parse(input, xmlHandler);
		} catch (Exception e)
		{
			// Returned even on failure, with whatever tree was built before the error.
			xmlHandler.failed = true;
			Logger.log(16, XmlTreeParser.class, "${271}" + e); //$NON-NLS-1$																			
		}

		return xmlHandler;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		// The root has depth 0 and no parent. The first STRUCT gets depth 1, which matches depth
		// once its start tag is counted.
		root = new Node(null, 0);
		current = root;
		depth = 0;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// A parser that is not namespace aware leaves localName empty; the name is then in qName.
		if (localName.length() == 0)
			localName = qName;
		// Elements other than NODE are neither counted nor stored, though their text still goes
		// into pendingText while a value is pending.
		if (localName.equals("NODE")) //$NON-NLS-1$
		{
			depth++;
			int nameIndex = attributes.getIndex("NAME"); //$NON-NLS-1$
			int valueIndex = attributes.getIndex("VALUE"); //$NON-NLS-1$
			int typeIndex = attributes.getIndex("TYPE"); //$NON-NLS-1$

			// Without VALUE the TYPE attribute must be present. Otherwise getValue(-1) returns
			// null, the equals call throws, and parse5 marks the parse failed.
			if (valueIndex == -1)
			{
				if (attributes.getValue(typeIndex).equals("STRUCT")) //$NON-NLS-1$
				{
					current = current.addSection(attributes.getValue(nameIndex));
				} else
				{
					// the value comes with the element text
					pendingText.setLength(0);
					// For example, <NODE NAME="Host" TYPE="STRING">srv</NODE> stores host="srv" at
					// the end tag.
					pendingKey = attributes.getValue(nameIndex);
					pendingType = attributes.getValue(typeIndex);
				}
			} else
			{
				// A VALUE without NAME or TYPE is logged and skipped, and parsing continues.
				if (nameIndex != -1 && typeIndex != -1)
				{
					current.putValue(attributes.getValue(nameIndex), attributes.getValue(valueIndex), attributes.getValue(typeIndex));
				} else
				{
					failed = true;
					Logger.log(16, XmlTreeParser.class, "${272}" + localName); //$NON-NLS-1$					
				}
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);

		if (pendingKey == null || pendingType == null)
		{
			return;
		}
		// Text may arrive in several characters calls, so it is appended rather than assigned.
		pendingText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if (localName.length() == 0)
			localName = qName;
		if (localName.equals("NODE")) //$NON-NLS-1$
		{
			// Empty text stores nothing, so a text node with no content leaves its key absent.
			if (pendingKey != null && pendingType != null && pendingText.length() > 0)
			{
				current.putValue(pendingKey, pendingText.toString(), pendingType);
			}
			pendingKey = null;
			pendingType = null;
			depth--;
			// For example, inside STRUCT A (depth 1) a value NODE raises depth to 2 and back to 1;
			// since 1 > 1 is false, A stays current. A's own end tag brings depth to 0, and 1 > 0
			// returns to the root.
			if (current.getDepth() > depth)
			{
				current = current.getParent();
				// Only the root has no parent, so this means the end tags went past the root
				// level.
				if (current == null)
				{
					failed = true;
					Logger.log(16, XmlTreeParser.class, "${273}" + localName); //$NON-NLS-1$																	
				}
			}
		}
	}

	public String getValue(String key)
	{
		return getValue(key, (String) null);
	}

	public String getValue(String key, String defaultValue)
	{
		return root.getValue(key, defaultValue);
	}

	public Long getLong(String key, Long defaultValue)
	{
		return root.getLong(key, defaultValue);
	}

	public Node getSection(String key)
	{
		return root.getSection(key);
	}

	@Override
	public String toString()
	{
		return root.toString();
	}

	/**
	 * A section mapping lower-cased names to a Long, a String or a child Node. As an inner class,
	 * it sets the enclosing parser's failed flag on errors.
	 */
	public class Node
	{
		private HashMap<String, Object> entries = new HashMap<String, Object>();

		private Node parent;
		private int depth;

		private Node(Node parent, int depth)
		{
			this.parent = parent;
			this.depth = depth;
		}

		private Node getParent()
		{
			return parent;
		}

		private int getDepth()
		{
			return depth;
		}

		private Node addSection(String key)
		{
			Node section = new Node(this, depth + 1);
			// A duplicate name replaces the earlier entry, whether a value or a section, and marks
			// the parse failed.
			Object previous = entries.put(TextUtils2.toLowerUs(key), section);
			if (previous != null)
			{
				failed = true;
				Logger.log(16, XmlTreeParser.class, "${265}" + key); //$NON-NLS-1$																			
			}
			return section;
		}

		private void putValue(String key, String value, String type)
		{
			Object obj = null;
			if (type.equals("DWORD")) //$NON-NLS-1$
			{
				try
				{
					// Values that isNumeric rejects are parsed in base 16. A value invalid in both
					// leaves obj null, so nothing is stored.
					if (TextUtils2.isNumeric(value))
					{
						obj = Long.parseLong(value);
					} else
					{
						obj = Long.parseLong(value, 16);
					}
				} catch (NumberFormatException e)
				{
					failed = true;
					Logger.log(16, XmlTreeParser.class, "${266}" + key, "${267}" + value); //$NON-NLS-1$ //$NON-NLS-2$																							
				}
			} else if (type.equals("STRING") || type.equals("PASS")) //$NON-NLS-1$ //$NON-NLS-2$
			{
				obj = value;
			} else
			{
				// Any other type, for example TYPE="XML", is logged and not stored.
				failed = true;
				Logger.log(16, XmlTreeParser.class, "${268}" + key, "${269}" + type); //$NON-NLS-1$ //$NON-NLS-2$																							
			}
			if (obj != null)
			{
				// Keys differing only in case collide, and the later one wins but flags the parse
				// as failed.
				Object previous = entries.put(TextUtils2.toLowerUs(key), obj);

				if (previous != null)
				{
					failed = true;
					Logger.log(16, XmlTreeParser.class, "${270}" + key); //$NON-NLS-1$	
				}
			}
		}

		public String getValue(String key)
		{
			return getValue(key, (String) null);
		}

		public String getValue(String key, String defaultValue)
		{
			Object obj = entries.get(TextUtils2.toLowerUs(key));
			// A key holding a Long or a section gives defaultValue, not a string form.
			if (obj instanceof String)
			{
				return (String) obj;
			}
			return defaultValue;
		}

		public Long getLong(String key)
		{
			return getLong(key, (Long) null);
		}

		public Long getLong(String key, Long defaultValue)
		{
			Object obj = entries.get(TextUtils2.toLowerUs(key));
			if (obj instanceof Long)
			{
				return (Long) obj;
			}
			return defaultValue;
		}

		public Node getSection(String key)
		{
			Object obj = entries.get(TextUtils2.toLowerUs(key));
			if (obj instanceof Node)
			{
				return (Node) obj;
			}
			return null;
		}

		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			Set<Map.Entry<String, Object>> entrySet = entries.entrySet();
			// Entries appear in HashMap order, not document order.
			for (Map.Entry<String, Object> entry : entrySet)
			{
				// Indents each entry by the node's depth in tabs; a child section's entries follow
				// its STRUCT line, one tab deeper.
				for (int i = 0; i < depth; i++)
				{
					sb.append("\t"); //$NON-NLS-1$
				}
				if (entry.getValue() instanceof Node)
				{
					sb.append(" Key: " + entry.getKey() + " Value: STRUCT \n" + entry.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
				} else
				{
					sb.append(" Key: " + entry.getKey() + " Value: " + entry.getValue() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$					
				}
			}

			return sb.toString();
		}

	}

}

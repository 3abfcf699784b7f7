/*
 * Builds an XML document as a string that starts with a UTF-8 declaration, putting each element on
 * its own line. Opened tags go on a stack, so closeTag and closeAll emit matching end tags in
 * reverse order. writeElement, writeNode, the NODE value writers and writeLine emit complete
 * elements and don't touch the stack. The NODE elements use the NAME, VALUE and TYPE attributes
 * that XmlTreeParser reads, and toString returns the text built so far.
 */
package unnamed;

import android.util.Pair;

import java.util.LinkedList;
import java.util.Stack;

public class XmlWriter
{
	private Stack<String> tagStack = new Stack<String>();
	/**
	 * Grows as needed; 4096 is only the starting capacity.
	 */
	private StringBuilder builder = new StringBuilder(4096);

	public XmlWriter()
	{
		builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
	}

	public void openTag(String tagName)
	{
		tagStack.push(tagName);
		// Tag names are appended unescaped, so callers must pass valid XML names; only text and
		// attribute values go through TextUtils2.escapeHtml.
		builder.append("\n<").append(tagName).append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public void writeElement(String name, String value)
	{
		builder.append("\n<").append(name).append(">") //$NON-NLS-1$ //$NON-NLS-2$
				.append(TextUtils2.escapeHtml(value))
				.append("</").append(name).append(">"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void openTagWithAttr(String tagName, String attrName, String attrValue)
	{
		tagStack.push(tagName);
		builder.append("\n<").append(tagName).append(" ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(attrName).append("=\"") //$NON-NLS-1$
				.append(TextUtils2.escapeHtml(attrValue))
				.append("\"").append(">"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void openTagWithAttrs(String tagName, LinkedList<Pair<String, String>> attributes)
	{
		tagStack.push(tagName);
		builder.append("\n<").append(tagName); //$NON-NLS-1$

		for (Pair<String, String> pair : attributes)
		{
			builder.append(" ").append(pair.first) //$NON-NLS-1$
					.append("=\"") //$NON-NLS-1$
					.append(TextUtils2.escapeHtml(pair.second))
					.append("\""); //$NON-NLS-1$
		}
		builder.append(">"); //$NON-NLS-1$
	}

	public boolean closeTag()
	{
		return closeTag(true);
	}

	public boolean closeTag(boolean newLine)
	{
		// Returns false when nothing is open, which is what ends closeAll's loop.
		boolean wasOpened = !tagStack.isEmpty();
		if (wasOpened)
		{
			// With newLine false, the end tag follows directly; for example, openTag("A") then
			// closeTag(false) gives <A></A>.
			builder.append(newLine ? "\n</" : "</") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(tagStack.pop())
					.append(">"); //$NON-NLS-1$
		}
		return wasOpened;
	}

	public void closeAll()
	{
		// The loop body is empty because closeTag does the work and returns false once the stack
		// is empty.
		while (closeTag())
			;
	}

	public void writeString(String name, String value)
	{
		writeNodeValue(name, value, "STRING"); //$NON-NLS-1$
	}

	public void writeDword(String name, long value)
	{
		writeNodeValue(name, Long.toString(value), "DWORD"); //$NON-NLS-1$
	}

	public void writeHexDword(String name, long value)
	{
		// Writes lowercase hex without a prefix: 255 becomes "ff", and -1 becomes
		// "ffffffffffffffff" (two's complement).
		writeNodeValue(name, Long.toHexString(value), "DWORD"); //$NON-NLS-1$
	}

	public void writePass(String name, String value)
	{
		writeNodeValue(name, value, "PASS"); //$NON-NLS-1$
	}

	public void writeNode(String name, String xmlPart)
	{
		// Wraps xmlPart in a single pair of angle brackets, so writeNode("N", "X/") yields <NODE
		// NAME="N" TYPE="XML"><X/> and then the end tag on a new line. Neither name nor xmlPart is
		// escaped.
		builder.append("\n<").append("NODE").append(" NAME=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(name).append("\"") //$NON-NLS-1$
				.append(" TYPE=\"").append("XML").append("\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(">").append("<").append(xmlPart).append(">").append("\n</").append("NODE").append(">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	public void writeActivationSource(String type, String action)
	{
		LinkedList<Pair<String, String>> attributes = new LinkedList<Pair<String, String>>();
		attributes.add(new Pair<String, String>("TYPE", type)); //$NON-NLS-1$
		attributes.add(new Pair<String, String>("ACTION", action)); //$NON-NLS-1$
		// Leaves ACTIVATION_SOURCE open, so a later closeTag is needed to end it.
		openTagWithAttrs("ACTIVATION_SOURCE", attributes); //$NON-NLS-1$
	}

	@Override
	public String toString()
	{
		return builder.toString();
	}

	private void writeNodeValue(String key, String value, String type)
	{
		// Only the value is escaped; key and type are written as given.
		builder.append("\n<").append("NODE").append(" NAME=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(key).append("\"").append(" VALUE=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(TextUtils2.escapeHtml(value))
				.append("\"") //$NON-NLS-1$
				.append(" TYPE=\"").append(type).append("\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append("/>"); //$NON-NLS-1$
	}

	public void writeLine(String key, String value, String description)
	{
		appendLine(key, value, description);
	}

	private void appendLine(String key, String value, String description)
	{
		// LINE elements carry a description in TEXT instead of a TYPE attribute.
		builder.append("\n<").append("LINE").append(" NAME=\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(key).append("\"").append(" VALUE=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(TextUtils2.escapeHtml(value))
				.append("\"").append(" TEXT=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(TextUtils2.escapeHtml(description))
				.append("\"") //$NON-NLS-1$
				.append("/>"); //$NON-NLS-1$
	}

}

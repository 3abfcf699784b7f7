/*
 * Serializes each ConfigData entry as a standalone NODE element, with the id in hex as ID and the
 * value's toString as VALUE. The text is appended without an XML declaration to a buffer that
 * grows across write calls. flush returns the collected text and empties the buffer.
 */
package unnamed;

import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@LogLevel(level = 64)
public class XmlConfigWriter
  implements ConfigWriter
{
  private StringBuilder buffer = new StringBuilder();
  private Document document;
  private Transformer transformer;

  public XmlConfigWriter()
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      this.document = factory.newDocumentBuilder().newDocument();
      this.transformer = TransformerFactory.newInstance().newTransformer();
      // Omitting the declaration lets several serialized nodes be concatenated into one fragment.
      this.transformer.setOutputProperty("omit-xml-declaration", "yes");
    }
    catch (Exception e)
    {
      Logger.log(16, XmlConfigWriter.class, new Object[] { "${181}" });
    }
  }

  public String flush()
  {
    String str = this.buffer.toString();
    // The buffer is emptied, so the next flush returns only what was written since.
    this.buffer.replace(0, this.buffer.length(), "");
    return str;
  }

  private void appendNode(long id, String value)
  {
    // Each node is serialized on its own and never attached to the document.
    Element node = this.document.createElement("NODE");
    node.setAttribute("ID", Long.toHexString(id));
    node.setAttribute("VALUE", value);
    StringWriter writer = new StringWriter();
    try
    {
      this.transformer.transform(new DOMSource(node), new StreamResult(writer));
    }
    catch (TransformerException e)
    {
      Logger.log(16, XmlConfigWriter.class, new Object[] { "${182}", e });
    }
    // After a transform failure, whatever the writer holds is still appended.
    this.buffer.append(writer.toString());
  }

  @Override
  public void write(ConfigData config)
  {
    Iterator iterator = config.getEntries().iterator();
    while (iterator.hasNext())
    {
      ConfigData.Entry entry = (ConfigData.Entry)iterator.next();
      // Example: an Integer 5 is written as VALUE "5"; the type bits in the id tell the parser to
      // read it back as an int.
      appendNode(entry.getId(), entry.getValue().toString());
    }
  }
}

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

/**
 * Writes ConfigData entries as NODE elements for XmlConfigParser. IDs are hex so the parser's
 * base-16 read gives back the same number. Output accumulates until flush.
 */
@LogLevel(level = 64)
public class XmlConfigWriter
  implements ConfigWriter
{
  private StringBuilder buffer = new StringBuilder();
  private Document document;
  private Transformer transformer;

  public XmlConfigWriter()
  {
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    try
    {
      this.document = localDocumentBuilderFactory.newDocumentBuilder().newDocument();
      this.transformer = TransformerFactory.newInstance().newTransformer();
      // Each node is appended as a fragment and later wrapped in a root element, where a
      // declaration in the middle would not parse.
      this.transformer.setOutputProperty("omit-xml-declaration", "yes");
    }
    catch (Exception localException)
    {
      Logger.log(16, XmlConfigWriter.class, new Object[] { "${181}" });
    }
  }

  /**
   * Returns everything appended since the last flush and leaves the buffer empty.
   */
  public String flush()
  {
    String str = this.buffer.toString();
    this.buffer.replace(0, this.buffer.length(), "");
    return str;
  }

  private void appendNode(long paramLong, String paramString)
  {
    Element localElement = this.document.createElement("NODE");
    localElement.setAttribute("ID", Long.toHexString(paramLong));
    localElement.setAttribute("VALUE", paramString);
    StringWriter localStringWriter = new StringWriter();
    try
    {
      this.transformer.transform(new DOMSource(localElement), new StreamResult(localStringWriter));
    }
    catch (TransformerException localTransformerException)
    {
      Logger.log(16, XmlConfigWriter.class, new Object[] { "${182}", localTransformerException });
    }
    this.buffer.append(localStringWriter.toString());
  }

  @Override
  public void write(ConfigData paramConfigData)
  {
    Iterator localIterator = paramConfigData.getEntries().iterator();
    while (localIterator.hasNext())
    {
      ConfigData.Entry localEntry = (ConfigData.Entry)localIterator.next();
      // Values are stored as text. The type bits in the ID decide how the parser converts them
      // back.
      appendNode(localEntry.getId(), localEntry.getValue().toString());
    }
  }
}

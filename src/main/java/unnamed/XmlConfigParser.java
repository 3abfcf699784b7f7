/*
 * Parses XML whose NODE elements carry a hex ID and a VALUE attribute into a ConfigData of typed
 * entries, which getConfig then returns. The bits above the low 24 of the id choose the value
 * type: 0 keeps the string, 1 parses an int, 2 parses a long, and any other type keeps the string.
 * A successful parse replaces the stored config, while a failed one sets it to null and returns
 * false. DOCTYPE declarations are rejected where the parser supports that feature.
 */
package unnamed;

import java.io.StringReader;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@LogLevel(level = 64)
public class XmlConfigParser
  implements ConfigProvider
{
  private ConfigData config;
  private DocumentBuilder builder;

  public XmlConfigParser()
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try
    {
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException e)
    {
      // parsers without this feature keep their default handling
    }
    try
    {
      // If this fails the builder stays null, and every parse then fails inside the try and
      // returns false.
      this.builder = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      Logger.log(16, XmlConfigParser.class, new Object[] { "${174}" });
    }
  }

  public boolean parse(String xml)
  {
    boolean parsed = false;
    try
    {
      LinkedList entries = new LinkedList();
      Document document = this.builder.parse(new InputSource(new StringReader(xml)));
      // Matches NODE elements at any depth, in document order.
      NodeList nodes = document.getElementsByTagName("NODE");
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Element node = (Element)nodes.item(i);
        String idText = node.getAttribute("ID");
        String value = node.getAttribute("VALUE");
        // A missing ID attribute comes back from DOM as an empty string, which Long.parseLong
        // rejects, so that node is logged and skipped.
        if (idText == null)
          continue;
        try
        {
          long id = Long.parseLong(idText, 16);
          // the top bits of the id carry the value type
          int type = (int)((~0xFFFFFFL & id) >>> 24);
          entries.add(new ConfigData.Entry(id, convertValue(type, value)));
        }
        catch (NumberFormatException e)
        {
          Logger.log(16, XmlConfigParser.class, new Object[] { "${175}", e });
        }
      }
      // The config is replaced only when the whole document parses; nodes with bad ids are simply
      // left out.
      this.config = new ConfigData(entries);
      parsed = true;
    }
    catch (Exception e)
    {
      this.config = null;
      Logger.log(16, XmlConfigParser.class, new Object[] { "${176}", e });
    }
    return parsed;
  }

  private Object convertValue(int type, String value)
  {
    Object result;
    switch (type)
    {
    case 0:
      result = value;
      break;
    case 1:
      int i = 0;
      try
      {
        i = Integer.parseInt(value);
      }
      catch (NumberFormatException e)
      {
        Logger.log(16, XmlConfigParser.class, new Object[] { "${177}", e });
      }
      // An unparsable int is logged and stored as 0.
      result = Integer.valueOf(i);
      break;
    case 2:
      long l = 0L;
      try
      {
        l = Long.parseLong(value);
      }
      catch (NumberFormatException e)
      {
        Logger.log(16, XmlConfigParser.class, new Object[] { "${178}", e });
      }
      // An unparsable long is logged and stored as 0.
      result = Long.valueOf(l);
      break;
    default:
      result = value;
    }
    return result;
  }

  @Override
  public ConfigData getConfig()
  {
    // Null before any parse and after a failed one.
    return this.config;
  }
}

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

/**
 * Reads NODE elements with a hex ID and a VALUE into ConfigData. getConfig returns the last
 * successful result, or null after a failed parse.
 */
@LogLevel(level = 64)
public class XmlConfigParser
  implements ConfigProvider
{
  private ConfigData config;
  private DocumentBuilder builder;

  public XmlConfigParser()
  {
    DocumentBuilderFactory localDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
    try
    {
      // Documents with any DOCTYPE declaration are rejected when the parser supports this feature.
      localDocumentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    }
    catch (ParserConfigurationException localUnsupportedFeatureException)
    {
      // parsers without this feature keep their default handling
    }
    try
    {
      // If this fails, builder stays null and every parse falls into the outer catch and returns
      // false.
      this.builder = localDocumentBuilderFactory.newDocumentBuilder();
    }
    catch (ParserConfigurationException localParserConfigurationException)
    {
      Logger.log(16, XmlConfigParser.class, new Object[] { "${174}" });
    }
  }

  public boolean parse(String paramString)
  {
    boolean bool = false;
    try
    {
      LinkedList localLinkedList = new LinkedList();
      Document localDocument = this.builder.parse(new InputSource(new StringReader(paramString)));
      NodeList localNodeList = localDocument.getElementsByTagName("NODE");
      for (int i = 0; i < localNodeList.getLength(); i++)
      {
        Element localElement = (Element)localNodeList.item(i);
        String str1 = localElement.getAttribute("ID");
        String str2 = localElement.getAttribute("VALUE");
        if (str1 == null)
          continue;
        try
        {
          // A missing or non-hex ID throws here. Only that node is skipped, and the rest of the
          // document still loads.
          long l = Long.parseLong(str1, 16);
          // the top bits of the id carry the value type
          int j = (int)((~0xFFFFFFL & l) >>> 24);
          // Example: ID "1000005" is 0x1000005, so the bits above 24 give type 1 and VALUE becomes
          // an Integer.
          localLinkedList.add(new ConfigData.Entry(l, convertValue(j, str2)));
        }
        catch (NumberFormatException localNumberFormatException)
        {
          Logger.log(16, XmlConfigParser.class, new Object[] { "${175}", localNumberFormatException });
        }
      }
      // The config is replaced only after the whole document is read. Nodes that failed are simply
      // absent.
      this.config = new ConfigData(localLinkedList);
      bool = true;
    }
    catch (Exception localException)
    {
      this.config = null;
      Logger.log(16, XmlConfigParser.class, new Object[] { "${176}", localException });
    }
    return bool;
  }

  /**
   * Type 1 gives an Integer and type 2 a Long, with an unparsable number becoming 0 instead of
   * dropping the entry. Type 0 and any other type keep the raw string.
   */
  private Object convertValue(int paramInt, String paramString)
  {
    Object localObject;
    switch (paramInt)
    {
    case 0:
      localObject = paramString;
      break;
    case 1:
      int i = 0;
      try
      {
        i = Integer.parseInt(paramString);
      }
      catch (NumberFormatException localNumberFormatException2)
      {
        Logger.log(16, XmlConfigParser.class, new Object[] { "${177}", localNumberFormatException2 });
      }
      localObject = Integer.valueOf(i);
      break;
    case 2:
      long l = 0L;
      try
      {
        l = Long.parseLong(paramString);
      }
      catch (NumberFormatException localNumberFormatException1)
      {
        Logger.log(16, XmlConfigParser.class, new Object[] { "${178}", localNumberFormatException1 });
      }
      localObject = Long.valueOf(l);
      break;
    default:
      localObject = paramString;
    }
    return localObject;
  }

  @Override
  public ConfigData getConfig()
  {
    return this.config;
  }
}

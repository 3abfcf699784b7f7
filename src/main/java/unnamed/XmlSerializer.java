package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

@LogLevel(level = 64)
public class XmlSerializer
{
  public static final Integer ONE = Integer.valueOf(1);
  public static final Integer ZERO = Integer.valueOf(0);
  public static final String NONE = null;

  /**
   * Builds one item per non-empty string. A null list gives an empty result. Failed strings are
   * logged and skipped but still advance the index, so each index matches the item's position in
   * the input.
   */
  public static <T extends ConfigItem> LinkedList<T> loadAll(Class<T> paramClass, LinkedList<String> paramLinkedList)
  {
    LinkedList localLinkedList = new LinkedList();
    if (paramLinkedList != null)
    {
      XmlConfigParser localXmlConfigParser = new XmlConfigParser();
      int i = 0;
      Iterator localIterator = paramLinkedList.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        if (str.equals(""))
        {
          i++;
          continue;
        }
        try
        {
          // The root element lets a fragment of several sibling NODE elements parse as one
          // document.
          if (localXmlConfigParser.parse("<r>" + str + "</r>"))
          {
            ConfigItem localConfigItem = paramClass.newInstance();
            localConfigItem.readFrom(localXmlConfigParser);
            localConfigItem.setIndex(i);
            localLinkedList.add(localConfigItem);
          }
        }
        catch (Exception localException)
        {
          Logger.log(16, XmlSerializer.class, new Object[] { "${179}", localException });
        }
        i++;
      }
    }
    return localLinkedList;
  }

  public static <T extends ConfigItem> String toXml(Class<T> paramClass, T paramT)
  {
    XmlConfigWriter localXmlConfigWriter = new XmlConfigWriter();
    paramT.writeTo(localXmlConfigWriter);
    return localXmlConfigWriter.flush();
  }
}

/*
 * Converts ConfigItem objects to and from XML fragments using the config parser and writer.
 * loadAll wraps each fragment in a root element, parses it and fills a new instance of the given
 * type, created through its no-argument constructor. toXml writes an item and returns the flushed
 * text.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

@LogLevel(level = 64)
public class XmlSerializer
{
  public static final Integer ONE = Integer.valueOf(1);
  public static final Integer ZERO = Integer.valueOf(0);
  public static final String NONE = null;

  public static <T extends ConfigItem> LinkedList<T> loadAll(Class<T> type, LinkedList<String> fragments)
  {
    LinkedList items = new LinkedList();
    // A null list yields an empty result.
    if (fragments != null)
    {
      XmlConfigParser parser = new XmlConfigParser();
      int index = 0;
      Iterator iterator = fragments.iterator();
      while (iterator.hasNext())
      {
        String fragment = (String)iterator.next();
        // Empty fragments keep their slot: index counts every fragment, so for ["", x, bad, y]
        // item x gets index 1 and y gets index 3.
        if (fragment.equals(""))
        {
          index++;
          continue;
        }
        try
        {
          // The wrapper gives the fragment, a run of NODE elements, the single root that XML
          // parsing requires.
          if (parser.parse("<r>" + fragment + "</r>"))
          {
            ConfigItem item = type.newInstance();
            item.readFrom(parser);
            item.setIndex(index);
            items.add(item);
          }
        }
        catch (Exception e)
        {
          Logger.log(16, XmlSerializer.class, new Object[] { "${179}", e });
        }
        // Fragments that fail to parse or load also advance the index.
        index++;
      }
    }
    return items;
  }

  public static <T extends ConfigItem> String toXml(Class<T> type, T item)
  {
    XmlConfigWriter writer = new XmlConfigWriter();
    item.writeTo(writer);
    return writer.flush();
  }
}

package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * A counter kept in a list setting under a key (the anti-phishing check count of one browser).
 */
public class StoredUrl extends SettingListItem {

    private static final long ID_KEY = 1L;
    private static final long ID_COUNT = 0x1000001L;

    private String key;
    private int count;

    public StoredUrl() {
    }

    /**
     * A new counter starts at one.
     */
    public StoredUrl(String key) {
        this.key = key;
        this.count = 1;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    @Override
    public void readFrom(XmlConfigParser parser) {
        for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
            if (entry.getId() == ID_KEY) {
                key = entry.getValue().toString();
            } else if (entry.getId() == ID_COUNT) {
                count = Integer.parseInt(entry.getValue().toString());
            }
        }
    }

    @Override
    public void writeTo(XmlConfigWriter writer) {
        List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
        entries.add(new ConfigData.Entry(ID_KEY, key));
        entries.add(new ConfigData.Entry(ID_COUNT, Integer.valueOf(count)));
        writer.write(new ConfigData(entries));
    }
}

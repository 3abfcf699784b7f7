package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * An entry of the ignore list: a threat the user chose to keep, by its file and, for an
 * installed application, its package.
 */
public class ThreatItem extends SettingListItem {
    private static final long ID_ID = 1L;
    private static final long ID_PATH = 2L;
    private static final long ID_NAME = 3L;
    private static final long ID_PACKAGE = 4L;

    private String id;
    private String path;
    private String name;
    private String packageName;

    public ThreatItem() {
    }

    public ThreatItem(String id, String path, String name, String packageName) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.packageName = packageName;
    }

    public ThreatItem(String id, String path) {
        this(id, path, null, null);
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean hasPackageName() {
        return packageName != null && packageName.length() > 0;
    }

    @Override
    public void readFrom(XmlConfigParser parser) {
        for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
            String value = entry.getValue().toString();
            if (entry.getId() == ID_ID) {
                id = value;
            } else if (entry.getId() == ID_PATH) {
                path = value;
            } else if (entry.getId() == ID_NAME) {
                name = value;
            } else if (entry.getId() == ID_PACKAGE) {
                packageName = value;
            }
        }
    }

    @Override
    public void writeTo(XmlConfigWriter writer) {
        List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
        entries.add(new ConfigData.Entry(ID_ID, id != null ? id : ""));
        entries.add(new ConfigData.Entry(ID_PATH, path != null ? path : ""));
        if (name != null) {
            entries.add(new ConfigData.Entry(ID_NAME, name));
        }
        if (packageName != null) {
            entries.add(new ConfigData.Entry(ID_PACKAGE, packageName));
        }
        writer.write(new ConfigData(entries));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThreatItem)) {
            return false;
        }
        ThreatItem other = (ThreatItem) o;
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
    }
}

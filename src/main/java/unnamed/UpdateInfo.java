package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * A newer version of the application offered by the version server, and where its package was
 * downloaded to once it is.
 */
public class UpdateInfo extends SettingListItem {

    private static final long ID_VERSION = 1L;
    private static final long ID_DOWNLOAD_URL = 2L;
    private static final long ID_FILE_PATH = 3L;
    private static final long ID_FILE_SIZE = 0x2000004L;

    private String version;
    private String downloadUrl;
    private long fileSize;
    private String filePath;

    public UpdateInfo() {
    }

    public UpdateInfo(String version, String downloadUrl, long fileSize) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * @return the downloaded package, or null before the download
     */
    public String getFilePath() {
        return filePath;
    }

    public void setApkPath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void readFrom(XmlConfigParser parser) {
        for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
            if (entry.getId() == ID_VERSION) {
                version = entry.getValue().toString();
            } else if (entry.getId() == ID_DOWNLOAD_URL) {
                downloadUrl = entry.getValue().toString();
            } else if (entry.getId() == ID_FILE_PATH) {
                filePath = entry.getValue().toString();
            } else if (entry.getId() == ID_FILE_SIZE) {
                fileSize = Long.parseLong(entry.getValue().toString());
            }
        }
    }

    @Override
    public void writeTo(XmlConfigWriter writer) {
        List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
        if (version != null) {
            entries.add(new ConfigData.Entry(ID_VERSION, version));
        }
        if (downloadUrl != null) {
            entries.add(new ConfigData.Entry(ID_DOWNLOAD_URL, downloadUrl));
        }
        if (filePath != null) {
            entries.add(new ConfigData.Entry(ID_FILE_PATH, filePath));
        }
        entries.add(new ConfigData.Entry(ID_FILE_SIZE, Long.valueOf(fileSize)));
        writer.write(new ConfigData(entries));
    }
}

/*
 * Holds a settings file's base name, directory and payload for import or export, and joins the
 * directory and base name into a full path.
 */
package unnamed;

import java.io.File;

/**
 * Data container for imported/exported settings.
 */
public class SettingsFile {
	private String baseName = "";
	private String fileName;
	private String directory = "";
	private Object payload;

	public void setBaseName(String baseName) {
        // Empty names are ignored and the previous base name is kept; fileName stays null until a
        // non-empty name is set.
        if (!TextUtils2.isEmpty(baseName)) {
            this.baseName = baseName;
            this.fileName = baseName;
        }
    }
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public String getBaseName() {
		return baseName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public void setDirectory(String dir) {
		this.directory = dir;
	}
	
	public String getFullPath() {
		if (!directory.endsWith(File.separator)) {
			directory = directory + File.separator;
		}
		return directory + baseName;
	}
	
}

package unnamed;

/**
 * A picture taken for the portal: its JPEG file and when it was taken.
 */
public class PictureData {

	private final String path;
	private final long time;

	public PictureData(String path, long time) {
		this.path = path;
		this.time = time;
	}

	public String getPath() {
		return path;
	}

	public long getTime() {
		return time;
	}
}

/*
 * Persists a small record in a text file: a count, the last timestamp, flag bits and an optional
 * note, one per line, and reloads it during construction. record increments the count, first
 * resetting it when the period since the stored timestamp has passed, and stamps the current time.
 * addFlags ORs bits into a record that already exists, and reset deletes the file and clears the
 * fields. save updates the in-memory fields only after the write succeeds, so they match the file.
 * The default period, Long.MAX_VALUE, means the count never expires.
 */
package unnamed;

import com.quanorix.ems2.nativeapi.crashreporting.NativeCrashHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileStamp {
	private int count;
	private long timestamp;
	private File file;
	private int flags;
	private final long period;
	private String note;
	
	public FileStamp(String path, long period) {
		this.timestamp = 0;
		this.flags = 0;
		this.file = new File(path);

		this.count = 0;
		this.period = period;
		// Runs after the fields are zeroed, so a missing or unreadable file leaves count,
		// timestamp and flags at 0.
		this.load();
	}
	
	public FileStamp(String path) {
		this(path, Long.MAX_VALUE);
	}
	
	public int getCount() {
		return count;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public int getFlags() {
		return flags;
	}

    public boolean hasFlag(int flag) {
        return (getFlags() & flag) != 0;
    }
	
	private void load() {
		if(exists()) {
			// Load state from existing file
			try {
				BufferedReader reader = new BufferedReader(new FileReader(this.file));
				try {
					// A blank or non-numeric line makes the parse throw, which is caught below;
					// fields already read keep their new values and the later ones keep their old
					// ones.
					count = Integer.valueOf(reader.readLine());
					timestamp = Long.valueOf(reader.readLine());
					flags = Integer.valueOf(reader.readLine());
					note = reader.readLine();
				} finally {
					reader.close();
				}
			} catch(Exception e) {
				// Nothing to do; file might not exist yet, was deleted or other error from reading occurred
			}
		}
	}
	
	public void record(int flags) {
		try {
			if(!exists()) {
				// Create file and directory for saving state
				file.getParentFile().mkdirs();
				file.createNewFile();
			}

			// Example: with a period of 60000, a stored timestamp of 10000 and a current time of
			// 80000, 70000 exceeds 60000, so the count restarts and becomes 1 after the increment.
			if(isExpired())  {
				count = 0;
			}

			++count;
			// The flags argument replaces the stored flags instead of merging with them.
			save(count, System.currentTimeMillis(), flags);
		} catch(IOException e) {
			Logger.log(16, NativeCrashHandler.class, "${280}");
		}
	}
	
	public void touch() {
		// Records with flags 0, so any flags set earlier are cleared.
		record(0);
	}
	
	public void addFlags(int flags) {
		// Without a file nothing changes; when the file exists, the count and timestamp are
		// written back unchanged.
		if(exists()) {
			save(count, timestamp, getFlags() | flags);
		}
	}
	
	public boolean exists() {
		return file.exists();
	}
	
	public void reset() {
		file.delete();
		count = 0;
		timestamp = 0;
		flags = 0;
		note = null;
	}

    public boolean isExpired() {
        // The Long.MAX_VALUE check also stops timestamp + period from overflowing into a negative
        // sum that would always count as expired.
        return (period != Long.MAX_VALUE) && (getTimestamp() + period < System.currentTimeMillis());
    }

    private void save(int count, long timestamp, int flags) {
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.write(String.valueOf(count));
            writer.write("\n");
            writer.write(String.valueOf(timestamp));
            writer.write("\n");
            writer.write(String.valueOf(flags));
            writer.write("\n");
            // The note is written without a trailing newline and is kept only from what load read.
            if(note != null) {
                writer.write(note);
            }
            writer.close();
            this.count = count;
            this.timestamp = timestamp;
            this.flags = flags;
        } catch(IOException e) {
            Logger.log(16, NativeCrashHandler.class, "${281}");
        }
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs system commands.
 */
public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * Runs the command line and waits for it to end.
	 *
	 * @return what the command wrote, trimmed; null if it could not be run
	 */
	public static String run(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			// The error output is read away beside, so a command that writes much there can't block.
			final InputStream errors = process.getErrorStream();
			new Thread() {
				@Override
				public void run() {
					byte[] skipped = new byte[1024];
					try {
						while (errors.read(skipped) != -1) {
							// nothing is kept
						}
						errors.close();
					} catch (IOException e) {
						// the command has ended
					}
				}
			}.start();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			try {
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				in.close();
			}
			process.waitFor();
			return out.toString().trim();
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}

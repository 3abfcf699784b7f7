package unnamed;

import android.content.Context;
import android.net.Uri;

import com.quanorix.ems2.core.EmsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes settings files off the main thread. A request with id 10 reads the file its
 * settings file names (a Uri or a path) into the payload; one with id 11 writes the payload to
 * the settings file's full path. The request is reported with event 0, its value true when the
 * file was read or written.
 */
@LogLevel(level = 64)
public class SettingsTransferTask extends BillingCallbacks {
	static final int READ = 10;
	static final int WRITE = 11;

	@Override
	public void onMessage(Object message) {
		RequestResult request = (RequestResult) message;
		SettingsFile file = request.getResultData();
		boolean done = false;
		try {
			if (request.getId() == READ) {
				file.setPayload(read(file.getPayload()));
			} else {
				write(file.getFullPath(), (String) file.getPayload());
			}
			done = true;
		} catch (IOException e) {
			Logger.log(16, SettingsTransferTask.class, new Object[]{e});
		}
		request.setValue(Boolean.valueOf(done));
		complete(request);
	}

	private static String read(Object source) throws IOException {
		InputStream in;
		if (source instanceof Uri) {
			Context context = ServiceLocator2.getContext(EmsApplication.class);
			in = context.getContentResolver().openInputStream((Uri) source);
			if (in == null) {
				throw new IOException(source.toString());
			}
		} else {
			in = new FileInputStream(String.valueOf(source));
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static void write(String path, String text) throws IOException {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException(path);
		}
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}

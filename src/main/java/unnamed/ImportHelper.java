package unnamed;

import android.net.Uri;

/**
 * Starts an import of the file behind a link: the importers listen for the event on the RDM
 * dispatcher.
 */
public class ImportHelper {

	private ImportHelper() {
	}

	public static void start(RdmEventType type, Uri uri) {
		ServiceLocator2.get(RdmDispatcher.class).dispatchEvent(new RdmEvent(type, uri));
	}
}

package unnamed;

import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * Imports settings from a settings file that a link opens, and exports them to a file in the
 * export directory. The page or activity that sent UI_CHANNEL_INIT hears SETTINGS_IMPORT_RESULT,
 * and SETTINGS_EXPORT_RESULT with the written file's path (null when nothing was written).
 */
public class SettingsFileImporter extends SettingsTransferPage {
	private static final String EXPORT_FILE_NAME = "settings.xml";

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.STANDARD_IMPORT_EXPORT_MODULE;
	}

	@Override
	protected void notifyListeners() {
		forwardReply(new ReplyMessage(ReplyCmdCode.SETTINGS_IMPORT_RESULT));
	}

	@Override
	protected void onExportResult(ReplyMessage reply) {
		String directory = ExportPaths.getExportPath();
		if (reply.getData() == null || directory == null) {
			forwardReply(new ReplyMessage(ReplyCmdCode.SETTINGS_EXPORT_RESULT));
			return;
		}
		SettingsFile file = getSettingsFile();
		file.setDirectory(directory);
		file.setBaseName(EXPORT_FILE_NAME);
		file.setPayload(reply.getData());
		sendTransferRequest(new RequestResult(SettingsTransferTask.WRITE, file));
	}

	@Override
	protected void onTransferResult(RequestResult result) {
		boolean done = Boolean.TRUE.equals(result.getValue());
		if (result.getId() == SettingsTransferTask.READ) {
			if (done) {
				requestImport();
			} else {
				forwardReply(new ReplyMessage(ReplyCmdCode.SETTINGS_IMPORT_RESULT));
			}
		} else {
			forwardReply(new ReplyMessage(ReplyCmdCode.SETTINGS_EXPORT_RESULT,
					done ? result.getResultData().getFullPath() : null));
		}
	}

	@Override
	protected void onTransferProgress(Integer progress) {
		// file transfers here are short and report no progress
	}
}

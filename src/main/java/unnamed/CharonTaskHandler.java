package unnamed;

import com.quanorix.ems2.nativeapi.common.CharonModule;

import java.util.List;

/**
 * Worker of the statistics sender: runs each ModuleMessage on the engine and reports it back as
 * handled (event 0).
 */
public class CharonTaskHandler extends BillingCallbacks {

    @Override
    @SuppressWarnings("unchecked")
    protected boolean process(Object message) {
        ModuleMessage moduleMessage = (ModuleMessage) message;
        switch (moduleMessage.getCommand()) {
            case LOAD_MODULE:
                CharonModule.enable();
                break;
            case UNLOAD_MODULE:
                CharonModule.disable();
                break;
            case SEND_FILES:
                CharonModule.sendFiles();
                break;
            case ADD_FILE:
                addFile((ReportFile) moduleMessage.getPayload(), false);
                break;
            case ADD_AND_DELETE_ORIGINAL_FILES:
                for (ReportFile file : (List<ReportFile>) moduleMessage.getPayload()) {
                    addFile(file, true);
                }
                break;
        }
        return true;
    }

    /**
     * The original is deleted only once the engine has taken its copy.
     */
    private void addFile(ReportFile file, boolean deleteOriginal) {
        if (file == null || !file.exists()) {
            return;
        }
        if (CharonModule.addStatisticsRecord(file)) {
            if (deleteOriginal) {
                file.delete();
            }
        } else {
            Logger.log(8, CharonTaskHandler.class, "addFile()", file.getPath());
        }
    }
}

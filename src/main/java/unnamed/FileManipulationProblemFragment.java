/*
 * Shows an error dialog for failed removal, quarantine or restore of a file or app.
 * createArguments packs a problem type and file name into settings. restoreState reads them back
 * and chooses the message, and saveState writes them again so the dialog survives recreation. The
 * message is set only from restoreState, after the base class has restored its own state.
 */
package unnamed;

import com.quanorix.ems2.R;

@TrackedPage(name = "FileManipulationProblemDialog")
public class FileManipulationProblemFragment extends MessageDialog {

    private FileManipulationProblem errorType;
    private String fileName;

    @Override
    public void bindView(BasePage3 view) {
        super.bindView(view);
        // dialogView is used only after super.bindView has run; this dialog becomes its click
        // listener.
        dialogView.setOnFragmentClickLissener(this);
    }

    /**
     * Every case shares the common error title, and each problem type has its own string resource
     * formatted with fileName. A type with no case leaves the message untouched, and a null
     * errorType makes the enum switch throw NullPointerException.
     */
    private void showErrorMessage() {
        dialogView.setTitle(R.string.common_error);
        switch (errorType) {
            case APPLICATION_CANT_BE_REMOVED:
                dialogView.setMessage(R.string.unremovable_app_description, fileName);
                break;
            case REMOVAL_FAILED_NOT_ENOUGH_PERMISSIONS:
                dialogView.setMessage(R.string.remove_file_failed_not_enough_rights_description, fileName);
                break;
            case REMOVAL_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogView.setMessage(R.string.remove_file_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogView.setMessage(R.string.quarantine_file_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_FULL_QUARANTINE:
                dialogView.setMessage(R.string.quarantine_file_failed_full_quarantine_description, fileName);
                break;
            case QUARANTINE_FILE_FAILED_UNKNOWN_REASON:
                dialogView.setMessage(R.string.quarantine_file_failed_unknown_reason_description, fileName);
                break;
            case QUARANTINE_BACKUP_APPLICATION_FAILED_FULL_QUARANTINE:
                dialogView.setMessage(R.string.quarantine_app_failed_full_quarantine_description, fileName);
                break;
            case QUARANTINE_BACKUP_APPLICATION_FAILED_UNKNOWN_REASON:
                dialogView.setMessage(R.string.quarantine_app_failed_unknown_reason_description, fileName);
                break;
            case RESTORATION_FAILED_FILE_ON_EXTERNAL_STORAGE_KIT_KAT:
                dialogView.setMessage(R.string.quarantine_restore_failed_external_storage_on_kit_kat_description, fileName);
                break;
            case RESTORATION_FAILED_FILE_WITH_SAME_NAME_ALREADY_EXISTS:
                dialogView.setMessage(R.string.quarantine_restore_failed_same_file_exists_description, fileName);
                break;
            case RESTORATION_FAILED_NOT_ENOUGH_MEMORY:
                dialogView.setMessage(R.string.quarantine_restore_failed_full_memory_description, fileName);
                break;
            case RESTORATION_FAILED_EXTERNAL_MEMORY_NOT_MOUNTED:
                dialogView.setMessage(R.string.quarantine_restore_failed_memory_not_mounted_description, fileName);
                break;
            case RESTORATION_FAILED_UNKNOWN_REASON:
                dialogView.setMessage(R.string.quarantine_restore_failed_unknown_reason_description, fileName);
                break;
        }
    }

    @Override
    public void restoreState(SettingsReader<SettingKey2> reader) {
        // These keys must match the ones in createArguments and saveState, or the type and name
        // come back unset.
        errorType = reader.getEnum(SettingKey2.FILE_MANIPULATION_PROBLEM,
                FileManipulationProblem.class);
        fileName = reader.getString(SettingKey2.FILE_NAME);

        // showErrorMessage runs last, once both fields and the base state are restored.
        super.restoreState(reader);
        showErrorMessage();
    }

    @Override
    public void saveState(SettingsWriter<SettingKey2> writer) {
        // Writes the same two keys that restoreState reads, so a recreated dialog shows the same
        // message.
        writer.putEnum(SettingKey2.FILE_MANIPULATION_PROBLEM, errorType);
        writer.putString(SettingKey2.FILE_NAME, fileName);
        super.saveState(writer);
    }

    /**
     * Builds the arguments for a new dialog; for example, QUARANTINE_FILE_FAILED_FULL_QUARANTINE
     * with "a.apk" yields the full-quarantine message naming a.apk.
     */
    public static SettingsWriter<SettingKey2> createArguments(FileManipulationProblem errorType, String fileName) {
        SettingsWriter<SettingKey2> writer = new SettingsWriter<SettingKey2>();
        writer.putEnum(SettingKey2.FILE_MANIPULATION_PROBLEM, errorType);
        writer.putString(SettingKey2.FILE_NAME, fileName);
        return writer;
    }
}

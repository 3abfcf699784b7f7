package unnamed;

import com.quanorix.ems2.R;

/**
 * Tells the user that the on-access scanner found a threat; shows its name and path.
 */
public class ThreatDialog extends MessageDialog {

    private String name;
    private String path;

    @Override
    public void restoreState(SettingsReader<SettingKey2> reader) {
        name = reader.getString(SettingKey2.FOUND_THREAT_NAME);
        path = reader.getString(SettingKey2.FOUND_THREAT_PATH);
        super.restoreState(reader);
        dialogView.setTitle(R.string.dialog_threat_found_title);
        dialogView.setMessage(R.string.dialog_threat_found_message, path != null ? name + "\n" + path : name);
    }

    @Override
    public void saveState(SettingsWriter<SettingKey2> writer) {
        writer.putString(SettingKey2.FOUND_THREAT_NAME, name);
        writer.putString(SettingKey2.FOUND_THREAT_PATH, path);
        super.saveState(writer);
    }

    public static SettingsWriter<SettingKey2> createArguments(Threat threat) {
        SettingsWriter<SettingKey2> writer = new SettingsWriter<SettingKey2>();
        writer.putString(SettingKey2.FOUND_THREAT_NAME, threat.getName());
        writer.putString(SettingKey2.FOUND_THREAT_PATH, threat.getPath());
        return writer;
    }
}

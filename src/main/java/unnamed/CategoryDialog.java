package unnamed;

import com.quanorix.ems2.R;

/**
 * Tells the user that a website was blocked, with the URL and why its category is dangerous.
 */
public class CategoryDialog extends MessageDialog {

    private ThreatCategory category;
    private String url;

    private void showCategory() {
        if (category == ThreatCategory.SCAM) {
            dialogView.setTitle(R.string.antiphishing_type_scam);
        } else {
            dialogView.setTitle(R.string.antiphishing_the_website_is_blocked);
        }
        int message = R.string.dialog_blocked_website;
        if (category == ThreatCategory.PHISHING) {
            message = R.string.dialog_blocked_phishing;
        } else if (category == ThreatCategory.MALWARE) {
            message = R.string.dialog_blocked_malware;
        } else if (category == ThreatCategory.SCAM) {
            message = R.string.dialog_blocked_scam;
        }
        dialogView.setMessage(message, url != null ? url : "");
    }

    @Override
    public void restoreState(SettingsReader<SettingKey2> reader) {
        category = reader.getEnum(SettingKey2.ANTIPHISHING_CATEGORY, ThreatCategory.class);
        url = reader.getString(SettingKey2.URL_BLOCKED);
        super.restoreState(reader);
        showCategory();
    }

    @Override
    public void saveState(SettingsWriter<SettingKey2> writer) {
        writer.putEnum(SettingKey2.ANTIPHISHING_CATEGORY, category);
        writer.putString(SettingKey2.URL_BLOCKED, url);
        super.saveState(writer);
    }

    public static SettingsWriter<SettingKey2> createArguments(ThreatCategory category, String url) {
        SettingsWriter<SettingKey2> writer = new SettingsWriter<SettingKey2>();
        writer.putEnum(SettingKey2.ANTIPHISHING_CATEGORY, category);
        writer.putString(SettingKey2.URL_BLOCKED, url);
        return writer;
    }
}

package unnamed;

/**
 * Whether a reset of the security password may be asked of customer care.
 */
public class PasswordResetGate {

    /**
     * Only a set password can be reset, and the answer needs a customer care email to go to.
     */
    public static boolean isAllowed() {
        return PasswordSettings.hasPassword()
                && !TextUtils2.isEmpty(SettingsAccessor.getSetting(SettingKey.CUSTOMER_CARE_EMAIL));
    }
}

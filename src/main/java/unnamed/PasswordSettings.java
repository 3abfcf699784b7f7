package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Façade for password-related settings
 */
public final class PasswordSettings {

	/**
	 * Calculate the hash of the given password.
	 */
	public static String hashPassword(String password) {
		return CryptoUtils.sha1Base64(password);
	}

	/**
	 * Return true if the given password matches the one stored in application
	 * settings. This will hash the password given as a parameter.
	 */
	public static boolean matchesPassword(String password) {
		return matchesPasswordWithFlag(password, false);
	}

	/**
	 * Return true if the given password (either in hashed/in cleartext format)
	 * matches the one stored in application settings.
	 */
	public static boolean matchesPasswordWithFlag(String password, boolean alreadyHashed) {
		boolean passwordStored = hasPassword();

		if (passwordStored) {
			migrateHashedPasswords();
			password = alreadyHashed ? password : hashPassword(password);
			return password.equals(SettingsAccessor.getSetting(SettingKey.PASSWORD));
		} else {
			return true; // no password stored => allow access by default
		}
	}

	/**
	 * Save a new password to application settings.
	 */
	public static void savePassword(String password, String hint, boolean alreadyHashed) {
		migrateHashedPasswords();
		String hashedPassword = alreadyHashed ? password : hashPassword(password);
		SettingsAccessor.setSetting(SettingKey.PASSWORD, hashedPassword);
		SettingsAccessor.setSetting(SettingKey.PASSWORD_HINT, hint);
	}

	/**
	 * Clear the stored password and its hint.
	 */
	public static void clearPassword() {
		String emptyPassword = "";
		SettingsAccessor.setSetting(SettingKey.PASSWORD, emptyPassword);
		SettingsAccessor.setSetting(SettingKey.PASSWORD_HINT, emptyPassword);
	}

	/**
	 * Return true if password is configured
	 */
	public static boolean hasPassword() {
		String password = SettingsAccessor.getSetting(SettingKey.PASSWORD);
		return !TextUtils2.isEmpty(password);
	}

	/**
	 * return true if password hint is configured
	 */
	public static boolean hasPasswordHint() {
		String passwordHint = SettingsAccessor.getSetting(SettingKey.PASSWORD_HINT);
		return !TextUtils2.isEmpty(passwordHint);
	}

	/**
	 * Return true if the given password matches the one stored in application
	 * settings. This will hash the password given as a parameter.
	 */
	public static boolean matchesSecondaryPassword(String password) {
		return matchesSecondaryPasswordWithFlag(password, false);
	}

	/**
	 * Return true if the given unlock password (either in hashed/in cleartext
	 * format) matches the one stored in application settings.
	 */
	public static boolean matchesSecondaryPasswordWithFlag(String password, boolean alreadyHashed) {
		boolean passwordStored = hasSecondaryPassword();

		if (passwordStored) {
			migrateHashedPasswords();
			password = alreadyHashed ? password : hashPassword(password);
			return password.equals(SettingsAccessor.getSetting(SettingKey.SECONDARY_PASSWORD));
		} else {
			return true; // no password stored => allow access by default
		}
	}

	/**
	 * Save a new unlock password to application settings.
	 */
	public static void saveSecondaryPassword(String password, boolean alreadyHashed) {
		migrateHashedPasswords();
		password = alreadyHashed ? password : hashPassword(password);
		SettingsAccessor.setSetting(SettingKey.SECONDARY_PASSWORD, password);
	}

	/**
	 * Return true if unlock password is configured
	 */
	public static boolean hasSecondaryPassword() {
		String password = SettingsAccessor.getSetting(SettingKey.SECONDARY_PASSWORD);
		return !TextUtils2.isEmpty(password);
	}

	/**
	 * Migrate password and locked screen password. This needs to be called
	 * before reading the values. These methods should be called before reading
	 * / writing a new password.
	 */
	static void migrateHashedPasswords() {
	    Boolean alreadyChanged = SettingsAccessor.getSetting(SettingKey.PASSWORDS_MIGRATED);

	    if (!alreadyChanged) {
			// change password hash
	        if (hasPassword()) {
	            String password = SettingsAccessor.getSetting(SettingKey.PASSWORD);
	            password = hashPassword(password);
	            SettingsAccessor.setSetting(SettingKey.PASSWORD, password);
	        }

	        // change unlock (secondary) password hash
	        if (hasSecondaryPassword()) {
	            String unlockPassword = SettingsAccessor.getSetting(SettingKey.SECONDARY_PASSWORD);
	            unlockPassword = hashPassword(unlockPassword);
	            SettingsAccessor.setSetting(SettingKey.SECONDARY_PASSWORD, unlockPassword);
	        }

	        // set flag to true
	        SettingsAccessor.setSetting(SettingKey.PASSWORDS_MIGRATED, true);
	    }
	}

	/**
	 * Return true if the hash of the given password equals the value stored
	 * under the given setting.
	 */
	public static boolean matchesSetting(SettingKey<String> key, String password) {
		password = hashPassword(password);
		String hashedSetting = SettingsAccessor.getSetting(key);
		return password.equals(hashedSetting);
	}
	
	public static boolean isAuthorizationRequired(AccessLevel action, ProtectionScope scope) {
		if (!AccessLevel.EVERYONE.equals(action)) {
			return (Boolean) CommandDispatcher.sendCommand(ModuleAddress.PASSWORD_PROTECTION,
					CmdCode.IS_AUTHORIZATION_REQUIRED,
					new PasswordProtectionModule.AuthorizationRequest(action, scope)).getResult();
		}
	    return false;
	}

	public static boolean isAuthorizationRequiredForSession(AccessLevel action) {
		return isAuthorizationRequired(action, ProtectionScope.SESSION);
	}
}

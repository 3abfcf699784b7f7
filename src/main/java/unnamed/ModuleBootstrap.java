package unnamed;

/**
 * Brings the stored state that the protection modules read up to date before they start: the
 * stored passwords are moved to their hashed form.
 */
public class ModuleBootstrap {

	public static void initialize() {
		PasswordSettings.migrateHashedPasswords();
	}
}

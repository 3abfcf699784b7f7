package unnamed;

/**
 * CONFIGURATION_SETTING keys are the user's configuration, the ones exported and imported;
 * STATE keys hold the program's own state.
 */
public enum SettingCategory {
	CONFIGURATION_SETTING,
	STATE
}

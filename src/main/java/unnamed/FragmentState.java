package unnamed;

/**
 * Keys of the state a page's view saves and restores (BasePage3.onSaveState/onRestoreState).
 */
public enum FragmentState {
	FRAGMENT_STATE_RESTORED,
	ACTIVATION_EMAIL,
	ACTIVATION_KEY,
	ALLOW_REMOTE_RESET,
	PERSONE_NAME,
	PERSONE_NUMBERS,
	SHOW_WIZARD_ADD_BUTTONS,
	SIM_IMSI,
	SIM_NAME
}

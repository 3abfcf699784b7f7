package unnamed;

/**
 * State of a module as shown on its tile and page.
 */
public enum ModuleState {
	DEFAULT,
	DISABLED,
	TURNED_OFF,
	MAXIMUM_PROTECTION,
	ATTENTION_REQUIRED,
	BACKGROUND_PROGRESS,
	BACKGROUND_PROGRESS_ATTENTION_REQUIRED,
	FORCED_PAUSE,
	BUY;

	public boolean isOk() {
		return this == DEFAULT || this == MAXIMUM_PROTECTION || this == BACKGROUND_PROGRESS;
	}
}

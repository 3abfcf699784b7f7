package unnamed;

public enum SettingChangeType {
	NONE, //the operation doesn't change any setting (read, isSet, access rights)
	SET, //setting is rewritten with new value
	LIST_ADDED, //an item is added into setting list
	/**
	 * An item is removed from a setting list; used for remove-at-index commands.
	 */
	LIST_REMOVED;
}

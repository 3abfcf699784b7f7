package unnamed;

/**
 * Checks a value before it is written: 0 accepts it, any other result refuses it.
 */
public interface SettingValidator {
	int validate(Object value);
}

package unnamed;

/**
 * Told when a form becomes complete or incomplete.
 */
public interface EnabledStateListener
{
	void onChanged(boolean isEnabled);
}

package unnamed;

/**
 * A step of the engine start-up that can fail; the steps run in turn on the virus database
 * registry.
 */
public interface StartupStep {
	/**
	 * @return false if the step failed
	 */
	boolean init();
}

package unnamed;

/**
 * A step of the start-up that registers services, modules and handlers.
 */
public interface Initializer {
	void init();
}

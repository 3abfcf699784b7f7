package unnamed;

/**
 * Setup of a nested flow: the node it starts at.
 */
public class ItemConfig {

	private final Controller start;

	public ItemConfig(Controller start) {
		this.start = start;
	}

	public Controller getStart() {
		return start;
	}
}

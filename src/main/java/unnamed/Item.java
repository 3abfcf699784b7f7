package unnamed;

/**
 * An entry of an item list: a node the list may run.
 */
public class Item {

	private final Controller controller;

	public Item(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}
}

/*
 * A controller that holds an ordered list of items and an optional configuration. When entered, it
 * opens a sub-flow at the configured start if there is one, and otherwise sends its key to the
 * host.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends Controller {

	private List<Item> items;
	private PageCommand key = PageCommand.DEFAULT;
	private ItemConfig config;

	public ItemList() {
	}

	public ItemList(ItemConfig config) {
		this.config = config;
	}

	public ItemConfig getConfig() {
		return config;
	}

	public PageCommand getKey() {
		return key;
	}

	public void addItem(Item item) {

		// The list is created lazily, so getItems returns null until the first addItem call.
		if (items == null)
			items = new ArrayList<>();
		items.add(item);
	}

	public List<Item> getItems() {
		return items;
	}

	@Override
	void enter(FlowHost host) {
		if (config != null && config.getStart() != null)
			host.enterSubFlow(this, config.getStart());
		else
			host.onCommand(key);
	}
}

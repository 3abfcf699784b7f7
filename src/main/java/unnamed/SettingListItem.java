package unnamed;

/**
 * An item of a list setting. Its index is its position in the stored list, set when the list is
 * read; list updates and removals find the stored item by it.
 */
public abstract class SettingListItem implements ConfigItem {
	private int index = -1;

	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}
}

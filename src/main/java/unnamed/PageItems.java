package unnamed;

/**
 * The items of a module page.
 */
public interface PageItems<T> {
	/**
	 * @return the item shown in the view with this id, or null
	 */
	PageItem<T> getItem(int id);

	Iterable<PageItem<T>> getAll();
}

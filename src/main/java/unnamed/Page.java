package unnamed;

/**
 * A page controller: the host calls onDetach when it leaves the page.
 */
public interface Page
{
	void onDetach();
}

package unnamed;

/**
 * Styles of the page header and the receiver of its actions.
 */
public class ViewStyles
{
	public enum ButtonStyle
	{
		STANDARD
	}

	public interface ActionListener
	{
		/**
		 * @param actionCode the ActionButton code of the header action that was used
		 */
		void onAction(int actionCode);
	}
}

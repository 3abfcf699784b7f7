package unnamed;

/**
 * The host of a flow's pages, which carries out the commands they give.
 */
public interface FriendDataSource {
	void handleCommand(PageCommand command);

	/**
	 * @return the data the flow's pages share
	 */
	Object getDataSource();

	/**
	 * @return the header that shows the flow as busy
	 */
	PageTitle getProgressHost();

	/**
	 * @return the listener that enables the flow's forward button while a page's input is valid
	 */
	EnabledStateListener getActionBar();

	/**
	 * @return the answer a yes/no page starts from while nothing is stored for it
	 */
	boolean getDefaultValue();
}

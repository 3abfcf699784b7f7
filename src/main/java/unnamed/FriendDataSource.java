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
}

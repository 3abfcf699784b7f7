package unnamed;

/**
 * A page that takes part in a flow: it is asked before a command is carried out and gives its
 * own commands to the host set as its listener.
 */
public interface DataSourceAware {
	/**
	 * @return true when the command may be carried out
	 */
	boolean onPageCommand(PageCommand command);

	void setListener(FriendDataSource listener);
}

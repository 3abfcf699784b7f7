package unnamed;

/**
 * A step of work a flow node runs when it is entered.
 */
public interface Action {
	void execute();
}

package unnamed;

/**
 * Where a flow goes when a node gives a command.
 */
public abstract class Transition {

	/**
	 * @param command the command that led here
	 * @return false when the transition does not apply and the flow stays where it is
	 */
	abstract boolean apply(FlowHost host, PageCommand command);
}

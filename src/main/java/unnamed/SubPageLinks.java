package unnamed;

public class SubPageLinks {

	/**
	 * The command on the page opens the sub-page; leaving the sub-page returns to the page.
	 */
	public static void attach(FlowHost host, PageCommand command, Controller page, Controller subPage) {
		page.setOnCommand(command, Transitions.toNode(subPage));
		subPage.setOnCancel(host.getNextStep());
		subPage.setOnFinish(host.getNextStep());
	}
}

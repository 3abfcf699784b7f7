package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a flow: what runs when it is entered and where each command given there leads.
 */
public class Controller {

	private Transition onFinish;
	private Transition onCancel;
	private Transition onResume;
	private Transition onDecline;
	private final Map<PageCommand, Transition> onCommand = new HashMap<>();
	private final List<Action> actions = new ArrayList<>();
	private Condition showCondition;
	private Condition skipCondition;
	private int mode;

	public void setOnFinish(Transition transition) {
		onFinish = transition;
	}

	public void setOnCancel(Transition transition) {
		onCancel = transition;
	}

	public void setOnResume(Transition transition) {
		onResume = transition;
	}

	public void setOnDecline(Transition transition) {
		onDecline = transition;
	}

	public void setOnCommand(PageCommand command, Transition transition) {
		onCommand.put(command, transition);
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	public void setShowCondition(Condition condition) {
		showCondition = condition;
	}

	public void setSkipCondition(Condition condition) {
		skipCondition = condition;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	boolean isSkipped() {
		return (showCondition != null && !showCondition.isMet()) || (skipCondition != null && skipCondition.isMet());
	}

	void runActions(FlowHost host) {
		for (Action action : actions) {
			if (action instanceof FlowHost.Aware)
				((FlowHost.Aware) action).setHost(host);
			action.execute();
		}
	}

	Transition getOnResume() {
		return onResume;
	}

	/**
	 * @return where the command leads from here, or null when this node has no way for it
	 */
	Transition getTransition(PageCommand command) {
		Transition transition = onCommand.get(command);
		if (transition != null)
			return transition;
		if (command == PageCommand.NEXT || command == PageCommand.FINISH || command == PageCommand.DEFAULT)
			return onFinish;
		if (command == PageCommand.CANCEL)
			return onCancel;
		if (command == PageCommand.SKIP)
			return onDecline;
		return null;
	}

	/**
	 * Called once the node is current and its actions have run.
	 */
	void enter(FlowHost host) {
		host.onCommand(PageCommand.DEFAULT);
	}

	/**
	 * @return true when the command may be carried out
	 */
	public boolean onPageCommand(Key key, PageCommand command) {
		return true;
	}

	public void restoreState(Key key, byte[] state) {
	}

	public void reloadState(Key key, byte[] state) {
		restoreState(key, state);
	}

	public byte[] saveState(Key key) {
		return null;
	}
}

package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Runs a flow of nodes: keeps the current node, the nodes visited before it and the nested
 * flows entered, and leads each command along the current node's transitions.
 */
public class FlowHost {

	public interface Listener {
		void onActionFinished(PageCommand command);
	}

	/**
	 * An action that works on the flow running it; it is given the flow before it runs.
	 */
	public interface Aware {
		void setHost(FlowHost host);
	}

	private static final class Frame {
		final ItemList node;
		final Deque<Controller> history;

		Frame(ItemList node, Deque<Controller> history) {
			this.node = node;
			this.history = history;
		}
	}

	private final Listener listener;
	private final Key key;
	private Transition start;
	private Controller current;
	private boolean currentSkipped;
	private boolean passCurrent;
	private Deque<Controller> history = new ArrayDeque<>();
	private final Deque<Frame> frames = new ArrayDeque<>();

	public FlowHost(Listener listener, Key key) {
		this.listener = listener;
		this.key = key;
	}

	public Key getKey() {
		return key;
	}

	public void setStart(Transition start) {
		this.start = start;
	}

	/**
	 * @return a transition back to the node visited before, which leaves the flow with CANCEL
	 *         when there is none
	 */
	public Transition getNextStep() {
		return Transitions.back();
	}

	public Controller getCurrent() {
		return current;
	}

	public void start() {
		current = null;
		history.clear();
		frames.clear();
		start.apply(this, PageCommand.DEFAULT);
	}

	/**
	 * Gives the current node the transition it has for resuming, if any.
	 */
	public void resume() {
		if (current != null && current.getOnResume() != null)
			current.getOnResume().apply(this, PageCommand.DEFAULT);
	}

	public void onCommand(PageCommand command) {
		if (current == null || !current.onPageCommand(key, command))
			return;
		Transition transition = current.getTransition(command);
		if (transition != null)
			transition.apply(this, command);
	}

	void moveTo(Controller node) {
		if (current != null && !currentSkipped)
			history.push(current);
		show(node);
	}

	void back() {
		if (history.isEmpty()) {
			end(PageCommand.CANCEL);
			return;
		}
		show(history.pop());
	}

	void end(PageCommand command) {
		if (!frames.isEmpty()) {
			Frame frame = frames.pop();
			history = frame.history;
			current = frame.node;
			currentSkipped = false;
			Transition transition = frame.node.getTransition(command);
			if (transition != null)
				transition.apply(this, command);
			return;
		}
		current = null;
		listener.onActionFinished(command);
	}

	void enterSubFlow(ItemList node, Controller first) {
		frames.push(new Frame(node, history));
		history = new ArrayDeque<>();
		current = null;
		show(first);
	}

	void resetHistory() {
		history.clear();
	}

	void passCurrent() {
		passCurrent = true;
	}

	private void show(Controller node) {
		current = node;
		passCurrent = false;
		currentSkipped = node.isSkipped();
		if (!currentSkipped) {
			node.runActions(this);
			currentSkipped = passCurrent;
		}
		if (currentSkipped) {
			Transition transition = node.getTransition(PageCommand.NEXT);
			if (transition != null)
				transition.apply(this, PageCommand.NEXT);
			return;
		}
		node.enter(this);
	}
}

package unnamed;

public class Transitions {

	/**
	 * Ends the flow with the given command.
	 */
	public static Transition onCommand(final PageCommand command) {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				host.end(command);
				return true;
			}
		};
	}

	public static Transition toNode(final Controller node) {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				host.moveTo(node);
				return true;
			}
		};
	}

	/**
	 * Ends the flow with the command that led here.
	 */
	public static Transition end() {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				host.end(given);
				return true;
			}
		};
	}

	/**
	 * Goes to the node only while the condition holds.
	 */
	public static Transition conditional(final Condition condition, final Controller node) {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				if (!condition.isMet())
					return false;
				host.moveTo(node);
				return true;
			}
		};
	}

	/**
	 * Takes the first transition, or the second when the first does not apply.
	 */
	public static Transition either(final Transition first, final Transition second) {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				return first.apply(host, given) || second.apply(host, given);
			}
		};
	}

	static Transition back() {
		return new Transition() {
			@Override
			boolean apply(FlowHost host, PageCommand given) {
				host.back();
				return true;
			}
		};
	}
}

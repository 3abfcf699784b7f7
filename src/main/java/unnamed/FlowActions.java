package unnamed;

import java.util.Iterator;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

public class FlowActions {

	/**
	 * Key under which provide stores its value.
	 */
	public static final Key.Name PROVIDED = new Key.Name("provided");

	/**
	 * An action that works on the flow running it.
	 */
	abstract static class HostAction implements Action, FlowHost.Aware {
		FlowHost host;

		@Override
		public void setHost(FlowHost host) {
			this.host = host;
		}
	}

	static class Sequence extends ActionList implements FlowHost.Aware {
		Sequence(Action... actions) {
			for (Action action : actions)
				add(action);
		}

		@Override
		public void setHost(FlowHost host) {
			Iterator<Action> it = iterator();
			while (it.hasNext()) {
				Action action = it.next();
				if (action instanceof FlowHost.Aware)
					((FlowHost.Aware) action).setHost(host);
			}
		}
	}

	/**
	 * Forgets the steps taken so far, so going back leaves the flow.
	 */
	public static Action resetFlow() {
		return new HostAction() {
			@Override
			public void execute() {
				host.resetHistory();
			}
		};
	}

	/**
	 * Passes over the node when the module is not in the given state.
	 */
	public static Action checkModuleState(final ModuleAddress address, final CmdCode code, final ModuleState state) {
		return new HostAction() {
			@Override
			public void execute() {
				CommandMessage reply = CommandDispatcher.sendCommand(address, code);
				if (reply == null || reply.getResult() != state)
					host.passCurrent();
			}
		};
	}

	public static Action sequence(Action... actions) {
		return new Sequence(actions);
	}

	public static <T> Action setSetting(final SettingKey<T> key, final T value) {
		return new Action() {
			@Override
			public void execute() {
				SettingsAccessor.setSetting(key, value);
			}
		};
	}

	/**
	 * Stores the provider's value in the flow's state under PROVIDED.
	 */
	public static <T> Action provide(final Provider<T> provider) {
		return new HostAction() {
			@Override
			public void execute() {
				host.getKey().put(PROVIDED, provider.get(host.getKey()));
			}
		};
	}
}

package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * Static front end of the command bus: builds a command and hands it to the registered
 * CommandDispatcher2, which returns it with its result set.
 */
public class CommandDispatcher {

	public static CommandMessage sendCommand(ModuleAddress address, CmdCode code) {
		return sendCommand(address, code, null);
	}

	public static CommandMessage sendCommand(ModuleAddress address, CmdCode code, Object data) {
		return ServiceLocator2.get(CommandDispatcher2.class).onCommand(null, new CommandMessage(address, code, data));
	}

	/**
	 * Sends a command built by the caller, such as a SettingsCommand.
	 */
	public static CommandMessage sendCommand(CommandMessage command) {
		return ServiceLocator2.get(CommandDispatcher2.class).onCommand(null, command);
	}

	public static CommandMessage sendCommandWithData(ModuleAddress address, CmdCode code, Object data) {
		return sendCommand(address, code, data);
	}

	/**
	 * Queues the command on the main thread instead of running it at once.
	 */
	public static void post(final ModuleAddress address, final CmdCode code, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sendCommand(address, code, data);
			}
		});
	}

	/**
	 * Hands a remote management command raised on the device to its handler; the response goes
	 * to the callback.
	 */
	public static void sendCommand(RdmResponseCallback callback, RdmDomain domain, RdmCmdCode code) {
		ServiceLocator2.get(RdmDispatcher.class).sendCommand(callback, new RdmCommand(domain, code));
	}

	public static void dispatchEvent(RdmEventType type) {
		dispatchEvent(type, null);
	}

	/**
	 * Passes the event to the remote management event listeners of its type.
	 */
	public static void dispatchEvent(RdmEventType type, Object data) {
		ServiceLocator2.get(RdmDispatcher.class).dispatchEvent(new RdmEvent(type, data));
	}
}

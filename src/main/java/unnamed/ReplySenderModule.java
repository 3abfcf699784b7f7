package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.RemoteChannel;
import com.quanorix.ems2.common.RemoteCmdCode;
import com.quanorix.ems2.common.RemoteModuleAddress;
import com.quanorix.ems2.common.RemoteReplyCmdCode;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.remote.RemoteChannelFactory;

import java.util.EnumMap;
import java.util.Map;

/**
 * Serves the remote channel: a remote command runs on the bus as the CmdCode paired with it by
 * {@link RemoteCommand}, at the module named like the remote address, and its result is sent back
 * as the reply to that command.
 */
@LogLevel(level = 64)
public class ReplySenderModule implements ModuleHandler, RemoteChannel.ServerListener {
	private static Map<RemoteCmdCode, CmdCode> localCodes;
	private RemoteChannel channel;

	@Override
	public ModuleAddress getAddress() {
		return ModuleAddress.REMOTE_CHANNEL;
	}

	@Override
	public void handleCommand(ModuleChannel session, CommandMessage command) {
		if (command.getCode() == CmdCode.BROADCAST_ALL_PIPELINE_MODULES_INIT && channel == null) {
			channel = RemoteChannelFactory.createChannel(ServiceLocator2.getContext(EmsApplication.class), this, null);
		}
	}

	@Override
	public void onCommand(RemoteChannel remoteChannel, RemoteModuleAddress address, RemoteCmdCode code, Object data) {
		CmdCode localCode = getLocalCode(code);
		if (localCode == null) {
			Logger.log(16, ReplySenderModule.class, code);
			return;
		}
		CommandMessage result = CommandDispatcher.sendCommand(ModuleAddress.valueOf(address.name()), localCode, data);
		remoteChannel.sendReply(RemoteReplyCmdCode.forCommand(code), result.getResult());
	}

	@Override
	public void onClose() {
		channel = null;
	}

	/**
	 * @return the CmdCode that carries the remote code in its RemoteCommand annotation, or null
	 */
	static synchronized CmdCode getLocalCode(RemoteCmdCode code) {
		if (localCodes == null) {
			localCodes = new EnumMap<RemoteCmdCode, CmdCode>(RemoteCmdCode.class);
			for (CmdCode cmdCode : CmdCode.values()) {
				try {
					RemoteCommand remote = CmdCode.class.getField(cmdCode.name()).getAnnotation(RemoteCommand.class);
					if (remote != null) {
						localCodes.put(remote.code(), cmdCode);
					}
				} catch (NoSuchFieldException e) {
					Logger.log(16, ReplySenderModule.class, e);
				}
			}
		}
		return localCodes.get(code);
	}
}

package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;
import com.quanorix.ems2.nativeapi.ecp.ECPMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the commands the server holds for this seat; the payload is a List of RdmCommand, with
 * codes this device does not know as UNKNOWN.
 */
public class ActionRequest extends RdmRequest {

	public ActionRequest(RdmRequestCallback callback) {
		super(callback, 2);
	}

	@Override
	protected String buildPayload(ECPMessage.Section request) {
		request.addChild("action");
		return "action";
	}

	@Override
	protected void readPayload(ECPMessage.Section reply) {
		List<RdmCommand> commands = new LinkedList<RdmCommand>();
		for (ECPMessage.Section command : reply.getChildren("command")) {
			commands.add(new RdmCommand(command.getValue("id"), toDomain(command.getValue("domain")),
					toCode(command.getValue("code")), Long.valueOf(command.getLong("timeout", 0L)),
					command.getLong("retry", 0L) != 0L, CommandPayloads.read(command)));
		}
		setResult(new RdmRequestResult(commands));
	}

	private static RdmCmdCode toCode(String name) {
		try {
			return RdmCmdCode.valueOf(name);
		} catch (RuntimeException e) {
			return RdmCmdCode.UNKNOWN;
		}
	}

	private static RdmDomain toDomain(String name) {
		try {
			return RdmDomain.valueOf(name);
		} catch (RuntimeException e) {
			return RdmDomain.ANTITHEFT;
		}
	}
}

package unnamed;

import com.quanorix.ems2.core.rdm.RdmCmdCode;
import com.quanorix.ems2.core.rdm.RdmDomain;

/**
 * One remote management command, from the server or raised on the device, routed by RdmDispatcher
 * to the handler of its code. Only a retryable command has its response sent back to the server.
 */
public class RdmCommand {

	private final String id;
	private final RdmDomain domain;
	private final RdmCmdCode code;
	private final Long timeout;
	private final boolean retryable;
	private final Object payload;

	/**
	 * A command raised on the device; nothing is sent back for it.
	 */
	public RdmCommand(RdmDomain domain, RdmCmdCode code) {
		this(null, domain, code, Long.valueOf(0L), false, null);
	}

	public RdmCommand(String id, RdmDomain domain, RdmCmdCode code, Long timeout, boolean retryable, Object payload) {
		this.id = id;
		this.domain = domain;
		this.code = code;
		this.timeout = timeout;
		this.retryable = retryable;
		this.payload = payload;
	}

	public String getId() {
		return id;
	}

	public RdmDomain getDomain() {
		return domain;
	}

	public RdmCmdCode getCode() {
		return code;
	}

	/**
	 * @return how long the server waits for the response, in milliseconds
	 */
	public Long getTimeout() {
		return timeout;
	}

	public boolean isRetryable() {
		return retryable;
	}

	public Object getPayload() {
		return payload;
	}

	@Override
	public String toString() {
		return code + (id != null ? " #" + id : "");
	}
}

package unnamed;

import com.quanorix.ems2.common.ReplyCmdCode;

/**
 * Reply message consisting of a reply code and optional data.
 * Analogous to {@link CommandMessage}, just with reply codes.
 */
public class ReplyMessage {
	private ReplyCmdCode code;
	private Object data;
	
	public ReplyMessage(ReplyCmdCode code) {
		this(code, null);
	}
	
	/**
	 * Unlike CommandMessage, a null code is not rejected here; data may also be null.
	 */
	public ReplyMessage(ReplyCmdCode code, Object data) {
		this.code= code;
		this.data = data;
	}

	public ReplyCmdCode getCode() {
		return code;
	}
	
	public Object getData() {
		return data;
	}
}

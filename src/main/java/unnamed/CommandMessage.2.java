package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Command addressed to one module, with optional data; result stays null until setResult is
 * called.
 */
public class CommandMessage {
	private int attempts = 0;

	private CmdCode code;
	private ModuleAddress address;
	private Object data;
	private Object result;

	public CommandMessage(ModuleAddress address, CmdCode code) {
		this(address, code, null);
	}

	public CommandMessage(ModuleAddress address, CmdCode code, Object data) {
		// Address and code are required; data may be null.
		if((address == null) || (code==null))
			throw new IllegalArgumentException();
		
		this.code = code;
		this.address = address;
		this.data = data;
	}
	
	public CmdCode getCode() {
		return code;
	}

	public ModuleAddress getAddress() {
		return address;
	}	
	
	public Object getData() {
		return data;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}

	public Object getResult() {
		return result;
	}	
	
	public int getAttempts() {
		return attempts;
	}
	
	public void setAttempts(int attempts) {
		this.attempts = attempts;
	}
	
	@Override
	public String toString() {
		// Formats as address/code, for example SETTINGS/SETTINGS_READ.
		return String.format("%1$s/%2$s", address, code);
	}
}

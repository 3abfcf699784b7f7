package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;

/**
 * Command addressed to one module, with optional data; result stays null until setResult is
 * called. The log workers use it without an address, with the callback that takes their result.
 */
public class CommandMessage {
	private int attempts = 0;

	private CmdCode code;
	private ModuleAddress address;
	private Object data;
	private Object result;
	private LogController.Callback callback;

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

	public CommandMessage(CmdCode command, Object data, LogController.Callback callback) {
		this.code = command;
		this.data = data;
		this.callback = callback;
	}
	
	public CmdCode getCode() {
		return code;
	}

	public CmdCode getCommand() {
		return this.code;
	}

	public ModuleAddress getAddress() {
		return address;
	}	
	
	public Object getData() {
		return data;
	}

	public LogController.Callback getCallback() {
		return this.callback;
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
		// Formats as address/code, for example SETTINGS/SETTINGS_READ; a log worker item as [code].
		if (address == null) {
			return String.format("[%1$s]", new Object[]{this.code});
		}
		return String.format("%1$s/%2$s", address, code);
	}
}

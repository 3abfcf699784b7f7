package unnamed;

import com.quanorix.ems2.common.CmdCode;

public class CommandMessage {
    private Object result;
    private CmdCode command;
    private Object data;
    private CommandQueue.Callback callback;

    public CommandMessage(CmdCode command, Object data, CommandQueue.Callback callback) {
        this.command = command;
        this.data = data;
        this.callback = callback;
    }

    public CmdCode getCommand() {
        return this.command;
    }

    public Object getData() {
        return this.data;
    }

    public CommandQueue.Callback getCallback() {
        return this.callback;
    }

    public Object getResult() {
        return this.result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return String.format("[%1$s]", new Object[]{this.command});
    }
}

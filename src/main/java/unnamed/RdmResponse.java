package unnamed;

/**
 * Result of handling one CommandRequest. Status defaults to 0 and data to null, and each
 * constructor sets only one of them.
 */
public class RdmResponse {

    private int status = 0;
    private CommandRequest command;
    private Object data;

    public RdmResponse(CommandRequest command, int status) {
        this.command = command;
        this.status = status;
    }

    public RdmResponse(CommandRequest command, Object data) {
        this.command = command;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public CommandRequest getCommand() {
        return command;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return command.toString();
    }
}

package unnamed;

/**
 * Result of handling one RdmCommand. Status defaults to 0 and data to null, and each
 * constructor sets only one of them.
 */
public class RdmResponse {

    private int status = 0;
    private RdmCommand command;
    private Object data;

    public RdmResponse(RdmCommand command, int status) {
        this.command = command;
        this.status = status;
    }

    public RdmResponse(RdmCommand command, Object data) {
        this.command = command;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public RdmCommand getCommand() {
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

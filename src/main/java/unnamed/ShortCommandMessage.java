/*
 * Message with a short command code and an optional payload; the code-only constructor leaves the
 * payload null.
 */
package unnamed;

public class ShortCommandMessage {
    private short commandCode;
    private Object payload;

    public ShortCommandMessage(short commandCode, Object payload) {
        this.commandCode = commandCode;
        this.payload = payload;
    }

    public ShortCommandMessage(short commandCode) {
        this.commandCode = commandCode;
    }

    public short getCommandCode() {
        return this.commandCode;
    }

    public Object getPayload() {
        return this.payload;
    }
}

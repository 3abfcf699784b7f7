package unnamed;

/**
 * Input of an engine command; empty unless bytes are given.
 */
public class CommandInput {
    private final byte[] data;

    public CommandInput() {
        this(new byte[0]);
    }

    public CommandInput(byte[] data) {
        this.data = data;
    }

    public byte[] toBytes() {
        return data;
    }
}

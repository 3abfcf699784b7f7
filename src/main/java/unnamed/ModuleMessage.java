/*
 * Module-operation message with the listener to notify and an optional payload. The command and
 * the listener are fixed at construction, and only the three-argument constructor sets the
 * payload.
 */
package unnamed;

public class ModuleMessage {
    private final ModuleCommand command;
    private final ModuleListener listener;
    private Object payload;

    public ModuleMessage(ModuleCommand command, ModuleListener listener) {
        this.command = command;
        this.listener = listener;
    }

    /**
     * Chains to the two-argument constructor, then adds the payload.
     */
    public ModuleMessage(ModuleCommand command, ModuleListener listener, Object payload) {
        this(command, listener);
        this.payload = payload;
    }

    public ModuleCommand getCommand() {
        return this.command;
    }

    public ModuleListener getListener() {
        return this.listener;
    }

    public Object getPayload() {
        return this.payload;
    }

    public static enum ModuleCommand {
        LOAD_MODULE, UNLOAD_MODULE, SEND_FILES, ADD_FILE, ADD_AND_DELETE_ORIGINAL_FILES
    }

    public static abstract interface ModuleListener {
        public abstract void onMessage(ModuleMessage message);
    }
}

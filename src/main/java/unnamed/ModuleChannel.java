/*
 * A named two-way channel: commands go out through the handler and replies come in through the
 * listener. release clears both and unregisters the channel from its registry. After that,
 * isConnected is false, commands come back unchanged with a log entry, and replies are not
 * delivered.
 */
package unnamed;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.common.ReplyCmdCode;

@LogLevel(level = 64)
public class ModuleChannel implements NamedChannel {

    private String name;
    private ChannelRegistry.ReplyListener listener;
    private ChannelRegistry.CommandHandler handler;
    private ChannelRegistry registry = null;

    public ModuleChannel(String name, ChannelRegistry.CommandHandler handler, ChannelRegistry.ReplyListener listener,
                         ChannelRegistry registry) {
        this.name = name;
        this.listener = listener;
        this.handler = handler;
        this.registry = registry;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns whatever the handler returns, which may be a different object. With no handler, the
     * original command is returned.
     */
    public CommandMessage dispatch(CommandMessage command) {
        if (handler != null) {
            command = handler.onCommand(this, command);
        } else {
            Logger.log(16, ModuleChannel.class, new Object[]{"${183}"});
        }

        return command;
    }

    public CommandMessage sendCommand(ModuleAddress address, CmdCode command) {
        return dispatch(new CommandMessage(address, command));
    }

    public CommandMessage sendCommandWithData(ModuleAddress address, CmdCode command, Object data) {
        return dispatch(new CommandMessage(address, command, data));
    }

    public boolean onReply(ReplyMessage message) {
        Trace.enter(Trace.Category.REPLY, message.getCode());

        if (listener != null) {
            listener.onReplyReceived(message);
        }

        Trace.exit(Trace.Category.REPLY, message.getCode());
        // True only when a listener was there to receive the reply.
        return listener != null;
    }

    public boolean replyWithData(ReplyCmdCode reply, Object data) {
        return onReply(new ReplyMessage(reply, data));
    }

    public boolean reply(ReplyCmdCode reply) {
        return onReply(new ReplyMessage(reply));
    }

    /**
     * The registry must be non-null here, or unregistering throws after both references are
     * already cleared.
     */
    public void release() {
        listener = null;
        handler = null;
        registry.unregister(this);
    }

    public boolean isConnected() {
        return listener != null && handler != null;
    }
}

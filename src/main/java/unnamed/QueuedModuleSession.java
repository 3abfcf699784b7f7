/*
 * A channel that stores replies arriving with no listener in a concurrent queue and always reports
 * them as handled.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

@LogLevel(level = 64)
public class QueuedModuleSession extends ModuleChannel {

    private Queue<ReplyMessage> pendingReplies = new ConcurrentLinkedQueue<ReplyMessage>();

    public QueuedModuleSession(String name, ChannelRegistry.CommandHandler handler,
                               ChannelRegistry.ReplyListener listener, ChannelRegistry registry) {
        super(name, handler, listener, registry);
    }

    @Override
    public boolean onReply(ReplyMessage message) {

        boolean proccessed = super.onReply(message);

        if (!proccessed) {
            pendingReplies.add(message);
        }

        // Returns true even when the reply was only queued, so senders cannot tell delivery from
        // queuing.
        return true;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the channels through which pages and helpers send commands to the modules and receive
 * their replies, and keeps the open ones until they are released.
 */
public class ChannelRegistry {

	public interface ReplyListener {
		void onReplyReceived(ReplyMessage message);
	}

	public interface CommandHandler {
		CommandMessage onCommand(ModuleChannel channel, CommandMessage command);
	}

	private final List<ModuleChannel> channels = new ArrayList<ModuleChannel>();

	/**
	 * Opens a channel named after the owner's class that routes commands to the command bus and
	 * hands replies to the listener.
	 */
	public static ModuleChannel create(Class<?> owner, ReplyListener listener) {
		ChannelRegistry registry = ServiceLocator2.get(ChannelRegistry.class);
		return registry.add(new ModuleChannel(owner.getName(), ServiceLocator2.get(CommandDispatcher2.class), listener, registry));
	}

	public static ModuleChannel open(Class<?> owner, ReplyListener listener) {
		return create(owner, listener);
	}

	/**
	 * Opens a channel that keeps the replies that arrive while its listener is gone.
	 */
	public static ModuleChannel createSession(Class<?> owner, ReplyListener listener) {
		ChannelRegistry registry = ServiceLocator2.get(ChannelRegistry.class);
		return registry.add(new QueuedModuleSession(owner.getName(), ServiceLocator2.get(CommandDispatcher2.class), listener, registry));
	}

	private synchronized ModuleChannel add(ModuleChannel channel) {
		channels.add(channel);
		return channel;
	}

	public synchronized void unregister(ModuleChannel channel) {
		channels.remove(channel);
	}

	/**
	 * @return the number of open channels and their names
	 */
	public synchronized String getStatistic() {
		StringBuilder text = new StringBuilder("Open channels: ").append(channels.size());
		for (ModuleChannel channel : channels) {
			text.append('\n').append(channel.getName());
		}
		return text.toString();
	}
}

package unnamed;

/**
 * Broadcast sender for messages.
 */
@LogCategory(value = 512)
public class MessageSender {

    /**
     * Send broadcast message without any data or additional information
     */
    public static void sendMessage(HistoryItem messageType) {
        sendMessageWithData(messageType, null);
    }

    /**
     * Send broadcast message with additional data involved.
     */
    public static void sendMessageWithData(HistoryItem messageType, Object data) {
        ServiceLocator2.get(MessageBroadcaster.class).broadcast(messageType, data);
    }

    /**
     * Send broadcast message with additional integer involved
     */
    public static void sendMessageWithInt(HistoryItem messageType, int number) {
        ServiceLocator2.get(MessageBroadcaster.class).broadcast(messageType, number);
    }

    /**
     * Send broadcast message
     */
    public static void dispatchMessage(HistoryItem messageType) {
        ServiceLocator2.get(MessageBroadcaster.class).broadcast(messageType);
    }
}

package unnamed;

/**
 * Broadcast sender for messages.
 */
@LogLevel(level = 512)
public class MessageSender {

    /**
     * Send broadcast message without any data or additional information
     */
    public static void sendMessage(BillingCallbacks messageType) {
        sendMessageWithData(messageType, null);
    }

    /**
     * Send broadcast message with additional data involved.
     */
    public static void sendMessageWithData(BillingCallbacks messageType, Object data) {
        ServiceLocator2.get(TaskScheduler.class).broadcast(messageType, data);
    }

    /**
     * Send broadcast message with additional integer involved
     */
    public static void sendMessageWithInt(BillingCallbacks messageType, int number) {
        ServiceLocator2.get(TaskScheduler.class).broadcast(messageType, number);
    }

    /**
     * Send broadcast message
     */
    public static void dispatchMessage(BillingCallbacks messageType) {
        ServiceLocator2.get(TaskScheduler.class).broadcast(messageType);
    }
}

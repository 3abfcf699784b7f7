package unnamed;

/**
 * An incoming SMS as read from the SMS_RECEIVED broadcast: its sender, its whole body (the parts
 * of a long message joined) and the time the service centre gives.
 */
public class SmsMessage implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private final String sender;
    private final String body;
    private final long timestamp;

    public SmsMessage(String sender, String body) {
        this(sender, body, System.currentTimeMillis());
    }

    public SmsMessage(String sender, String body, long timestamp) {
        this.sender = sender;
        this.body = body;
        this.timestamp = timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "from:" + sender;
    }
}

package unnamed;

/**
 * One analytics event: category, action, label (state) and a numeric value. Despite its name it is
 * any tracked event, not only a purchase.
 */
public class PurchaseEvent {

    private final String category;
    private final String action;
    private final String state;
    private final Long value;
    private final boolean nonInteraction;

    public PurchaseEvent(StatisticsEvent event) {
        this(event.getCategory(), event.getDescription(), null);
    }

    public PurchaseEvent(StatisticsEvent event, Object state) {
        this(event, state, false);
    }

    public PurchaseEvent(StatisticsEvent event, Object state, boolean nonInteraction) {
        this(event.getCategory(), event.getDescription(), state == null ? null : String.valueOf(state), null,
                nonInteraction);
    }

    public PurchaseEvent(String category, String action, String state) {
        this(category, action, state, null, false);
    }

    private PurchaseEvent(String category, String action, String state, Long value, boolean nonInteraction) {
        this.category = category;
        this.action = action;
        this.state = state;
        this.value = value;
        this.nonInteraction = nonInteraction;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getState() {
        return state;
    }

    public Long getValue() {
        return value;
    }

    public boolean isNonInteraction() {
        return nonInteraction;
    }
}

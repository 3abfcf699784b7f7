package unnamed;

/**
 * One communication of the anti-spam log and history: an SMS, MMS or call, its direction, the
 * other party and, for a blocked one, the rule that blocked it.
 */
public class AntispamLogEntry extends LogEntry {

    private static final long serialVersionUID = 1L;

    public enum Type {
        SMS, MMS, CALL
    }

    public enum Direction {
        IN, OUT
    }

    public enum LogEntryState {
        UNDEFINED, BLOCKED
    }

    private Type type;
    private Direction direction;
    private LogEntryState state = LogEntryState.UNDEFINED;
    private String number;
    private String name;
    private String text;
    private String ruleName;
    private String ruleId;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public LogEntryState getState() {
        return state;
    }

    public void setState(LogEntryState state) {
        this.state = state;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AntispamLogEntry)) {
            return false;
        }
        AntispamLogEntry other = (AntispamLogEntry) o;
        return getTime() == other.getTime() && type == other.type && direction == other.direction
                && java.util.Objects.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        return (int) (getTime() ^ (getTime() >>> 32)) * 31 + (number == null ? 0 : number.hashCode());
    }
}

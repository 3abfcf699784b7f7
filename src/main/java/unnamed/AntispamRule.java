package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * An anti-spam rule: which senders it blocks (listed numbers, a contact group, numbers not in the
 * contacts, hidden numbers or all), for which kinds of communication and at which times. User
 * rules and admin rules are kept in two setting lists.
 */
public class AntispamRule extends SettingListItem {

    public enum RuleType {
        USER, ADMIN
    }

    /** Status: the listed numbers, or the contact group for location type 5. */
    public static final int STATUS_NUMBERS = 0;
    /** Status: every number that is not in the contacts. */
    public static final int STATUS_UNKNOWN = 1;
    /** Status: calls and messages that come without a number. */
    public static final int STATUS_HIDDEN = 2;
    /** Status: every number. */
    public static final int STATUS_ALL = 3;

    /** Location type: numbers typed into the rule. */
    public static final int LOCATION_NUMBERS = 0;
    /** Location type: the members of a contact group. */
    public static final int LOCATION_CONTACT_GROUP = 5;

    /** Days: every day of the week, bit (Calendar.DAY_OF_WEEK - 1). */
    public static final int ALL_DAYS = 0x7f;

    private static final long ID_ID = 1L;
    private static final long ID_NAME = 2L;
    private static final long ID_GROUP_KEY = 3L;
    /** Numbers take the ids from here on, one each. */
    private static final long ID_FIRST_NUMBER = 0x100L;
    private static final long ID_ENABLED = 0x1000001L;
    private static final long ID_STATUS = 0x1000002L;
    private static final long ID_LOCATION_TYPE = 0x1000003L;
    private static final long ID_RULE_TYPE = 0x1000004L;
    private static final long ID_KINDS = 0x1000005L;
    private static final long ID_DAYS = 0x1000006L;
    private static final long ID_START_MINUTE = 0x1000007L;
    private static final long ID_END_MINUTE = 0x1000008L;

    private String id;
    private String name;
    private boolean enabled = true;
    private int status = STATUS_NUMBERS;
    private int locationType = LOCATION_NUMBERS;
    private LinkedList<String> numbers = new LinkedList<String>();
    private String groupKey;
    private transient ContactGroup contactGroup;
    private RuleType ruleType = RuleType.USER;
    private int kinds = allKinds();
    private int days = ALL_DAYS;
    private int startMinute;
    private int endMinute;

    public AntispamRule() {
        this.id = UUID.randomUUID().toString();
    }

    public AntispamRule(String name, int status) {
        this();
        this.name = name;
        this.status = status;
    }

    private static int allKinds() {
        int mask = 0;
        for (RuleMatcher.MessageKind kind : RuleMatcher.MessageKind.values()) {
            mask |= 1 << kind.ordinal();
        }
        return mask;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers != null ? new LinkedList<String>(numbers) : new LinkedList<String>();
    }

    public String getGroupKey() {
        return groupKey;
    }

    public ContactGroup getContactGroup() {
        return contactGroup;
    }

    /**
     * Sets the group and, for a group, its key and location type 5.
     */
    public void setContactGroup(ContactGroup contactGroup) {
        this.contactGroup = contactGroup;
        if (contactGroup != null) {
            this.groupKey = contactGroup.getKey();
            this.locationType = LOCATION_CONTACT_GROUP;
        }
    }

    public RuleType getRuleType() {
        return ruleType;
    }

    public void setRuleType(RuleType ruleType) {
        this.ruleType = ruleType;
    }

    public boolean appliesTo(RuleMatcher.MessageKind kind) {
        return (kinds & (1 << kind.ordinal())) != 0;
    }

    public void setAppliesTo(RuleMatcher.MessageKind kind, boolean applies) {
        if (applies) {
            kinds |= 1 << kind.ordinal();
        } else {
            kinds &= ~(1 << kind.ordinal());
        }
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }

    /**
     * Limits the rule to a time of day, in minutes after midnight. Equal times mean the whole
     * day; a start after the end spans midnight.
     */
    public void setTime(int startMinute, int endMinute) {
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    public boolean isActiveAt(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if ((days & (1 << (calendar.get(Calendar.DAY_OF_WEEK) - 1))) == 0) {
            return false;
        }
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (startMinute == endMinute) {
            return true;
        }
        if (startMinute < endMinute) {
            return minute >= startMinute && minute < endMinute;
        }
        return minute >= startMinute || minute < endMinute;
    }

    @Override
    public void readFrom(XmlConfigParser parser) {
        numbers = new LinkedList<String>();
        for (ConfigData.Entry entry : parser.getConfig().getEntries()) {
            long key = entry.getId();
            String value = entry.getValue().toString();
            if (key == ID_ID) {
                id = value;
            } else if (key == ID_NAME) {
                name = value;
            } else if (key == ID_GROUP_KEY) {
                groupKey = value;
            } else if (key >= ID_FIRST_NUMBER && key < 0x1000000L) {
                numbers.add(value);
            } else if (key == ID_ENABLED) {
                enabled = !"0".equals(value);
            } else if (key == ID_STATUS) {
                status = toInt(entry.getValue());
            } else if (key == ID_LOCATION_TYPE) {
                locationType = toInt(entry.getValue());
            } else if (key == ID_RULE_TYPE) {
                ruleType = RuleType.values()[toInt(entry.getValue())];
            } else if (key == ID_KINDS) {
                kinds = toInt(entry.getValue());
            } else if (key == ID_DAYS) {
                days = toInt(entry.getValue());
            } else if (key == ID_START_MINUTE) {
                startMinute = toInt(entry.getValue());
            } else if (key == ID_END_MINUTE) {
                endMinute = toInt(entry.getValue());
            }
        }
    }

    private static int toInt(Object value) {
        return value instanceof Integer ? ((Integer) value).intValue() : Integer.parseInt(value.toString());
    }

    @Override
    public void writeTo(XmlConfigWriter writer) {
        List<ConfigData.Entry> entries = new LinkedList<ConfigData.Entry>();
        entries.add(new ConfigData.Entry(ID_ID, id));
        if (name != null) {
            entries.add(new ConfigData.Entry(ID_NAME, name));
        }
        if (groupKey != null) {
            entries.add(new ConfigData.Entry(ID_GROUP_KEY, groupKey));
        }
        long numberId = ID_FIRST_NUMBER;
        for (String number : numbers) {
            entries.add(new ConfigData.Entry(numberId++, number));
        }
        entries.add(new ConfigData.Entry(ID_ENABLED, Integer.valueOf(enabled ? 1 : 0)));
        entries.add(new ConfigData.Entry(ID_STATUS, Integer.valueOf(status)));
        entries.add(new ConfigData.Entry(ID_LOCATION_TYPE, Integer.valueOf(locationType)));
        entries.add(new ConfigData.Entry(ID_RULE_TYPE, Integer.valueOf(ruleType.ordinal())));
        entries.add(new ConfigData.Entry(ID_KINDS, Integer.valueOf(kinds)));
        entries.add(new ConfigData.Entry(ID_DAYS, Integer.valueOf(days)));
        entries.add(new ConfigData.Entry(ID_START_MINUTE, Integer.valueOf(startMinute)));
        entries.add(new ConfigData.Entry(ID_END_MINUTE, Integer.valueOf(endMinute)));
        writer.write(new ConfigData(entries));
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AntispamRule) && id.equals(((AntispamRule) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}

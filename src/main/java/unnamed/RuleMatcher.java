package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Finds the anti-spam rule that blocks a sender.
 */
public class RuleMatcher {

    public enum MessageKind {
        SMS, MMS, IN_CALL, OUT_CALL
    }

    private RuleMatcher() {
    }

    /**
     * Admin rules are tried before the user's. The first enabled rule that covers the kind, is in
     * force at the date and covers the number wins; null if none does.
     */
    public static AntispamRule findMatchingRule(String number, MessageKind kind, Settings2 contacts,
                                                List<AntispamRule> adminRules, List<AntispamRule> userRules, Date date) {
        AntispamRule rule = findIn(adminRules, number, kind, contacts, date);
        if (rule == null) {
            rule = findIn(userRules, number, kind, contacts, date);
        }
        return rule;
    }

    private static AntispamRule findIn(List<AntispamRule> rules, String number, MessageKind kind, Settings2 contacts, Date date) {
        if (rules != null) {
            for (AntispamRule rule : rules) {
                if (rule.isEnabled() && rule.appliesTo(kind) && rule.isActiveAt(date) && coversNumber(rule, number, contacts)) {
                    return rule;
                }
            }
        }
        return null;
    }

    private static boolean coversNumber(AntispamRule rule, String number, Settings2 contacts) {
        boolean hidden = TextUtils2.isEmpty(number);
        switch (rule.getStatus()) {
            case AntispamRule.STATUS_ALL:
                return true;
            case AntispamRule.STATUS_HIDDEN:
                return hidden;
            case AntispamRule.STATUS_UNKNOWN:
                return !hidden && (contacts == null || !contacts.isKnownNumber(number));
            default:
                if (hidden) {
                    return false;
                }
                if (rule.getLocationType() == AntispamRule.LOCATION_CONTACT_GROUP) {
                    ContactGroup group = contacts != null ? contacts.getContactGroup(rule.getGroupKey()) : null;
                    return group != null && ContactsHelper.containsNumber(new ArrayList<String>(group.getNumbers()), number);
                }
                return ContactsHelper.containsNumber(rule.getNumbers(), number);
        }
    }

    /**
     * The first rule whose numbers hold the address, or null.
     */
    public static AntispamRule match(String address, List<AntispamRule> rules) {
        if (!TextUtils2.isEmpty(address)) {
            for (AntispamRule rule : rules) {
                if (ContactsHelper.containsNumber(rule.getNumbers(), address)) {
                    return rule;
                }
            }
        }
        return null;
    }
}

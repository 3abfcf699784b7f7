package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A snapshot of the contacts that the anti-spam rules look at: the contact groups with the
 * numbers of their members, and every number in the contacts. ContactSyncTask builds it; until
 * the first sync it is empty.
 */
public class Settings2 {

    private final List<ContactGroup> groups;
    private final Set<String> knownNumbers;

    public Settings2() {
        this(new LinkedList<ContactGroup>(), new HashSet<String>());
    }

    public Settings2(List<ContactGroup> groups, Set<String> knownNumbers) {
        this.groups = groups;
        this.knownNumbers = knownNumbers;
    }

    public List<ContactGroup> getContactGroups() {
        return Collections.unmodifiableList(groups);
    }

    public ContactGroup getContactGroup(String key) {
        for (ContactGroup group : groups) {
            if (group.getKey().equals(key)) {
                return group;
            }
        }
        return null;
    }

    public boolean isKnownNumber(String number) {
        for (String known : knownNumbers) {
            if (ContactsHelper.numbersMatch(number, known)) {
                return true;
            }
        }
        return false;
    }
}

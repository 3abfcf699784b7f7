package unnamed;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the contact groups, their members' numbers and all contact numbers into a Settings2
 * snapshot, which finishes the run (event -3). Before that it reports event 1, to which the
 * listener answers with update: a contacts change seen after the sync started runs it again.
 */
public class ContactSyncTask extends BillingCallbacks {

    private volatile TaskState state = TaskState.IDLE;
    private volatile long syncStarted;

    public TaskState getState() {
        return state;
    }

    /**
     * @param lastChange when the contacts last changed while a sync was running
     */
    public void update(long lastChange) {
        if (lastChange > syncStarted) {
            MessageSender.sendMessage(this);
        }
    }

    @Override
    public void execute() {
        state = TaskState.RUNNING;
        try {
            syncStarted = AndroidVersion.now();
            List<ContactGroup> groups = ContactsHelper.loadGroups();
            Map<Integer, Set<Integer>> membership = ContactsHelper.loadGroupMembership();
            Map<Integer, Set<String>> numbersByContact = ContactsHelper.loadPhoneNumbersByContact();

            Set<String> knownNumbers = new HashSet<String>();
            for (Set<String> numbers : numbersByContact.values()) {
                knownNumbers.addAll(numbers);
            }
            for (ContactGroup group : groups) {
                Set<String> groupNumbers = new HashSet<String>();
                Set<Integer> members = membership.get(group.getId());
                if (members != null) {
                    for (Integer contact : members) {
                        Set<String> numbers = numbersByContact.get(contact);
                        if (numbers != null) {
                            groupNumbers.addAll(numbers);
                        }
                    }
                }
                group.setNumbers(groupNumbers);
            }
            notifyState(1, null);
            setResult(new Settings2(groups, knownNumbers));
        } finally {
            state = TaskState.IDLE;
        }
    }
}

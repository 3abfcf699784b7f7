package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A group of the contacts database. The phone numbers of its members are filled in by the
 * contact sync, so a rule on the group can match a caller.
 */
public class ContactGroup implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String accountName;
    private String title;
    private int memberCount;
    private Set<String> numbers = new HashSet<String>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /**
     * The key a rule stores to find the group again: the account and the group row id.
     */
    public String getKey() {
        return accountName + ":" + id;
    }

    public Set<String> getNumbers() {
        return numbers;
    }

    public void setNumbers(Set<String> numbers) {
        this.numbers = numbers != null ? numbers : new HashSet<String>();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ContactGroup) && getKey().equals(((ContactGroup) o).getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public String toString() {
        return title;
    }
}
